/*
 * Retained fragment that holds a list of user accounts and keeps it updated from finished tasks.
 * onTaskResult skips cancelled or undismissed tasks and then picks a branch by task type: a list
 * load replaces the list, a create result replaces or appends one account, and a delete result
 * removes accounts and adds others. Each branch sorts the list afterwards. Callers read the
 * current list through getItems.
 */
package com.tormemex.reportitee.admin.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.model.UserAccount;
import app.task.ProgressTask;
import app.task.TaskResultHandler;

import com.tormemex.reportitee.admin.users.CreateUserTask;
import com.tormemex.reportitee.admin.users.DeleteUsersTask;
import com.tormemex.reportitee.admin.users.UserListTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * A Fragment that handles tasks and returns generic data items as a list
 */
public class FilterListFragment extends Fragment implements TaskResultHandler {

    /**
     * Starts empty so getItems never returns null before the first load.
     */
    private ArrayList<UserAccount> items = new ArrayList<>();

    /**
     * The arguments bundle is empty; the fragment takes no parameters.
     */
    public static FilterListFragment newInstance() {
        Bundle bundle = new Bundle();
        FilterListFragment fragment;
        fragment = new FilterListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public ArrayList<UserAccount> getItems() {
        // Returns the live list, not a copy. A list load replaces this field, so a reference a
        // caller held earlier stops being updated.
        return items;
    }

    @Override
    public void onTaskResult(ProgressTask task) {
        // Only tasks that completed and were dismissed are applied.
        if (task.isCancelled() || !task.isDismissed()) return;

        if (task instanceof UserListTask) {
            UserListTask.UserList result =
                    ((UserListTask) task).getResult();
            // Replaces the list object instead of filling the old one.
            items = result.getUsers();
            Collections.sort(items);

        } else if (task instanceof CreateUserTask) {
            UserAccount received =
                    ((CreateUserTask) task).getResult();
            // remove any existing item with the saved id
            Iterator<UserAccount> iterator = items.iterator();
            while (iterator.hasNext()) {
                UserAccount entry = iterator.next();
                if (received.getId().equals(entry.getId())) {
                    iterator.remove();
                    break;
                }
            }
            // add the saved item
            items.add(received);
            // sort the list
            Collections.sort(items);

        } else if (task instanceof DeleteUsersTask) {
            DeleteUsersTask.DeleteUsersResult result =
                    ((DeleteUsersTask) task).getResult();
            // removeAll matches by equals, and the accounts from the result are then appended
            // before the list is sorted again.
            items.removeAll(result.getUsers());
            items.addAll(result.getAccounts());
            Collections.sort(items);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps this instance, and so its lists, across configuration changes such as rotation.
        setRetainInstance(true);
    }
}
