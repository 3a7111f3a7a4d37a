/*
 * Logs in to the web service with a username and password on a background thread, and reports
 * success only when the login goes through and the account is a master account. Each kind of
 * failure leaves a user-facing text in the inherited message field. onPreExecute fills that field
 * with a progress text first, doInBackground then sets it to null or to an error, and
 * onPostExecute records the Boolean result before handing it to the base task.
 */
package com.tormemex.reportitee.admin.logon;

import android.app.Application;

import app.model.AccountType;
import app.task.AbstractProgressTask;
import app.task.TaskActivity;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.webservice.UnknownCredentialsException;
import com.tormemex.reportit.webservice.WebServiceUnavailableException;
import com.tormemex.reportitee.admin.R;

import org.ksoap2.SoapFault;

public class LogonTask extends AbstractProgressTask<TaskActivity, String, Void, Boolean> {

    @Override
    protected Boolean doInBackground(String... params) {
        Application application = com.tormemex.reportitee.admin.Application.getInstance();
        try {
            timber.log.Timber.d("Logging in to server %s", AppContext.getWebService().getServer());
            // Expects the username first and the password second. Fewer than two params throws
            // inside the try and ends in the generic catch, which reports an unknown server error.
            final String username = params[0];
            final String password = params[1];

            AppContext.getWebService().logIn(username, password, application);
            // A valid login with any other account type still counts as a failure: message is set,
            // so the return below yields false.
            if(AppContext.getWebService().getAccountType() != AccountType.MASTER_TIEPHONE_ACCOUNT) {
                message = application.getString(R.string.incorrect_account_type);
                timber.log.Timber.i("Not Admin User");
            } else {
                message = null;
                timber.log.Timber.d("Log in successful");
            }

            // Runs for any account that got past logIn, so the SIP flag is updated even when the
            // task then returns false.
            boolean sipAdmin = AppContext.getWebService().getRoles().contains("TTS_SIPAdmin");
            AppContext.getWebService().setSipEnabled(sipAdmin);
            timber.log.Timber.d("SIP Admin: " + sipAdmin);

            return message == null;

        } catch (UnknownCredentialsException ex) {
            message = application.getString(R.string.logon_incorrect_credentials);
            timber.log.Timber.i("Invalid Credentials");
        } catch (WebServiceUnavailableException ex) {
            // A positive error code is used directly as a string resource id. Otherwise a SOAP
            // fault's own text is shown, and only after that the generic message.
            if(ex.getErrorCode() > 0) {
                message = application.getString(ex.getErrorCode());
            } else if(ex.getCause() instanceof SoapFault) {
                message = ((SoapFault) ex.getCause()).faultstring;
            } else {
                message = application.getString(R.string.unknown_server_error);
            }
            timber.log.Timber.w(ex, "Error contacting TieServer: %s", message);
        } catch (Exception ex) {
            message = application.getString(R.string.unknown_server_error);
            timber.log.Timber.w(ex, "Error contacting TieServer: %s", message);
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        dismissed = success;
        timber.log.Timber.v("Task finished. Success: %b.", success);

        super.onPostExecute(success);
    }

    @Override
    protected void onPreExecute() {
        // The activity may no longer be there; without it no title or message is set and no start
        // notification is sent.
        if (activityRef != null && activityRef.get() != null) {
            title = activityRef.get().getString(R.string.authenticating);
            message = activityRef.get().getString(R.string.contacting_server);
            activityRef.get().onTaskStarting(this);
        }
    }
}
