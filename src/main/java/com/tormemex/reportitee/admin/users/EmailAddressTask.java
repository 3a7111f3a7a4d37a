/*
 * Saves a user's email address, tag and enabled flag in one web service call on a background
 * thread. It reports success through the dismissed flag and a saved or error message.
 * UserSettingsFragment uses it both for email changes and for tag changes, and reads the returned
 * account back to update its cached tag.
 */
package com.tormemex.reportitee.admin.users;

import app.model.SubTiePhoneAccount;
import app.task.AbstractProgressTask;
import app.task.TaskActivity;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.webservice.WebServiceException;
import com.tormemex.reportitee.admin.R;
import util.logging.Logger;

public class EmailAddressTask extends
        AbstractProgressTask<TaskActivity, EmailAddressTask.EmailAddressParams, Void,
                SubTiePhoneAccount> {

/*--------------------------------------------------------------------------
 | Inner Classes
 --------------------------------------------------------------------------*/
    public static class EmailAddressParams {

        /**
         * These fields follow setUserAccount's arguments. The account name is passed twice: once
         * as the account to change and once as its unchanged new name.
         */
        public String account;
        public String email;
        public String tag;
        public Boolean enabled;

        EmailAddressParams(String account, String emailAddress, String tag, Boolean enabled) {
            this.account = account;
            this.email = emailAddress;
            this.tag = tag;
            this.enabled = enabled;
        }
    }

/*--------------------------------------------------------------------------
 | Overridden Methods
 --------------------------------------------------------------------------*/
    @Override
    protected SubTiePhoneAccount doInBackground(EmailAddressParams... params) {

        try {
            Logger.info("Task started.");

            // Only the first parameter object is used; any further ones are ignored.
            return AppContext.getWebService().setUserAccount(
                    params[0].account, params[0].account, params[0].email, params[0].enabled,
                    params[0].tag);

        } catch (WebServiceException e) {
            Logger.error(e, "Exception setting email address.");
            return null;
        }
    }

    @Override
    protected void onPostExecute(SubTiePhoneAccount result) {

        // A null result means the call threw, so the dismissed flag also serves as the success
        // flag read by the result handler.
        dismissed = result != null;
        message = AppContext.getString2(dismissed ? R.string.success_saving :
                R.string.error_saving);
        Logger.info("Task finished. Success: %b.", dismissed);
        super.onPostExecute(result);
    }
}
