package app.tasks.remote;

import app.sip.config.SipContact;

import java.util.ArrayList;

/**
 * Reads SIP contacts from the web service: the tasks of this package say which, and keep the result.
 */
public abstract class LoadSipTask<Params, Result>
		extends LoadTask<Params, Result>
{

	public static class SipContactListResult
	{
		private ArrayList<SipContact> contacts;

		public SipContactListResult(ArrayList<SipContact> contacts)
		{
			this.contacts = contacts;
		}

		public ArrayList<SipContact> getContacts()
		{
			return contacts;
		}
	}

	public static class DefaultContactResult
	{
		private SipContact contact;

		public DefaultContactResult(SipContact contact)
		{
			this.contact = contact;
		}

		public SipContact getContact()
		{
			return contact;
		}
	}
}
