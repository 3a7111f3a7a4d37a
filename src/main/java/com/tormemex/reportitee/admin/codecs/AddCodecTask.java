/*
 * Adds a codec through the web service on a background thread, then turns the returned contact
 * into a dismissed flag and a success or error message before calling the base onPostExecute.
 */
package com.tormemex.reportitee.admin.codecs;

import app.model.TiePhoneContact;
import app.task.AbstractProgressTask;
import app.task.TaskActivity;

import com.tormemex.reportit.webservice.WebServiceException;
import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportitee.admin.Application;
import com.tormemex.reportitee.admin.R;

/**
 * Task that adds a codec to the account through the web service
 */
public class AddCodecTask extends AbstractProgressTask<TaskActivity, String, Void, TiePhoneContact> {

    @Override
    protected TiePhoneContact doInBackground(String... params) {

        TiePhoneContact result = null;

        try {

            timber.log.Timber.v("Task started.");

            // params[0] must parse as an integer and at least four params are needed; only
            // WebServiceException is caught here.
            result = AppContext.getWebService().addCodec(Integer.parseInt(params[0]),
                    params[1], params[2], params[3]);
        } catch (WebServiceException e) {
            timber.log.Timber.w(e, "Error adding codec.");
        }

        return result;

    }

    @Override
    protected void onPostExecute(TiePhoneContact result) {

        // A null result, as after a caught WebServiceException, leaves the task undismissed with
        // the error message.
        dismissed = (result != null);

        message = Application.getInstance()
                .getString(dismissed ? R.string.success_saving : R.string.error_saving);

        timber.log.Timber.v("Task finished. Success: %b.", dismissed);
        super.onPostExecute(result);
    }
}
