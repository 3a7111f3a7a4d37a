package app.model;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.app.StringResources;

/**
 * The network interface a codec end point, or a ReportIT connection, goes through.
 */
public enum ViaType
{
		VIA_ANY(StringResources.INTERFACE_),
		VIA_WIFI_ONLY(StringResources.INTERFACE_VIA_WIFI_ONLY),
		VIA_CELLULAR_ONLY(StringResources.INTERFACE_VIA_CELLULAR_ONLY),
		VIA_ALTERNATE_ONLY(StringResources.INTERFACE_VIA_ALTERNATE_ONLY),
		VIA_ALTERNATE_PREFERRED(StringResources.INTERFACE_VIA_ALTERNATE_PREFERRED);

		private final int labelRes;

		private ViaType(int labelRes)
		{
				this.labelRes = labelRes;
		}

		/**
		 * @return the type of that wire value, or null when it is empty or unknown
		 */
		public static ViaType fromName(String name)
		{
				for (ViaType type : values())
				{
						if (type.getValue().equals(name))
						{
								return type;
						}
				}
				return null;
		}

		/**
		 * @return the type of that preference value, VIA_ANY when it is unknown
		 */
		public static ViaType fromValue(String value)
		{
				ViaType type = fromName(value);
				return type == null ? VIA_ANY : type;
		}

		/**
		 * @return the value sent to the server and kept in preferences
		 */
		public String getValue()
		{
				return name();
		}

		public CharSequence getDisplayName()
		{
				return AppContext.getString(labelRes);
		}

		@Override
		public String toString()
		{
				return getDisplayName().toString();
		}
}
