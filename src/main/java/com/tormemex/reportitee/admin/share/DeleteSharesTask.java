/*
 * Deletes FTP share settings through the web service in a background task and reports the outcome.
 * doInBackground deletes each passed setting by ID in order and returns the same array, or null
 * once any call throws; onPostExecute turns that null check into the dismissed flag and a success
 * or error message before the superclass call.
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

public class DeleteSharesTask extends AbstractProgressTask<TaskActivity, FtpSettings, Void, FtpSettings[]> {

	@Override
	protected FtpSettings[] doInBackground(FtpSettings... params) {
		try {
			WebServiceClient webService = AppContext.getWebService();
			// Iterate params and delete each share
			for (FtpSettings ftpSettings : params) {
				Timber.v("Deleting share ID: %d.", ftpSettings.getSettingsId());
				webService.deleteFTPSettings(ftpSettings.getSettingsId());
			}
			return params;
		} catch (WebServiceException e) {
			Timber.w(e, "Exception while deleting shares");
			// Shares deleted before the failing call stay deleted; null only tells onPostExecute
			// that the task failed.
			return null;
		}
	}

	@Override
	protected void onPostExecute(FtpSettings[] result) {
		dismissed = result != null;
		message = AppContext.getString(dismissed ? R.string.success_saving : R.string.error_saving);
		Timber.v("Task finished. Success: %b.", dismissed);
		super.onPostExecute(result);
	}
}
