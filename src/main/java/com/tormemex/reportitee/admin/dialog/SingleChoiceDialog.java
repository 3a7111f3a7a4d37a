/*
 * Shows a single-choice list, built from a string array resource, in place of the message of the
 * AlertDialog that its superclass builds. newInstance stores the title, the items resource and the
 * checked position as arguments. onCreate reads the items and the checked position from saved
 * state if there is any, and from the arguments otherwise. Each tap updates checkedItem.
 * onSaveInstanceState keeps checkedItem across recreation, and getSelectedPosition reports it to
 * the caller.
 */
package com.tormemex.reportitee.admin.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * A MessageDialog that shows a list of items, one of them checked, in place of a message.
 */
public class SingleChoiceDialog extends MessageDialog {

    private int itemsResId;
    private int checkedItem;

    public static SingleChoiceDialog newInstance(int titleResId, int itemsResId, int checkedItem) {
        Bundle args = new Bundle();
        args.putInt("TITLE", titleResId);
        args.putInt("ITEMS", itemsResId);
        args.putInt("CHECKED_ITEM", checkedItem);
        SingleChoiceDialog fragment = new SingleChoiceDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("ITEMS", itemsResId);
        savedInstanceState.putInt("CHECKED_ITEM", checkedItem);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The cast relies on the superclass building an AlertDialog; the list then replaces that
        // dialog's view.
        AlertDialog dialog = (AlertDialog) super.onCreateDialog(savedInstanceState);
        ListView list = new ListView(getActivity());
        list.setId(android.R.id.list);
        list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(ArrayAdapter.createFromResource(getActivity(), itemsResId,
                android.R.layout.simple_list_item_single_choice));
        // Shows the restored or initial position as checked when the dialog opens.
        list.setItemChecked(checkedItem, true);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only taps change the choice; the list's check mark and this field move together.
                checkedItem = position;
            }

        });
        dialog.setView(list);
        return dialog;
    }

    /**
     * The position of the last tapped item, or the initial or restored position if nothing was
     * tapped.
     */
    public int getSelectedPosition() {
        return checkedItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation, saved state wins over the arguments, so a choice made before, say, a
        // rotation is not reset to the initial checked item.
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        itemsResId = state.getInt("ITEMS");
        checkedItem = state.getInt("CHECKED_ITEM");
    }

}
