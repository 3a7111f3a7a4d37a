package app.tasks.remote;

import app.sip.config.SipContact;
import app.task.AbstractProgressTask;
import app.task.TaskActivity;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.webservice.WebServiceClient;
import com.tormemex.reportit.webservice.WebServiceException;
import com.tormemex.reportitee.admin.R;

import timber.log.Timber;

import java.util.ArrayList;

/**
 * Reads SIP contacts from the web service: the tasks of this package say which, and keep the result.
 */
public abstract class LoadSipTask<Params, Result>
		extends AbstractProgressTask<TaskActivity, Params, Void, Result>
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

	protected abstract Result load(WebServiceClient service, Params[] params) throws WebServiceException;

	@Override
	public Boolean isPersistent()
	{
		return true;
	}

	@Override
	protected Result doInBackground(Params... params)
	{
		try
		{
			return load(AppContext.getWebService(), params);
		}
		catch( WebServiceException e )
		{
			Timber.w(e, "Exception loading SIP contacts");
			message = AppContext.getString(R.string.unknown_network_error);
			return null;
		}
	}

	@Override
	protected void onPostExecute(Result result)
	{
		dismissed = result != null;
		super.onPostExecute(result);
	}
}
