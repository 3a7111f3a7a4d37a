/*
 * Saves a SIP contact through the web service on a background thread, then sets the dismissed flag
 * and a success or error message from whether a contact came back. isRetained returns the same
 * dismissed flag.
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

public class CodecUpdateTask extends
		AbstractProgressTask<TaskActivity, SipContact, Void, SipContact> {

	@Override
	public Boolean isRetained() {
		return dismissed;
	}

	@Override
	protected SipContact doInBackground(SipContact... params) {

		try {
			Logger.debug("Task started.");

			TiePhoneClient tieServer = AppContext.getWebService();
			SipContact contact = params[0];
			// A contact with no id goes to addSIPContact; any other goes to updateSIPContact.
			if (contact.getContactId() == null)
				return tieServer.addSIPContact(contact);
			return tieServer.updateSIPContact(contact);
		} catch (WebServiceException e) {
			Logger.error(e, "Error updating codec.");
		}
		// Reached only when the service call throws, so onPostExecute reports an error.
		return null;
	}

	@Override
	protected void onPostExecute(SipContact result) {
		// Success depends only on a non-null result, since a service failure returns null.
		dismissed = result != null;
		message = Application.getInstance().getString(
				dismissed ? R.string.success_saving : R.string.error_saving);
		Logger.debug("Task finished. Success: %b.", dismissed);

		super.onPostExecute(result);
	}

}
