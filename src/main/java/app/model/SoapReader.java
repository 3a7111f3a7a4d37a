/*
 * Static helpers that read typed values out of a ksoap2 SoapObject. Most of them go through
 * getString, which turns a missing or null property into an empty string; the boolean and numeric
 * readers then map that empty string to a default. Text that is present but not numeric reaches
 * parseInt or parseFloat and throws NumberFormatException to the caller.
 */
package app.model;

import util.logging.Logger;

import org.ksoap2.serialization.SoapObject;

public class SoapReader
{
		static boolean getBoolean(SoapObject so, String key, boolean defaultVal)
		{
			
			String value = SoapReader.getString(so, key);
			if (value.equals(""))
			{
				return defaultVal;
			}
			// parseBoolean gives true only for "true" in any letter case; any other non-empty text
			// yields false, not defaultVal.
			return Boolean.parseBoolean(value);
		}
		
		@SuppressWarnings("unchecked")
		static <E extends Enum<E>> E getEnum(SoapObject so, String key,
						E defaultVal)
		{
				if (defaultVal == null) {
						throw new IllegalArgumentException(
										"default value cannot be null");
				}

				if (!so.hasProperty(key))
						return defaultVal;

				// A property whose text is "anyType{}", in any letter case, counts as absent.
				if (so.getProperty(key).toString().equalsIgnoreCase("anyType{}"))
						return defaultVal;
				try {
						// The text must match a constant name exactly. Any failure is logged and
						// replaced by defaultVal, so a bad value never reaches the caller.
						return Enum
										.valueOf((Class<E>) defaultVal.getClass(),
														so.getProperty(key).toString());
				} catch (Exception ex) {
						Logger.log("Unknown Enum "+defaultVal.name()+" : Unknown Enum Value "+so.getProperty(key).toString());
						return defaultVal;
				}
		}

		static float getFloat(SoapObject so, String key)
		{
			String value = SoapReader.getString(so, key); 
			if (value.equals(""))
			{
				return 0f;
			}
			return Float.parseFloat(value);
		}
		
		public static int getInt(SoapObject so, String key)
		{
			String value = SoapReader.getString(so, key); 
			if (value.equals(""))
			{
				return 0;
			}
			return Integer.parseInt(value);
			
		}

		static int getIntOrDefault(SoapObject so, String key, int defaultVal)
		{
			String value = SoapReader.getString(so, key); 
			if (value.equals(""))
			{
				return defaultVal;
			}
			return Integer.parseInt(value);
			
		}
		
		
		/**
		 * Returns "" for a missing or null property, which lets callers test for emptiness instead
		 * of null.
		 */
		public static String getString(SoapObject so, String key)
		{
				if (!so.hasProperty(key))
						return "";

				if (so.getProperty(key) == null)
						return "";

				return so.getPrimitivePropertyAsString(key);
		}

		/**
		 * Same lookup as getString, but it returns the caller's default instead of "".
		 */
		public static String getStringOrDefault(SoapObject so, String key, String defaultVal)
		{
				if (!so.hasProperty(key))
						return defaultVal;

				if (so.getProperty(key) == null)
						return defaultVal;

				return so.getPrimitivePropertyAsString(key);
		}
		
	
}
