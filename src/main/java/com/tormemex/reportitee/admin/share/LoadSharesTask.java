/*
 * Fetches every share from the web service, with no input, and wraps the list in a SharesResult. A
 * WebServiceException is logged, sets the network error message and yields null. onPostExecute
 * derives dismissed from whether a result came back, then passes the result to the superclass.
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

public class LoadSharesTask
		extends AbstractProgressTask<TaskActivity, Void, Void, LoadSharesTask.SharesResult>
{

	/**
	 * Holder for the full list; the reference is stored as given.
	 */
	public static class SharesResult
	{
		private ArrayList<FtpSettings> shares;

		public SharesResult(ArrayList<FtpSettings> shares)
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

	/**
	 * The Void parameters are not read.
	 */
	@Override
	protected SharesResult doInBackground(Void... voids)
	{
		try
		{
			WebServiceClient service = AppContext.getWebService();
			ArrayList<FtpSettings> shares = service.getAllFTPSettings();
			return new SharesResult(shares);
		}
		catch( WebServiceException e )
		{
			Timber.w(e, "Exception loading authorised user shares");
			message = AppContext.getString(R.string.unknown_network_error);
			return null;
		}
	}

	@Override
	protected void onPostExecute(LoadSharesTask.SharesResult result)
	{
		dismissed = result != null;
		super.onPostExecute(result);
	}
}
