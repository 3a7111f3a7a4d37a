/*
 * Loads the default share for one user. Unlike the list-loading tasks, doInBackground sets
 * dismissed itself: true after the call returns, and false together with the network error message
 * on a WebServiceException. It returns the share either way, which is null after a failure.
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

public class LoadShareTask
		extends AbstractProgressTask<TaskActivity, String, Void, FtpSettings>
{

	@Override
	public Boolean isPersistent()
	{
		return true;
	}

	@Override
	protected FtpSettings doInBackground(String... userName)
	{
		FtpSettings share = null;
		try
		{
			String name = userName[0];
			WebServiceClient service = AppContext.getWebService();
			share = service.getDefaultFTPSettingsForUser(name);
			// A call that returns without throwing counts as success even if the share is null.
			dismissed = true;
		}
		catch( WebServiceException e )
		{
			Timber.w(e, "Exception loading authorised user shares");
			message = AppContext.getString(R.string.unknown_network_error);
			dismissed = false;
		}
		return share;
	}

	/**
	 * Adds nothing to the superclass; the outcome is already held in dismissed and message.
	 */
	@Override
	protected void onPostExecute(FtpSettings share)
	{
		super.onPostExecute(share);
	}

}
