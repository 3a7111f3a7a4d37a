/*
 * Saves a user's list of SIP contacts on the web service in the background, sending the contact
 * ids in a single call. The outcome sets the dismissed flag and chooses the success or error
 * message passed to the base task class.
 */
package com.tormemex.reportitee.admin.sipcontacts;

import com.tormemex.reportit.webservice.TiePhoneClient;
import com.tormemex.reportit.webservice.WebServiceException;
import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportitee.admin.Application;
import com.tormemex.reportitee.admin.R;

import app.sip.config.SipContact;
import app.task.AbstractProgressTask;
import app.task.TaskActivity;
import util.logging.Logger;

import java.util.ArrayList;
import java.util.List;

class AuthorizedCodecsTask extends
		AbstractProgressTask<TaskActivity, AuthorizedCodecsTask.AuthorizedCodecsParams, Void, Boolean> {

	/**
	 * Reports the dismissed flag, which onPostExecute sets to the save result.
	 */
	@Override
	public Boolean isRetained() {
		return dismissed;
	}

	@Override
	protected Boolean doInBackground(AuthorizedCodecsParams... params) {

		try {
			Logger.debug("Task started.");

			TiePhoneClient tieServer = AppContext.getWebService();
			List<Integer> ids = new ArrayList<Integer>();
			// Only the first parameter object is read, and its contacts are turned into ids in
			// list order.
			for (SipContact share : params[0].shares) {
				ids.add(share.getContactId());
			}
			tieServer.setSIPContactsForUser(params[0].username, ids);
			return true;
		} catch (WebServiceException e) {
			// A web-service failure is logged and turned into a false result instead of
			// propagating.
			Logger.error(e, "Exception setting authorised user codecs");
		}
		return false;
	}

	@Override
	protected void onPostExecute(Boolean result) {
		dismissed = result;
		message = Application.getInstance().getString(
				dismissed ? R.string.success_saving : R.string.error_saving);
		Logger.debug("Task finished. Success: %b.", dismissed);

		// Called last so that the base class sees the updated dismissed flag and message.
		super.onPostExecute(result);
	}

	public  static	class AuthorizedCodecsParams {

		private ArrayList<SipContact> shares;
		private String username;

		public AuthorizedCodecsParams(ArrayList<SipContact> shares, String username ) {
			this.shares = shares;
			this.username = username;
		}
	}
}
