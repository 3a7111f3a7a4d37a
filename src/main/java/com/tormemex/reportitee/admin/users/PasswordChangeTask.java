/*
 * Sets a new password for one user account on a background thread and reports the outcome as a
 * Boolean. The result is never null: true after the call returns, and false when it throws
 * WebServiceException. onPostExecute uses the result directly as the dismissed flag and to choose
 * the changed or failed message.
 */
package com.tormemex.reportitee.admin.users;

import app.task.AbstractProgressTask;
import app.task.TaskActivity;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.webservice.WebServiceException;
import com.tormemex.reportitee.admin.R;
import util.logging.Logger;

public class PasswordChangeTask extends AbstractProgressTask<TaskActivity,
        PasswordChangeTask.PasswordChangeParams, Void, Boolean>
{

/*--------------------------------------------------------------------------
 | Inner Classes
 --------------------------------------------------------------------------*/
    public static class PasswordChangeParams {

        public String account;
        public String password;

        public PasswordChangeParams(String account, String password) {
            this.account = account;
            this.password = password;
        }
    }

/*--------------------------------------------------------------------------
 | Overridden Methods
 --------------------------------------------------------------------------*/
    @Override
    protected Boolean doInBackground(PasswordChangeParams... params) {

        try {
            Logger.info("Task started.");
            // The call's return value is not used; reaching the next line counts as success.
            AppContext.getWebService().setUserAccountPassword(params[0].account,
                    params[0].password);

            return true;

        } catch (WebServiceException e) {
            Logger.error(e, "Exception setting new user password.");
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {

        // Unboxes the Boolean; doInBackground returns only true or false, never null.
        dismissed = result;
        message = AppContext.getString2(result ? R.string.password_change_successful :
                R.string.password_change_failed);
        Logger.info("Task finished. Success: %b.", dismissed);
        super.onPostExecute(result);
    }
}
