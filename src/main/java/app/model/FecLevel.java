/*
 * Maps stored integer FEC levels to enum constants and shows each level as a localized label taken
 * from string resources.
 */
package app.model;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.app.StringResources;

public enum FecLevel
{
		OFF(0, StringResources.off),
		FEC_100_PERCENT(1, StringResources.smartstream_fec_high),
		FEC_50_PERCENT(2, StringResources.smartstream_fec_medium),
		FEC_33_PERCENT(3, StringResources.smartstream_fec_low),
		FEC_20_PERCENT(5, StringResources.smartstream_fec_lowest);

		public int value;
		public int labelRes;

		private FecLevel(int value, int label)
		{
				this.value = value;
				this.labelRes = label;

		}

		/**
		 * Only 0, 1, 2, 3 and 5 are accepted. 4 or any other value throws
		 * IllegalArgumentException, so callers reading stored values must be ready for it.
		 */
		public static FecLevel fromValue(int value)
		{
				switch (value) {
				case 0:
						return FecLevel.OFF;
				case 1:
						return FecLevel.FEC_100_PERCENT;
				case 2:
						return FecLevel.FEC_50_PERCENT;
				case 3:
						return FecLevel.FEC_33_PERCENT;
				case 5:
						return FecLevel.FEC_20_PERCENT;
				}
				throw new IllegalArgumentException("Unknown Fec Value "
								+ value);
		}

		/**
		 * Resolves the label through the application context on every call, so AppContext must
		 * already hold the application before this is used.
		 */
		@Override
		public String toString()
		{
				return AppContext.getApplication().getApplicationContext()
								.getString(labelRes);
		}
}
