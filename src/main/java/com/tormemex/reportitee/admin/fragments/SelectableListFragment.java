/*
 * Retained fragment that caches codec contacts for admin screens. It holds a main list, a
 * secondary list, a selected contact and a selected id. onTaskResult drops cancelled or
 * undismissed tasks and then updates state by task type. List loads replace and sort a list, the
 * single-codec and default tasks set the selection, and the details task records only an id. A
 * save replaces or appends one entry and refreshes the selection if the ids match, and an add
 * appends one entry. Callers read these values through the getters and may set the selection
 * themselves.
 */
package com.tormemex.reportitee.admin.fragments;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import app.model.TiePhoneContact;
import app.task.ProgressTask;
import app.task.TaskResultHandler;
import app.tasks.remote.LoadAllCodecsTask;
import app.tasks.remote.LoadAuthorisedCodecsTask;
import app.tasks.remote.LoadCodecDetailsTask;
import app.tasks.remote.LoadCodecListTask;
import app.tasks.remote.LoadCodecTask;

import com.tormemex.reportitee.admin.codecs.AddCodecTask;
import com.tormemex.reportitee.admin.codecs.DefaultCodecTask;
import com.tormemex.reportitee.admin.codecs.SaveCodecTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * A Fragment that handles tasks and returns generic data items as a list
 */
public class SelectableListFragment extends Fragment implements TaskResultHandler {

    /**
     * Both lists start empty so the getters never return null before a load.
     */
    private ArrayList<TiePhoneContact> items = new ArrayList<>();
    private ArrayList<TiePhoneContact> secondaryItems = new ArrayList<>();
    /**
     * Null until a codec or default codec task completes or a caller sets it.
     */
    private TiePhoneContact selectedItem;
    /**
     * An Integer so it can hold null when the details task returns no codec.
     */
    private Integer selectedId;

    public static SelectableListFragment newInstance() {
        Bundle bundle = new Bundle();
        SelectableListFragment fragment;
        fragment = new SelectableListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public ArrayList<TiePhoneContact> getItems() {
        // Returns the live list. Loads replace the field, so a held reference goes stale.
        return items;
    }

    public TiePhoneContact getSelectedItem() {
        return selectedItem;
    }

    public Integer getSelectedId() {
        return selectedId;
    }

    public ArrayList<TiePhoneContact> getSecondaryItems() {
        return secondaryItems;
    }

    public void setSelectedItem(TiePhoneContact selectedItem) {
        this.selectedItem = selectedItem;
    }

    public void setSelectedId(Integer selectedId) {
        this.selectedId = selectedId;
    }

    @Override
    public void onTaskResult(ProgressTask task) {
        // Only completed and dismissed tasks change state.
        if (task.isCancelled() || !task.isDismissed()) return;

        if (task instanceof LoadCodecListTask) {
            LoadCodecListTask.CodecListResult result =
                    ((LoadCodecListTask) task).getResult();
            // The main list comes from the codec list task, and the secondary list from the
            // all-codecs task below.
            items = result.getCodecs();
            Collections.sort(items);

        } if (task instanceof LoadAllCodecsTask) {
            LoadAllCodecsTask.CodecListResult result =
                    ((LoadAllCodecsTask) task).getResult();
            secondaryItems = result.getCodecs();
            Collections.sort(secondaryItems);

        } else if (task instanceof LoadCodecTask) {
            LoadCodecTask.CodecResult result =
                    ((LoadCodecTask) task).getResult();
            selectedItem = result.getCodec();

        } else if (task instanceof LoadCodecDetailsTask) {
            LoadCodecDetailsTask.CodecResult result =
                    ((LoadCodecDetailsTask) task).getResult();
            // Stores just the codec's id, or null when the result carries no codec.
            selectedId = result.getCodec()==null
                    ? null
                    : result.getCodec().getId();

        } else if (task instanceof LoadAuthorisedCodecsTask) {
            LoadAuthorisedCodecsTask.AuthorisedCodecsResult result =
                    ((LoadAuthorisedCodecsTask) task).getResult();
            // Replaces the secondary list in the order the result gives, without sorting.
            secondaryItems = result.getCodecs();

        } else if (task instanceof DefaultCodecTask) {
            DefaultCodecTask.DefaultCodecResult result =
                    ((DefaultCodecTask) task).getResult();
            selectedItem = result.getCodec();

        } else if (task instanceof SaveCodecTask) {
            TiePhoneContact received =
                    ((SaveCodecTask) task).getResult();
            // remove any existing item with the saved id
            Integer id = received.getId();
            Iterator<TiePhoneContact> iterator = items.iterator();
            while (iterator.hasNext()) {
                TiePhoneContact entry = iterator.next();
                if (entry.getId().equals(id)) {
                    iterator.remove();
                    break;
                }
            }
            // add the saved item
            items.add(received);
            // sort the list
            Collections.sort(items);
            // check the selected item
            if (selectedItem != null && selectedItem.getId().equals(id)) {
                selectedItem = received;
            }

        } else if (task instanceof AddCodecTask) {
            TiePhoneContact item =
                    ((AddCodecTask) task).getResult();
            // Appended and sorted without checking for an existing id.
            items.add(item);
            Collections.sort(items);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the lists and the selections across configuration changes.
        setRetainInstance(true);
    }
}
