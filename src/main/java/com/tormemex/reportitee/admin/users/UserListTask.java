/*
 * Loads the user accounts of the logged-in domain on a background thread and wraps the list in a
 * UserList result. The task reports itself as persistent. On a web service error it returns null,
 * sets a network error message and stays undismissed, so a handler can tell a failure apart from a
 * list that loaded.
 */
package com.tormemex.reportitee.admin.users;

import app.model.UserAccount;
import app.task.AbstractProgressTask;
import app.task.TaskActivity;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.webservice.WebServiceException;
import com.tormemex.reportitee.admin.R;
import util.logging.Logger;

import java.util.ArrayList;

public class UserListTask extends AbstractProgressTask<TaskActivity, Void, Void,
        UserListTask.UserList>
{

/*--------------------------------------------------------------------------
 | Inner Classes
 --------------------------------------------------------------------------*/
    public static class UserList {

        /**
         * Holds the list as the service returned it; getUsers returns this same field.
         */
        private ArrayList<UserAccount> users;

        public UserList(ArrayList<UserAccount> users) {

            this.users = users;
        }

        public ArrayList<UserAccount> getUsers() {

            return users;
        }
    }

/*--------------------------------------------------------------------------
 | Overridden Methods
 --------------------------------------------------------------------------*/
    @Override
    public Boolean isPersistent() {

        return true;
    }

    @Override
    protected UserList doInBackground(Void... voids) {

        try {
            Logger.info("Task started.");
            ArrayList<UserAccount> userAccounts =
                    AppContext.getWebService().getDomainUserAccountDTOs();

            return new UserList(userAccounts);

        } catch (WebServiceException e) {
            Logger.error(e, "Exception loading user list.");
            message = AppContext.getString2(R.string.unknown_network_error);

            return null;
        }
    }

    @Override
    protected void onPostExecute(UserList result) {

        // Any non-null UserList counts as success, even when its list is empty.
        dismissed = result != null;
        Logger.info("Task finished. Success: %b.", dismissed);
        super.onPostExecute(result);
    }
}
