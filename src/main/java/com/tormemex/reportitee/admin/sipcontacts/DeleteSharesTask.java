/*
 * Deletes the given SIP contacts on the web service, one request per contact, and returns the ones
 * the server confirmed. Whether a result came back sets the dismissed flag and the message before
 * the base class handles it.
 */
package com.tormemex.reportitee.admin.sipcontacts;

import com.tormemex.reportit.webservice.TiePhoneClient;
import com.tormemex.reportit.webservice.WebServiceException;
import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportitee.admin.R;

import app.sip.config.SipContact;
import app.task.AbstractProgressTask;
import app.task.TaskActivity;
import util.logging.Logger;

import java.util.ArrayList;

public class DeleteSharesTask
		extends
		AbstractProgressTask<TaskActivity, SipContact, Void, DeleteSharesTask.DeleteSharesResult> {

	@Override
	protected DeleteSharesResult doInBackground(
			SipContact... contacts) {

		try {
			TiePhoneClient tieServer = AppContext.getWebService();
			ArrayList<SipContact> deletedShares = new ArrayList<>();
			for (SipContact contact : contacts)
			{
				Logger.debug("Deleting share ID: %d.", contact.getContactId());
				// A false reply just leaves that contact out. With three contacts where the second
				// returns false, the result holds two and still counts as a success.
				if (tieServer.deleteSIPContact(contact.getContactId())) {
					deletedShares.add(contact);
				}
			}
			return new DeleteSharesResult(deletedShares);

		} catch (WebServiceException e) {
			Logger.error(e, "Exception while deleting shares");
		}
		// A web-service exception yields null even if earlier contacts were already deleted, so
		// those deletions are not reported.
		return null;
	}

	@Override
	protected void onPostExecute(final DeleteSharesTask.DeleteSharesResult result) {
		// Only a null result counts as failure; an empty list, where nothing was deleted, still
		// shows the success message.
		dismissed = result != null;
		message = AppContext.getString(dismissed ? R.string.success_saving
				: R.string.error_saving);
		Logger.debug("Task finished. Success: %b.", dismissed);

		super.onPostExecute(result);
	}

	public static class DeleteSharesResult {
		private ArrayList<SipContact> shares;

		public DeleteSharesResult(ArrayList<SipContact> shares) {
			this.shares = shares;
		}

		public ArrayList<SipContact> getShares() {
			return shares;
		}
	}
}
