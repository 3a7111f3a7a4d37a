/*
 * Fetches one user's stored settings from the web service on a background thread and returns them
 * paired with that username. On a web service error it returns null and leaves a network error
 * text in the inherited message field.
 */
package com.tormemex.reportitee.admin.settings2;

import app.model.SettingsStore;
import app.task.AbstractProgressTask;
import app.task.TaskActivity;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.webservice.WebService;
import com.tormemex.reportit.webservice.WebServiceException;
import com.tormemex.reportitee.admin.R;

public class UserSettingsTask extends AbstractProgressTask<TaskActivity, String, Void, UserSettingsTask.UserSettings> {

    /**
     * Pairs the requested username with its store so the receiver knows whose settings it got.
     */
    public static class UserSettings {
        private String username;
        private SettingsStore settings;

        UserSettings(String username, SettingsStore settings) {
            this.username = username;
            this.settings = settings;
        }

        public SettingsStore getSettings() {
            return settings;
        }

        public String getUsername() {
            return username;
        }
    }

    @Override
    public Boolean isPersistent() {
        return true;
    }

    @Override
    protected UserSettings doInBackground(String... params) {
        try {
            WebService webService = AppContext.getWebService();
            // params[0] is the username, used both for the request and in the result.
            return new UserSettings(params[0], webService.getUserSettings(params[0]));
        } catch (WebServiceException ex) {
            timber.log.Timber.w(ex, "Error reading user settings");
            message = AppContext.getString(R.string.unknown_network_error);
        }
        return null;
    }

    @Override
    protected void onPostExecute(UserSettings settings) {
        // Set to true only when settings were actually loaded.
        dismissed = settings != null;
        super.onPostExecute(settings);
    }
}
