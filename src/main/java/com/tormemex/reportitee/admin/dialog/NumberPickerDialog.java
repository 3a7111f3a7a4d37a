/*
 * Lets the user choose an integer within a minimum and maximum through a NumberPicker, starting
 * from a given value. Besides OK and Cancel, a Default button resets the picker to a preset value
 * and keeps the dialog open. onCreate loads the settings from the arguments, or after recreation
 * from saved state, where the current value is whatever the picker showed. onCreateDialog then
 * inflates the view and applies the range. Callers read the result with getPickerValue.
 */
package com.tormemex.reportitee.admin.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.tormemex.reportitee.admin.R;

public class NumberPickerDialog extends DialogFragment {

    /**
     * Assigned in onCreateDialog. onSaveInstanceState, getPickerValue and clearPickerFocus all
     * read it, so they rely on the dialog having been built.
     */
    NumberPicker picker;

    private int titleResId;
    private int currentValue;
    /**
     * Value the dialog opened with, carried through saved state unchanged.
     */
    private int startingValue;
    private int minValue;
    private int maxValue;
    private int defaultValue;
    private DialogInterface.OnClickListener confirmListener;

    public static NumberPickerDialog newInstance(int titleResId, int currentValue, int minValue, int maxValue, int defaultValue) {
        Bundle args = new Bundle();
        args.putInt("TITLE", titleResId);
        args.putInt("CURRENT_VALUE", currentValue);
        // Both keys start with the same number; only CURRENT_VALUE is later replaced, by the
        // picker's value when state is saved.
        args.putInt("STARTING_VALUE", currentValue);
        args.putInt("MIN", minValue);
        args.putInt("MAX", maxValue);
        args.putInt("DEFAULT_VALUE", defaultValue);
        NumberPickerDialog fragment = new NumberPickerDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("TITLE", titleResId);
        // Saves the picker's live value, so a recreated dialog shows the user's pending choice
        // rather than the starting one.
        savedInstanceState.putInt("CURRENT_VALUE", picker.getValue());
        savedInstanceState.putInt("STARTING_VALUE", startingValue);
        savedInstanceState.putInt("MIN", minValue);
        savedInstanceState.putInt("MAX", maxValue);
        savedInstanceState.putInt("DEFAULT_VALUE", defaultValue);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        View dialogView = getActivity().getLayoutInflater()
                .inflate(R.layout.number_picker_with_default, viewGroup, false);
        final AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(titleResId)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (confirmListener != null)
                            confirmListener.onClick(dialog, which);
                    }

                })
                .setNeutralButton(R.string.default_button_label, null)
                .setView(dialogView)
                .create();
        // The neutral button resets the picker without closing the dialog
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {

            @Override
            public void onShow(DialogInterface dialogInterface) {
                // This listener replaces AlertDialog's own button handling, so pressing Default
                // does not close the dialog. It is set in onShow because getButton returns the
                // buttons only once the dialog is shown.
                dialog.getButton(AlertDialog.BUTTON_NEUTRAL).setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // Only moves the picker; nothing is reported until OK is pressed.
                        picker.setValue(defaultValue);
                    }

                });
            }

        });
        picker = dialogView.findViewById(R.id.picker);
        picker.setMaxValue(maxValue);
        picker.setMinValue(minValue);
        picker.setValue(currentValue);
        // The layout's own Button1 is hidden; resetting goes through the dialog's neutral button
        // instead.
        View restoreButton = dialogView.findViewById(R.id.Button1);
        restoreButton.setVisibility(View.GONE);
        return dialog;
    }

    public void clearPickerFocus() {
        picker.clearFocus();
    }

    public int getPickerValue() {
        return picker.getValue();
    }

    public void setConfirmListener(DialogInterface.OnClickListener listener) {
        confirmListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state is used in preference to the arguments; both carry the same six keys.
        if (savedInstanceState != null) {
            titleResId = savedInstanceState.getInt("TITLE");
            currentValue = savedInstanceState.getInt("CURRENT_VALUE");
            startingValue = savedInstanceState.getInt("STARTING_VALUE");
            minValue = savedInstanceState.getInt("MIN");
            maxValue = savedInstanceState.getInt("MAX");
            defaultValue = savedInstanceState.getInt("DEFAULT_VALUE");
        } else {
            titleResId = getArguments().getInt("TITLE");
            currentValue = getArguments().getInt("CURRENT_VALUE");
            startingValue = getArguments().getInt("STARTING_VALUE");
            minValue = getArguments().getInt("MIN");
            maxValue = getArguments().getInt("MAX");
            defaultValue = getArguments().getInt("DEFAULT_VALUE");
        }
    }

}
