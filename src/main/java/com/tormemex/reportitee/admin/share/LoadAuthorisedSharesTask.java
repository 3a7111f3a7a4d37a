/*
 * Fetches the shares a given user is authorised for and wraps the list in an
 * AuthorisedSharesResult. A network failure is logged, sets the unknown-network-error message and
 * returns null. onPostExecute then sets dismissed only for a non-null result before delegating to
 * the superclass.
 */
package com.tormemex.reportitee.admin.share;

import app.model.FtpSettings;
import app.task.AbstractProgressTask;
import app.task.TaskActivity;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.webservice.WebServiceClient;
import com.tormemex.reportit.webservice.WebServiceException;
import com.tormemex.reportitee.admin.R;

import timber.log.Timber;

import java.util.ArrayList;

public class LoadAuthorisedSharesTask
		extends AbstractProgressTask<TaskActivity, String, Void, LoadAuthorisedSharesTask.AuthorisedSharesResult>
{

	/**
	 * Holder for the list from getFTPSettingsForUser; the reference is stored as given.
	 */
	public static class AuthorisedSharesResult
	{
		private ArrayList<FtpSettings> shares;

		public AuthorisedSharesResult(ArrayList<FtpSettings> shares)
		{
			this.shares = shares;
		}

		public ArrayList<FtpSettings> getShares()
		{
			return shares;
		}
	}

	@Override
	public Boolean isPersistent()
	{
		return true;
	}

	@Override
	protected AuthorisedSharesResult doInBackground(String... userName)
	{
		try
		{
			// Only the first argument is read as the username.
			String name = userName[0];
			WebServiceClient service = AppContext.getWebService();
			ArrayList<FtpSettings> shares = service.getFTPSettingsForUser(name);
			return new AuthorisedSharesResult(shares);
		}
		catch( WebServiceException e )
		{
			// Only WebServiceException is caught, so other exceptions are not turned into a null
			// result.
			Timber.w(e, "Exception loading authorised user shares");
			message = AppContext.getString(R.string.unknown_network_error);
			return null;
		}
	}

	@Override
	protected void onPostExecute(LoadAuthorisedSharesTask.AuthorisedSharesResult result)
	{
		dismissed = result != null;
		super.onPostExecute(result);
	}
}
