package app.model;

import app.logging.Logger;

import org.ksoap2.c.k;

public class SoapReader
{
		static boolean getBoolean(k so, String key, boolean defaultVal)
		{
			
			String value = SoapReader.getString(so, key);
			if (value.equals(""))
			{
				return defaultVal;
			}
			return Boolean.parseBoolean(value);
		}
		
		@SuppressWarnings("unchecked")
		static <E extends Enum<E>> E getEnum(k so, String key,
						E defaultVal)
		{
				if (defaultVal == null) {
						throw new IllegalArgumentException(
										"default value cannot be null");
				}

				if (!so.C(key))
						return defaultVal;

				if (so.z(key).toString().equalsIgnoreCase("anyType{}"))
						return defaultVal;
				try {
						return Enum
										.valueOf((Class<E>) defaultVal.getClass(),
														so.z(key).toString());
				} catch (Exception ex) {
						Logger.log("Unknown Enum "+defaultVal.name()+" : Unknown Enum Value "+so.z(key).toString());
						return defaultVal;
				}
		}

		static float getFloat(k so, String key)
		{
			String value = SoapReader.getString(so, key); 
			if (value.equals(""))
			{
				return 0f;
			}
			return Float.parseFloat(value);
		}
		
		public static int getInt(k so, String key)
		{
			String value = SoapReader.getString(so, key); 
			if (value.equals(""))
			{
				return 0;
			}
			return Integer.parseInt(value);
			
		}

		static int getIntOrDefault(k so, String key, int defaultVal)
		{
			String value = SoapReader.getString(so, key); 
			if (value.equals(""))
			{
				return defaultVal;
			}
			return Integer.parseInt(value);
			
		}
		
		
		public static String getString(k so, String key)
		{
				if (!so.C(key))
						return "";

				if (so.z(key) == null)
						return "";

				return so.y(key);
		}

		public static String getStringOrDefault(k so, String key, String defaultVal)
		{
				if (!so.C(key))
						return defaultVal;

				if (so.z(key) == null)
						return defaultVal;

				return so.y(key);
		}
		
	
}
