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
            i.a.a_2.a("Logging in to server %s", AppContext.getWebService().getServer());
            final String username = params[0];
            final String password = params[1];

            AppContext.getWebService().logIn(username, password, application);
            if(AppContext.getWebService().getAccountType() != AccountType.MASTER_TIEPHONE_ACCOUNT) {
                message = application.getString(R.string.incorrect_account_type);
                i.a.a_2.d("Not Admin User");
            } else {
                message = null;
                i.a.a_2.a("Log in successful");
            }

            boolean sipAdmin = AppContext.getWebService().getRoles().contains("TTS_SIPAdmin");
            AppContext.getWebService().setSipEnabled(sipAdmin);
            i.a.a_2.a("SIP Admin: " + sipAdmin);

            return message == null;

        } catch (UnknownCredentialsException ex) {
            message = application.getString(R.string.logon_incorrect_credentials);
            i.a.a_2.d("Invalid Credentials");
        } catch (WebServiceUnavailableException ex) {
            if(ex.getErrorCode() > 0) {
                message = application.getString(ex.getErrorCode());
            } else if(ex.getCause() instanceof SoapFault) {
                message = ((SoapFault) ex.getCause()).c;
            } else {
                message = application.getString(R.string.unknown_server_error);
            }
            i.a.a_2.i(ex, "Error contacting TieServer: %s", message);
        } catch (Exception ex) {
            message = application.getString(R.string.unknown_server_error);
            i.a.a_2.i(ex, "Error contacting TieServer: %s", message);
        }

        return false;
    }

    @Override
    protected void onPostExecute(Boolean success) {
        dismissed = success;
        i.a.a_2.g("Task finished. Success: %b.", success);

        super.onPostExecute(success);
    }

    @Override
    protected void onPreExecute() {
        if (activityRef != null && activityRef.get() != null) {
            title = activityRef.get().getString(R.string.authenticating);
            message = activityRef.get().getString(R.string.contacting_server);
            activityRef.get().onTaskStarting(this);
        }
    }
}
