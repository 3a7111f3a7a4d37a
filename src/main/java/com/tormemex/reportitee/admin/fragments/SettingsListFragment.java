/*
 * Retained fragment that caches FTP share settings for admin screens. It holds a main list, a
 * secondary list of authorised shares and a selected share. onTaskResult skips cancelled or
 * undismissed tasks and branches on the task type. Loads replace and sort a list, and the
 * single-share and default tasks set the selection. Saves upsert by settings id and refresh a
 * matching selection, deletes remove shares by equals, and creates append and sort. Setting the
 * authorised shares leaves local state unchanged.
 */
package com.tormemex.reportitee.admin.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.model.FtpSettings;
import app.task.ProgressTask;
import app.task.TaskResultHandler;

import com.tormemex.reportitee.admin.share.CreateShareTask;
import com.tormemex.reportitee.admin.share.DeleteSharesTask;
import com.tormemex.reportitee.admin.share.LoadAuthorisedSharesTask;
import com.tormemex.reportitee.admin.share.LoadShareTask;
import com.tormemex.reportitee.admin.share.LoadSharesTask;
import com.tormemex.reportitee.admin.share.SaveShareTask;
import com.tormemex.reportitee.admin.share.SetAuthorisedSharesTask;
import com.tormemex.reportitee.admin.share.SetDefaultShareTask;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Iterator;

/**
 * A Fragment that handles tasks and returns generic data items as a list
 */
public class SettingsListFragment extends Fragment implements TaskResultHandler {

    /**
     * Lists start empty so the getters never return null before a load.
     */
    private ArrayList<FtpSettings> items = new ArrayList<>();
    private ArrayList<FtpSettings> secondaryItems = new ArrayList<>();
    /**
     * Null until a share or default share task completes or a caller sets it.
     */
    private FtpSettings selectedItem;

    public static SettingsListFragment newInstance() {
        Bundle bundle = new Bundle();
        SettingsListFragment fragment;
        fragment = new SettingsListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public ArrayList<FtpSettings> getItems() {
        // Returns the live list. A load replaces the field, so earlier references stop tracking
        // it.
        return items;
    }

    public FtpSettings getSelectedItem() {
        return selectedItem;
    }

    public ArrayList<FtpSettings> getSecondaryItems() {
        return secondaryItems;
    }

    public void setSelectedItem(FtpSettings selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public void onTaskResult(ProgressTask task) {
        // Only completed, dismissed tasks are applied.
        if (task.isCancelled() || !task.isDismissed()) return;

        if (task instanceof LoadAuthorisedSharesTask) {
            LoadAuthorisedSharesTask.AuthorisedSharesResult result =
                    ((LoadAuthorisedSharesTask) task).getResult();
            // The authorised shares go to the secondary list, and all shares from the load below
            // go to the main list.
            secondaryItems = result.getShares();
            Collections.sort(secondaryItems);

        } else if (task instanceof LoadShareTask) {
            FtpSettings result =
                    ((LoadShareTask) task).getResult();
            // Loading one share and setting the default share both store their result as the
            // selection.
            selectedItem = result;

        } else if (task instanceof LoadSharesTask) {
            LoadSharesTask.SharesResult result =
                    ((LoadSharesTask) task).getResult();
            items = result.getShares();
            Collections.sort(items);

        } else if (task instanceof SetDefaultShareTask) {
            FtpSettings result =
                    ((SetDefaultShareTask) task).getResult();
            selectedItem = result;

        } else if (task instanceof SetAuthorisedSharesTask) {
            // do nothing

        } else if (task instanceof SaveShareTask) {
            FtpSettings received =
                    ((SaveShareTask) task).getResult();
            // remove any existing item with the saved id
            Integer id = received.getSettingsId();
            Iterator<FtpSettings> iterator = items.iterator();
            while (iterator.hasNext()) {
                FtpSettings entry = iterator.next();
                if (entry.getSettingsId().equals(id)) {
                    iterator.remove();
                    break;
                }
            }
            // add the saved item
            items.add(received);
            // sort the list
            Collections.sort(items);
            // check the selected item
            if (selectedItem != null && selectedItem.getSettingsId().equals(id)) {
                selectedItem = received;
            }

        } else if (task instanceof DeleteSharesTask) {
            FtpSettings[] result =
                    ((DeleteSharesTask) task).getResult();
            // The result is an array, so Arrays.asList wraps it for removeAll. Removal keeps
            // order, so there is no re-sort.
            items.removeAll(Arrays.asList(result));

        } else if (task instanceof CreateShareTask) {
            FtpSettings item =
                    ((CreateShareTask) task).getResult();
            // Appended and then sorted, with no check for an existing settings id.
            items.add(item);
            Collections.sort(items);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the lists and the selection through activity recreation.
        setRetainInstance(true);
    }
}
