/*
 * Sends edited FtpSettings to the web service in the background through updateFTPSettings, after
 * copying the time zone, auth type and site URL from SaveShareParams into option1 to option3. A
 * WebServiceException is logged and yields null. onPostExecute sets dismissed and the success or
 * error message from whether the result is null, and isRetained returns that same flag.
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

public class SaveShareTask
		extends AbstractProgressTask<TaskActivity, SaveShareTask.SaveShareParams, Void, FtpSettings>
{
	/**
	 * Any of the three extras can be null, as for FTP shares; they are still written over option1
	 * to option3.
	 */
	public static class SaveShareParams
	{
		private FtpSettings settings;
		private String timeZone;
		private String authType;
		private String siteUrl;

		public SaveShareParams(FtpSettings toSave, String tz, String auth, String url)
		{
			settings = toSave;
			timeZone = tz;
			authType = auth;
			siteUrl = url;
		}

		/** @return the settings, with the type's options on the form */
		FtpSettings withOptions()
		{
			// Overwrites all three options, including with nulls, so existing option values do not
			// survive.
			settings.setOption1(timeZone);
			settings.setOption2(authType);
			settings.setOption3(siteUrl);
			return settings;
		}
	}

	@Override
	protected FtpSettings doInBackground(SaveShareParams... params)
	{
		try
		{
			SaveShareParams taskParams = params[0];
			FtpSettings toSave = taskParams.settings;

			WebServiceClient service = AppContext.getWebService();
			// update netia or burli parameters
			toSave.setOption1(taskParams.timeZone);
			toSave.setOption2(taskParams.authType);
			toSave.setOption3(taskParams.siteUrl);

			// The settings returned by the service replace the local object as the task's result.
			toSave = service.updateFTPSettings(toSave);
			return toSave;
		}
		catch( WebServiceException e )
		{
			Timber.w(e, "Exception setting email address");
			return null;
		}
	}

	@Override
	protected void onPostExecute(FtpSettings share)
	{
		// dismissed is true only when the service returned settings; the same flag drives the
		// message and isRetained.
		dismissed = share != null;
		if( dismissed )
		{
			message = AppContext.getString(R.string.success_saving);
		}
		else
		{
			message = AppContext.getString(R.string.error_saving);
		}
		super.onPostExecute(share);
	}

	@Override
	public Boolean isRetained()
	{
		return dismissed;
	}
}
