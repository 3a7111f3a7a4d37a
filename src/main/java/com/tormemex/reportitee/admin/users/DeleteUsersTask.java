/*
 * Deletes a batch of user accounts by asking the web service client to clear each user name in the
 * background, then reports success or failure. Cleared users and the sub-accounts the service
 * returns are wrapped in a DeleteUsersResult; any WebServiceException makes the result null, which
 * onPostExecute turns into the dismissed flag and an error message.
 */
package com.tormemex.reportitee.admin.users;

import app.model.SubTiePhoneAccount;
import app.model.UserAccount;
import app.task.AbstractProgressTask;
import app.task.TaskActivity;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.webservice.TiePhoneClient;
import com.tormemex.reportit.webservice.WebServiceException;
import com.tormemex.reportitee.admin.Application;
import com.tormemex.reportitee.admin.R;
import util.logging.Logger;

import java.util.ArrayList;

public class DeleteUsersTask extends AbstractProgressTask<TaskActivity,
        UserAccount, Void, DeleteUsersTask.DeleteUsersResult> {

    @Override
    protected DeleteUsersResult doInBackground(UserAccount... accounts) {

        try {
            TiePhoneClient client = AppContext.getWebService();
            ArrayList<UserAccount> usersToClear = new ArrayList<>();
            ArrayList<SubTiePhoneAccount> clearedAccounts = new ArrayList<>();

            // Accounts are cleared one at a time, so if the third call throws, the first two stay
            // cleared on the service but the catch below discards their results. With no accounts
            // the loop is skipped, and the empty result counts as success.
            for (UserAccount account : accounts) {

                Logger.info("Deleting User ID: %d. Account: %s.", account.getId(),
                        account.getUserName());
                SubTiePhoneAccount clearedAccount =
                        client.clearUserAccount(account.getUserName());

                usersToClear.add(account);
                clearedAccounts.add(clearedAccount);
            }

            return new DeleteUsersResult(usersToClear, clearedAccounts);

        } catch (WebServiceException e) {
            Logger.error(e, "Exception trying to delete users.");
            return null;
        }
    }

    @Override
    protected void onPostExecute(DeleteUsersResult result) {

        dismissed = result != null;
        message = Application.getInstance().getString(dismissed ?
                R.string.success_saving : R.string.error_saving);
        Logger.info("Task finished. Message: %s.", message);
        super.onPostExecute(result);
    }

    /**
     * Index i of users and index i of accounts describe the same deleted user, because
     * doInBackground fills both lists together.
     */
    public static class DeleteUsersResult {

        private ArrayList<UserAccount> users;
        private ArrayList<SubTiePhoneAccount> accounts;

        public DeleteUsersResult(ArrayList<UserAccount> users, ArrayList<SubTiePhoneAccount> accounts) {
            this.users = users;
            this.accounts = accounts;
        }

        public ArrayList<SubTiePhoneAccount> getAccounts() {
            return accounts;
        }

        public ArrayList<UserAccount> getUsers() {
            return users;
        }
    }
}
