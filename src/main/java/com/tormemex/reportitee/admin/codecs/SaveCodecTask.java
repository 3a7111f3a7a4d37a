/*
 * Sends one contact to the web service off the main thread, then turns the outcome into a success
 * flag and message for the base task.
 */
package com.tormemex.reportitee.admin.codecs;

import app.model.TiePhoneContact;
import app.task.AbstractProgressTask;
import app.task.TaskActivity;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.webservice.WebServiceException;
import com.tormemex.reportitee.admin.Application;
import com.tormemex.reportitee.admin.R;

import timber.log.Timber;

public class SaveCodecTask extends AbstractProgressTask<TaskActivity, TiePhoneContact, Void, TiePhoneContact> {

    @Override
    public Boolean isRetained() {
        // Returns the flag that onPostExecute sets from the save result.
        return dismissed;
    }

    @Override
    protected TiePhoneContact doInBackground(TiePhoneContact... codec) {
        try {
            Timber.v("Task started.");
            // Only the first argument is saved; any further ones are ignored.
            Boolean result = AppContext.getWebService().updateTiePhoneContact(codec[0]);

            return result ? codec[0] : null;
        } catch (WebServiceException e) {
            Timber.w(e,"Error updating codec.");
        }

        return null;
    }

    @Override
    protected void onPostExecute(TiePhoneContact result) {
        // A null result covers both a rejected update and a caught service error, so either one
        // shows the error message.
        dismissed = result != null;
        message = Application.getInstance().getString(dismissed ? R.string.success_saving : R.string.error_saving);
        Timber.v("Task finished. Success: %b.", dismissed);
        super.onPostExecute(result);
    }
}
