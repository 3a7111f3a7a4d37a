/*
 * Reads a sub-account user from the server's answer into three fields that only fromSoap fills.
 */
package app.model;

import java.io.Serializable;

import org.ksoap2.serialization.SoapObject;

/**
 * The user of a sub account, as the server holds it.
 */
public class User implements Serializable
{
		private String userName;
		private String displayName;
		private boolean enabled;

		public static User fromSoap(SoapObject so)
		{
				User user = new User();
				user.userName = SoapReader.getString(so, "userName");
				user.displayName = SoapReader.getString(so, "displayName");
				// A user counts as enabled when the answer has no enabled element.
				user.enabled = SoapReader.getBoolean(so, "enabled", true);
				return user;
		}

		public String getUserName()
		{
				return userName;
		}

		public String getDisplayName()
		{
				return displayName;
		}

		public boolean isEnabled()
		{
				return enabled;
		}
}
