/*
 * Creates a domain user on a background thread by reusing an existing account slot. It takes the
 * first placeholder or deleted account in the domain list and overwrites it with the new name, the
 * email address and an enabled flag. onPostExecute turns the outcome into a dismissed flag and a
 * success or failure message. It uses a server error code when the service was unavailable.
 */
package com.tormemex.reportitee.admin.users;

import app.model.UserAccount;
import app.task.AbstractProgressTask;
import app.task.TaskActivity;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.webservice.TiePhoneClient;
import com.tormemex.reportit.webservice.WebServiceException;
import com.tormemex.reportit.webservice.WebServiceUnavailableException;
import com.tormemex.reportitee.admin.R;
import util.logging.Logger;

import java.util.ArrayList;

public class CreateUserTask extends AbstractProgressTask<TaskActivity, String, Void, UserAccount> {

    // the message of the server's fault, such as an existing user name
    private int failure = R.string.error_saving;

    @Override
    public Boolean isRetained() {
        // Retained exactly when onPostExecute marked the task dismissed, that is, after a non-null
        // result.
        return dismissed;
    }

    @Override
    protected UserAccount doInBackground(String... params) {

        try {
            String userName = params[0];
            String emailAddress = params[1];

            Logger.info("Task started. Creating %s.", userName);

            TiePhoneClient client = AppContext.getWebService();

            // The domain is the part of the logged-in user name after the "@".
            String username = client.getUserName();
            // If there is no "@", indexOf gives -1, so the whole user name becomes the domain.
            String domain = username.substring(username.indexOf("@") + 1);

            ArrayList<UserAccount> userAccounts = client.getDomainUserAccountDTOs();

            for (UserAccount userAccount : userAccounts) {

                if (userAccount.getPlaceholder()
                        || userAccount.getDeletedAccount()) {

                    // The slot keeps its old name as the key and receives userName plus "@" plus
                    // the domain. For example, "new" under domain "dom" becomes "new@dom". The
                    // last argument, which EmailAddressTask uses for the tag, is null here.
                    return client.setUserAccount(userAccount.getUserName(),
                            userName + "@" + domain, emailAddress, Boolean.TRUE, null);
                }
            }

            Logger.warn("Unable to create new user. No placeholder or deleted account " +
                    "available to overwrite.");

            // Reaching this line leaves failure at error_saving, so the generic save error is
            // shown.
            return null;

        } catch (WebServiceException e) {
            Logger.error(e, "Exception creating new user.");
            if (e instanceof WebServiceUnavailableException) {
                // Only the unavailable case carries a code; other service errors keep
                // error_saving.
                failure = ((WebServiceUnavailableException) e).getErrorCode();
            }
            return null;
        }
    }

    @Override
    protected void onPostExecute(UserAccount result) {

        dismissed = result != null;
        message = AppContext.getString2(dismissed ?
                R.string.success_saving : failure);
        Logger.info("Task finished. Success: %b.", dismissed);
        super.onPostExecute(result);
    }
}
