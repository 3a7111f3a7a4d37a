/*
 * Pairs each jitter buffer mode with an integer code from -1 to 4 and a string resource id for its
 * display label. fromValue maps a code back to its constant, and toString turns the resource id
 * into text through the application context.
 */
package app.model;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.app.StringResources;

public enum JitterBufferMode
{

		FIXED_JITTER(-1, StringResources.rx_fixed_jb_value),
		AUTO_JITTER_LEAST_DELAY(0, StringResources.rx_auto_jb_val_0),
		AUTO_JITTER_LESS_DELAY(1, StringResources.rx_auto_jb_val_1),
		AUTO_JITTER_MIDPOINT(2, StringResources.rx_auto_jb_val_2),
		AUTO_JITTER_LESS_LOSS(3, StringResources.rx_auto_jb_val_3),
		AUTO_JITTER_LEAST_LOSS(4, StringResources.rx_auto_jb_val_4);

		public final int labelRes;
		public final int value;

		private JitterBufferMode(int val, int label)
		{
				this.value = val;
				this.labelRes = label;

		}

		/**
		 * The inverse of value: for example, 2 gives AUTO_JITTER_MIDPOINT, and any code outside -1
		 * to 4 throws IllegalArgumentException.
		 */
		public static JitterBufferMode fromValue(int typeCode)
		{

				switch (typeCode) {
				case -1:
						return JitterBufferMode.FIXED_JITTER;
				case 0:
						return JitterBufferMode.AUTO_JITTER_LEAST_DELAY;
				case 1:
						return JitterBufferMode.AUTO_JITTER_LESS_DELAY;
				case 2:
						return JitterBufferMode.AUTO_JITTER_MIDPOINT;
				case 3:
						return JitterBufferMode.AUTO_JITTER_LESS_LOSS;
				case 4:
						return JitterBufferMode.AUTO_JITTER_LEAST_LOSS;
				}
				throw new IllegalArgumentException("Unknown Jitter Buffer Type Code "+typeCode);
		}

		@Override
		public String toString()
		{
				// Returns the label resolved from resources, not the constant name, so it needs
				// AppContext's application to be available when called.
				return AppContext.getApplication().getApplicationContext()
								.getString(labelRes);
		}

}
