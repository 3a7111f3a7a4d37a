package com.tormemex.reportitee.admin.dialog;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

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
        return builder()
                .setSingleChoiceItems(itemsResId, checkedItem, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        checkedItem = which;
                    }

                })
                .create();
    }

    public int getSelectedPosition() {
        return checkedItem;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle state = savedInstanceState != null ? savedInstanceState : getArguments();
        itemsResId = state.getInt("ITEMS");
        checkedItem = state.getInt("CHECKED_ITEM");
    }

}
