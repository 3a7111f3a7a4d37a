/*
 * Loads the full sub account for one user account ID on a background thread. UserSettingsFragment
 * runs it when it has no sub account yet and keeps the result once the task is dismissed. A
 * failure leaves the result null and sets a network error message.
 */
package com.tormemex.reportitee.admin.users;

import app.model.SubTiePhoneAccount;
import app.task.AbstractProgressTask;
import app.task.TaskActivity;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.webservice.WebServiceException;
import com.tormemex.reportitee.admin.R;
import util.logging.Logger;

public class SubAccountLoadTask extends AbstractProgressTask<TaskActivity, Integer, Void,
        SubTiePhoneAccount> {

    @Override
    protected SubTiePhoneAccount doInBackground(Integer... userAccountId) {

        try {
            Logger.info("Task started. ID: %d.", userAccountId[0]);
            // Only the first ID in the varargs array is loaded.
            return AppContext.getWebService().getUserAccount(userAccountId[0]);

        } catch (WebServiceException e) {
            Logger.error(e, "Exception loading SubTiePhoneAccount %d.", userAccountId[0]);
            message = AppContext.getString2(R.string.unknown_network_error);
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
