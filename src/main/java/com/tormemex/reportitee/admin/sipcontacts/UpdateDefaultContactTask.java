/*
 * Sets a SIP contact as the default, either without a user or for one named user, through the web
 * service on a background thread. ContactUpdateParams carries the username and contact, each of
 * which may be null. The returned contact is wrapped in a ContactResult, and whether that wrapper
 * is null sets the dismissed flag and the success or error message.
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

import java.io.Serializable;

public class UpdateDefaultContactTask
		extends
		AbstractProgressTask<TaskActivity, UpdateDefaultContactTask.ContactUpdateParams, Void, UpdateDefaultContactTask.ContactResult> {

	@Override
	protected ContactResult doInBackground(
			ContactUpdateParams... params) {
		Logger.debug("Task started.");

		TiePhoneClient tieServer = AppContext.getWebService();

		try {
			ContactUpdateParams request = params[0];
			SipContact defaultContact;
			// A null contact gives a null share id, which is passed unchanged to the service.
			Integer shareId = request.contact == null ? null : request.contact
					.getContactId();

			// With no username, setDefaultSIPContact is called; with one,
			// setDefaultSIPContactForUser is called for that user.
			if (request.username == null) {
				defaultContact = tieServer
						.setDefaultSIPContact(shareId);
			} else {
				defaultContact = tieServer.setDefaultSIPContactForUser(
						request.username, shareId);
			}

			// The wrapper is non-null even if the service returned no contact, so onPostExecute
			// still reports success then.
			return new ContactResult(defaultContact);

		} catch (WebServiceException e) {
			Logger.error(e, "Error updating default sip contact.");
		}
		return null;
	}

	@Override
	protected void onPostExecute(final ContactResult result) {
		dismissed = result != null;
		message = Application.getInstance().getString(
				dismissed ? R.string.success_saving : R.string.error_saving);
		Logger.debug("Task finished. Success: %b.", dismissed);

		super.onPostExecute(result);
	}

	public static class ContactUpdateParams {
		public String username;
		SipContact contact;

		public ContactUpdateParams(String username, SipContact contact) {
			this.username = username;
			this.contact = contact;
		}
	}

	public
	class ContactResult
			implements Serializable {
		private SipContact contact;

		public ContactResult(SipContact contact) {
			this.contact = contact;
		}

		public SipContact getContact() {
			return contact;
		}
	}
}
