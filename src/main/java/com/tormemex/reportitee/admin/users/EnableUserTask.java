/*
 * Turns one user account on or off through the web service on a background thread and returns the
 * updated sub account. Unlike the other save tasks, it sets no message. Success or failure shows
 * only through the dismissed flag and, on success, through the returned account.
 * UserSettingsFragment copies the enabled state from that account.
 */
package com.tormemex.reportitee.admin.users;

import app.model.SubTiePhoneAccount;
import app.task.AbstractProgressTask;
import app.task.TaskActivity;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.webservice.WebServiceException;
import util.logging.Logger;

class EnableUserTask extends AbstractProgressTask<TaskActivity, EnableUserTask.EnableUserParams,
        Void, SubTiePhoneAccount> {

/*--------------------------------------------------------------------------
 | Inner Classes
 --------------------------------------------------------------------------*/
    public static class EnableUserParams {
        /**
         * These fields are private, yet the enclosing task can read them, because members of a
         * nested class are visible within its enclosing class.
         */
        private String account;
        private Boolean enabled;

        EnableUserParams(String account, Boolean enabled) {
            this.account = account;
            this.enabled = enabled;
        }
    }

/*--------------------------------------------------------------------------
 | Overridden Methods
 --------------------------------------------------------------------------*/
    @Override
    protected SubTiePhoneAccount doInBackground(EnableUserParams... params) {

        try {
            Logger.info("Task started.");

            // Only the first parameter object is read.
            return AppContext.getWebService().setUserAccountEnabled(params[0].account,
                    params[0].enabled);

        } catch (WebServiceException e) {
            Logger.error(e, "Exception setting User Account enabled.");
            return null;
        }
    }

    @Override
    protected void onPostExecute(SubTiePhoneAccount result) {

        dismissed = result != null;
        Logger.info("Task finished. Success: %b.", dismissed);
        super.onPostExecute(result);
    }
}
