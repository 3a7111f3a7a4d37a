/*
 * Fetches the licence type from the web service on a background thread and marks the task
 * dismissed only when a value came back. The task reports itself as persistent.
 */
package com.tormemex.reportitee.admin.users;

import app.model.LicenseType;
import app.task.AbstractProgressTask;
import app.task.TaskActivity;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.webservice.WebServiceException;
import com.tormemex.reportitee.admin.R;
import util.logging.Logger;

public class LicenceTypeTask extends AbstractProgressTask<TaskActivity, Void, Void,
        LicenseType> {

    @Override
    public Boolean isPersistent() {

        return true;
    }


    @Override
    protected LicenseType doInBackground(Void... params) {

        try {
            Logger.info("Task started.");
            return AppContext.getWebService().getLicenseType();

        } catch (WebServiceException e) {
            Logger.error(e, "Exception loading licence type.");
            // The failure message is set only here. onPostExecute sets none, so a successful load
            // carries no message.
            message = AppContext.getString2(R.string.unknown_network_error);
            return null;
        }
    }

    @Override
    protected void onPostExecute(LicenseType result) {

        dismissed = result != null;
        Logger.info("Task finished. Success: %b.", dismissed);
        super.onPostExecute(result);
    }
}
