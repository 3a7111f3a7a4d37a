package app.model;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.app.StringResources;

/**
 * Where the caller id that ReportIT shows comes from.
 */
public enum CallerIdType
{
		TIESERVER_SIMPLE_USER_NAME(0, StringResources.caller_id_0),
		CUSTOM(5, StringResources.caller_id_5);

		private final int value;
		private final int labelRes;

		private CallerIdType(int value, int labelRes)
		{
				this.value = value;
				this.labelRes = labelRes;
		}

		/**
		 * @return the type of that value, TIESERVER_SIMPLE_USER_NAME when it is unknown
		 */
		public static CallerIdType fromValue(Integer value)
		{
				for (CallerIdType type : values())
				{
						if (value != null && type.value == value)
						{
								return type;
						}
				}
				return TIESERVER_SIMPLE_USER_NAME;
		}

		public int getValue()
		{
				return value;
		}

		public CharSequence getDisplayName()
		{
				return AppContext.getString(labelRes);
		}
}
