/*
 * Retained fragment that caches SIP contacts for screens that outlive configuration changes. It
 * keeps a main list, a secondary list and one selected contact. onTaskResult ignores cancelled or
 * undismissed tasks and picks a branch by task type. Load tasks replace and sort a list, the
 * default-contact tasks set the selection, a codec update upserts one contact, and a delete result
 * removes contacts from the main list. Callers can also set the selection directly.
 */
package com.tormemex.reportitee.admin.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.sip.config.SipContact;
import app.task.ProgressTask;
import app.task.TaskResultHandler;
import app.tasks.remote.LoadDefaultSipContactTask;
import app.tasks.remote.LoadSipContactListTask;
import app.tasks.remote.LoadSipContactsTask;

import com.tormemex.reportitee.admin.sipcontacts.CodecUpdateTask;
import com.tormemex.reportitee.admin.sipcontacts.DeleteSharesTask;
import com.tormemex.reportitee.admin.sipcontacts.UpdateDefaultContactTask;

import java.util.ArrayList;
import java.util.Collections;

/**
 * A Fragment that handles tasks and returns data items as a list
 */
public class ItemListFragment extends Fragment implements TaskResultHandler {

    /**
     * Both lists start empty so the getters never return null before a load.
     */
    private ArrayList<SipContact> items = new ArrayList<>();
    private ArrayList<SipContact> secondaryItems = new ArrayList<>();
    /**
     * Null until a default-contact task completes or a caller sets it.
     */
    private SipContact selectedItem;

    public static ItemListFragment newInstance() {
        Bundle bundle = new Bundle();
        ItemListFragment fragment;
        fragment = new ItemListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public ArrayList<SipContact> getItems() {
        // Returns the live list. A load replaces the field, so earlier references are not updated.
        return items;
    }

    public SipContact getSelectedItem() {
        return selectedItem;
    }

    public ArrayList<SipContact> getSecondaryItems() {
        return secondaryItems;
    }

    public void setSelectedItem(SipContact selectedItem) {
        this.selectedItem = selectedItem;
    }

    @Override
    public void onTaskResult(ProgressTask task) {
        // Only results of tasks that ran to completion and were dismissed are applied.
        if (task.isCancelled() || !task.isDismissed()) return;

        if (task instanceof LoadSipContactListTask) {
            LoadSipContactListTask.SipContactListResult result =
                    ((LoadSipContactListTask) task).getResult();
            // The main list comes from the list task, and the secondary list from the other
            // contacts task below.
            items = result.getContacts();
            Collections.sort(items);

        } else if (task instanceof LoadSipContactsTask) {
            LoadSipContactsTask.SipContactListResult result =
                    ((LoadSipContactsTask) task).getResult();
            secondaryItems = result.getContacts();
            Collections.sort(secondaryItems);

        } else if (task instanceof LoadDefaultSipContactTask) {
            LoadDefaultSipContactTask.DefaultContactResult result =
                    ((LoadDefaultSipContactTask) task).getResult();
            // Both the load and the update of the default contact end by storing that contact as
            // the selection.
            selectedItem = result.getContact();

        } else if (task instanceof UpdateDefaultContactTask) {
            UpdateDefaultContactTask.ContactResult result =
                    ((UpdateDefaultContactTask) task).getResult();
            selectedItem = result.getContact();

        } else if (task instanceof CodecUpdateTask) {
            SipContact contact =
                    ((CodecUpdateTask) task).getResult();
            // indexOf matches by equals. For example, an existing equal contact at index 4 is
            // overwritten in place, and a contact with no match (-1) is appended. Either way the
            // list is then sorted.
            int index = items.indexOf(contact);
            if (index == -1) {
                items.add(contact);
            } else {
                items.set(index, contact);
            }
            Collections.sort(items);

        } else if (task instanceof DeleteSharesTask) {
            DeleteSharesTask.DeleteSharesResult result =
                    ((DeleteSharesTask) task).getResult();
            // Removal by equals keeps the remaining order, so no sort follows.
            items.removeAll(result.getShares());
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps the lists and the selection when the activity is recreated.
        setRetainInstance(true);
    }
}
