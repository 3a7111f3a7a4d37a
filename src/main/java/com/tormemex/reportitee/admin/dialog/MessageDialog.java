/*
 * Shows a confirmation dialog with a title resource, a message, an OK button and a Cancel button.
 * OK calls an optional confirm listener; Cancel only closes the dialog. onCreate reads the title
 * and message from newInstance's arguments, or from saved state after recreation, before
 * onCreateDialog builds the dialog from them.
 */
package com.tormemex.reportitee.admin.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.fragment.app.DialogFragment;

public class MessageDialog extends DialogFragment {

    private int titleResId;
    private String message;
    /**
     * Not written to the bundle, so after recreation it stays null until the caller sets it again.
     * Until then, OK only closes the dialog.
     */
    private DialogInterface.OnClickListener confirmListener;

    public static MessageDialog newInstance(int titleResId, String message) {
        Bundle args = new Bundle();
        args.putInt("TITLE", titleResId);
        args.putString("MESSAGE", message);
        MessageDialog fragment = new MessageDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("TITLE", titleResId);
        savedInstanceState.putString("MESSAGE", message);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(titleResId)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // With no listener set, the button just closes the dialog.
                        if (confirmListener != null)
                            confirmListener.onClick(dialog, which);
                    }

                })
                .setMessage(message)
                .create();
        return dialog;
    }

    public void setConfirmListener(DialogInterface.OnClickListener listener) {
        confirmListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is used in preference to the arguments; both use the same keys.
        if (savedInstanceState != null) {
            titleResId = savedInstanceState.getInt("TITLE");
            message = savedInstanceState.getString("MESSAGE");
        } else {
            titleResId = getArguments().getInt("TITLE");
            message = getArguments().getString("MESSAGE");
        }
    }

}
