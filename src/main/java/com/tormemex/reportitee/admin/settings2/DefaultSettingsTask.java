/*
 * Fetches the default settings store from the web service on a background thread. On a
 * WebServiceException it logs the error, sets a generic network error message and returns null.
 * onPostExecute marks the task dismissed only when settings arrived, before the base class handles
 * the result.
 */
package com.tormemex.reportitee.admin.settings2;

import app.model.SettingsStore;
import app.task.AbstractProgressTask;
import app.task.TaskActivity;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.webservice.WebServiceException;
import com.tormemex.reportitee.admin.R;

public class DefaultSettingsTask extends AbstractProgressTask<TaskActivity, Void, Void, SettingsStore> {

    @Override
    public Boolean isPersistent() {
        return true;
    }

    @Override
    protected SettingsStore doInBackground(Void... params) {
        try {
            return AppContext.getWebService().getDefaultSettings();
        } catch (WebServiceException ex) {
            timber.log.Timber.w(ex, "Error reading default settings");
            message = AppContext.getString(R.string.unknown_network_error);
        }
        return null;
    }

    @Override
    protected void onPostExecute(SettingsStore settings) {
        // Must be set before super.onPostExecute so the base class sees success or failure.
        dismissed = settings != null;
        super.onPostExecute(settings);
    }
}
