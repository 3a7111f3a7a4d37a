/*
 * Creates a new share on the web service in two calls: addFTPSettings with the name, host, user,
 * password, directory and encoding fields, then updateFTPSettings once the remaining fields are
 * copied onto the returned object. doInBackground returns the saved settings, or null on any
 * exception. onPostExecute turns that null check into the inherited dismissed flag and a success
 * or error message, then hands off to the superclass.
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

public class CreateShareTask
		extends AbstractProgressTask<TaskActivity, FtpSettings, Void, FtpSettings>
{

	@Override
	protected FtpSettings doInBackground(FtpSettings... settings)
	{
		Timber.v("Task started.");

		FtpSettings newShare = null;
		try
		{
			// Only the first argument is read; an empty array throws, and the generic catch turns
			// that into a null result.
			FtpSettings config = settings[0];
			WebServiceClient service = AppContext.getWebService();
			newShare = service.addFTPSettings(config.getSettingsName(), config.getHost(), config
					.getUserName(), config.getEncryption() == FtpSettings.EncryptionType.NONE
					? config.getEncryptedPassword() : config.getPassword(), config.getDirectory(),
					config.getEncodeSampleRate(), config.getEncodeFormat()
							.getCode());
			// The add call takes only some fields, so the rest are copied here and sent in a
			// second call; a failure in that update still yields null even though the add call
			// returned.
			newShare.setType(config.getType());
			newShare.setOption1(config.getOption1());
			newShare.setOption2(config.getOption2());
			newShare.setOption3(config.getOption3());
			newShare.setPort(config.getPort());
			newShare.setDisableEpasv(config.isDisableEpasv());
			newShare.setEncryption(config.getEncryption());
			newShare = service.updateFTPSettings(newShare);
			return newShare;
		}
		catch( WebServiceException e )
		{
			Timber.w(e, "WebServiceException creating new share.");
			return null;
		}
		catch( Exception e )
		{
			Timber.w(e, "Exception creating new share.");
			return null;
		}
	}

	@Override
	protected void onPostExecute(FtpSettings newShare)
	{
		// The flag and the message are set before the superclass call.
		dismissed = newShare != null;
		message = AppContext.getString(dismissed ? R.string.success_saving : R.string.error_saving);
		Timber.v("Task finished. Success: %b.", dismissed);
		super.onPostExecute(newShare);
	}

	/**
	 * Mirrors the dismissed flag that onPostExecute sets from the result.
	 */
	@Override
	public Boolean isRetained()
	{
		return dismissed;
	}
}
