/*
 * Sends one edited settings request to the web service off the main thread and reports the outcome
 * to the attached screen. doInBackground picks one of three service calls from the request flags.
 * onPostExecute then turns the boolean result into the inherited finished, dismissed and message
 * state before notifying the activity.
 */
package com.tormemex.reportitee.admin.settings2;

import app.model.SettingsStore;

import app.task.AbstractProgressTask;
import app.task.TaskActivity;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.webservice.WebServiceClient;
import com.tormemex.reportit.webservice.WebServiceException;
import com.tormemex.reportitee.admin.R;

class SaveSettingsTask extends AbstractProgressTask<TaskActivity, SaveSettingsTask.SaveRequest, Void, Boolean> {

    @Override
    public Boolean isRetained() {
        return dismissed;
    }

    @Override
    protected Boolean doInBackground(SaveRequest... params) {
        try {
            WebServiceClient svc = AppContext.getWebService();

            // the user follows the defaults: reset the user's own settings
            if (params[0].isUserAndUsingDefaults) {

                // A reset counts as saved whenever the service returns any non-null response.
                return svc.resetUserSettings(params[0].username) != null;

                // default settings screen
            } else if (params[0].isDefaultScreen) {

                return svc.setDefaultSettings(params[0].settings);

                // the user's own settings
            } else {
                return svc.setUserSettings(params[0].username, params[0].settings);
            }
        } catch (WebServiceException ex) {
            // reported as a failed save
        }
        // Reached only after a WebServiceException, so any service error becomes a failed save.
        return false;
    }

    @Override
    protected void onPostExecute(Boolean result) {
        finished = true;
        // A successful save is stored as dismissed, and a failure leaves the task not dismissed.
        dismissed = result;
        message = AppContext.getString(result ? R.string.success_saving : R.string.error_saving);

        if (activityRef != null && activityRef.get() != null)
            activityRef.get().onTaskFinished(this);
    }

    static class SaveRequest {
        private String username;
        private SettingsStore settings;
        private boolean isUserAndUsingDefaults;
        private boolean isDefaultScreen;

        SaveRequest(String username, SettingsStore settings, boolean isUserAndUsingDefaults, boolean isDefaultScreen) {
            this.username = username;
            this.settings = settings;
            this.isUserAndUsingDefaults = isUserAndUsingDefaults;
            this.isDefaultScreen = isDefaultScreen;
        }
    }
}
