/*
 * Sets the default share either globally or for one user, depending on whether the params carry a
 * username. doInBackground records the outcome in dismissed and returns what the service sends
 * back, or null after a WebServiceException. onPostExecute picks the success or error message from
 * dismissed and passes the share on.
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

public class SetDefaultShareTask
		extends AbstractProgressTask<TaskActivity, SetDefaultShareTask.SetDefaultShareParams, Void, FtpSettings>
{
	public static class SetDefaultShareParams
	{
		private String username;
		private FtpSettings share;

		public SetDefaultShareParams(String userName, FtpSettings share)
		{
			this.username = userName;
			this.share = share;
		}
	}

	@Override
	protected FtpSettings doInBackground(SetDefaultShareParams... params)
	{
		Timber.v("Task started.");
		FtpSettings share = null;

		try
		{
			WebServiceClient service = AppContext.getWebService();
			// A null share becomes a null id instead of being dereferenced, so the request goes
			// out with no share selected.
			Integer shareId = params[0].share == null ? null : params[0].share
					.getSettingsId();
			// A null username selects the global call; any other value uses the per-user call.
			if( params[0].username == null )
			{
				share = service.setDefaultFTPSettings(shareId);
			}
			else
			{
				share = service.setDefaultFTPSettingsForUser(
						params[0].username, shareId);
			}
			dismissed = true;
		}
		catch( WebServiceException e )
		{
			Timber.w(e, "Exception setting default share.");
			dismissed = false;
		}
		return share;
	}

	@Override
	protected void onPostExecute(FtpSettings share)
	{
		// The message depends on dismissed, not on whether the share is non-null.
		message = AppContext.getString(dismissed ? R.string.success_saving : R.string.error_saving);
		Timber.v("Task finished. Success: %b.", dismissed);
		super.onPostExecute(share);
	}
}
