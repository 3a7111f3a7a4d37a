/*
 * Replaces the set of shares a user is authorised for. The params object carries a username and a
 * list of shares. doInBackground reduces the list to its settings ids, sends them in one
 * setFTPSettingsForUser call and returns TRUE or FALSE. onPostExecute copies that flag into
 * dismissed, picks the success or error message and delegates, and isRetained reports the same
 * flag.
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
import java.util.HashSet;
import java.util.Set;

public class SetAuthorisedSharesTask
		extends AbstractProgressTask<TaskActivity, SetAuthorisedSharesTask.SetAuthorisedSharesParams, Void, Boolean>
{
	public static class SetAuthorisedSharesParams
	{
		private String username;
		private ArrayList<FtpSettings> shares;

		public SetAuthorisedSharesParams(String userName, ArrayList<FtpSettings> shares)
		{
			this.username = userName;
			this.shares = shares;
		}
	}

	@Override
	protected Boolean doInBackground(SetAuthorisedSharesParams... params)
	{
		Timber.v("Task started.");

		try
		{
			WebServiceClient service = AppContext.getWebService();
			String userName = params[0].username;
			// The HashSet drops duplicate ids, so two entries with id 5 send 5 once; an empty list
			// sends an empty set.
			Set<Integer> shareIds = new HashSet<>();
			for( FtpSettings share : params[0].shares )
			{
				shareIds.add(share.getSettingsId());
			}
			service.setFTPSettingsForUser(userName, shareIds);
			return Boolean.TRUE;
		}
		catch( WebServiceException e )
		{
			Timber.w(e, "Exception setting authorised user shares");
			return Boolean.FALSE;
		}
	}

	@Override
	protected void onPostExecute(Boolean success)
	{
		// doInBackground returns only TRUE or FALSE, so unboxing here does not meet a null.
		dismissed = success;
		message = AppContext.getString(success ? R.string.success_saving : R.string.error_saving);
		Timber.v("Task finished. Success: %b.", dismissed);
		super.onPostExecute(success);
	}

	@Override
	public Boolean isRetained()
	{
		return dismissed;
	}
}
