/*
 * Lets the user edit a MAC address in a text field that reformats itself on every change. Input is
 * uppercased, stripped to hex digits, cut to twelve digits and regrouped in colon-separated pairs.
 * The OK button is enabled only while the text is a full six-pair address. The starting text comes
 * from the fragment arguments, or from saved state after recreation, which also restores the last
 * formatted text that the deletion check compares against. A confirm listener has to be set before
 * OK is pressed, and the caller reads the result with getMacAddress.
 */
package com.tormemex.reportitee.admin.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import app.ui.util.UiUtils;

import com.tormemex.reportitee.admin.R;

public class MacAddressDialog extends DialogFragment {

    /**
     * Text placed in the field when the view is built, before the watcher is attached.
     */
    private String initialMacAddress;
    /**
     * Text as it was before the current edit. The watcher uses it to tell whether a single deleted
     * character was a colon.
     */
    private String previousMacAddress;
    private EditText macEditText;
    private DialogInterface.OnClickListener confirmListener;

    /**
     * Drops every character that is not a hex digit, e.g. "aa-bb cc" becomes "aabbcc".
     */
    private String stripNonHex(String mac) {
        return mac.replaceAll("[^A-Fa-f0-9]", "");
    }

    // Groups up to 12 hex digits in pairs separated by colons
    private String formatMacAddress(String mac) {
        StringBuilder stringBuilder = new StringBuilder();
        int i = 0;
        int pairs = 0;
        // A colon follows each complete pair except the one ending at index 11, so "AABB" gives
        // "AA:BB:" and twelve digits give "AA:BB:CC:DD:EE:FF". Digits past the twelfth are
        // dropped.
        while (i < mac.length() && i < 12) {
            stringBuilder.append(mac.charAt(i));
            pairs++;
            if (pairs == 2) {
                if (i != 11)
                    stringBuilder.append(":");
                pairs = 0;
            }
            i++;
        }
        return stringBuilder.toString();
    }

    public static MacAddressDialog newInstance(String macAddress) {
        Bundle args = new Bundle();
        args.putString("INITIAL_MAC_ADDRESS", macAddress);
        MacAddressDialog fragment = new MacAddressDialog();
        fragment.setArguments(args);
        return fragment;
    }

    private void updateOkButtonState() {
        AlertDialog dialog = (AlertDialog) getDialog();
        timber.log.Timber.v(macEditText.getText().toString());
        // Accepts only uppercase hex and allows colon or dash separators. Text written by the
        // watcher is uppercase and uses colons only.
        if (macEditText.getText().toString().matches("^([0-9A-F]{2}[:-]){5}([0-9A-F]{2})$"))
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
        else
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
    }

    @Override
    public void onStart() {
        super.onStart();
        // AlertDialog buttons exist only after the dialog is shown, which super.onStart does. That
        // is why the OK state is first set here and not in onCreateDialog.
        updateOkButtonState();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putString("INITIAL_MAC_ADDRESS", initialMacAddress);
        savedInstanceState.putString("PREVIOUS_MAC_ADDRESS", previousMacAddress);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // After recreation, both strings come back from onSaveInstanceState and override the
        // values onCreate read from the arguments.
        if (savedInstanceState != null) {
            initialMacAddress = savedInstanceState.getString("INITIAL_MAC_ADDRESS");
            previousMacAddress = savedInstanceState.getString("PREVIOUS_MAC_ADDRESS");
        }
        ViewGroup viewGroup = getActivity().findViewById(android.R.id.content);
        View dialogView = getActivity().getLayoutInflater().inflate(R.layout.mac_address_dialog, viewGroup, false);
        macEditText = dialogView.findViewById(R.id.mac);
        // The starting text is set before the watcher is added, so it is shown as given and not
        // reformatted.
        if (initialMacAddress != null)
            macEditText.setText(initialMacAddress);

        macEditText.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String formatted = s.toString().toUpperCase();
                formatted = stripNonHex(formatted);
                formatted = formatMacAddress(formatted);
                // A single deleted separator also removes the digit before it
                if (before == 1 && count == 0) {
                    String separator = ":";
                    // previousMacAddress still holds the text before this edit, so the character
                    // at start is the one just removed.
                    String subStr = previousMacAddress.substring(start, start + 1);
                    if (separator.equals(subStr)) {
                        StringBuilder stringBuilder = new StringBuilder(formatted);
                        // Example: deleting the trailing colon of "AA:BB:" leaves "AA:BB" at start
                        // 5. Reformatting gives "AA:BB:" again, and deleting indices 4 to 5 yields
                        // "AA:B", so the colon and the B before it both go.
                        stringBuilder.delete(start - 1, start + 1);
                        formatted = stringBuilder.toString();
                    }
                }
                // Moves the cursor by the length change that formatting caused, then clamps it
                // into the text. Typing "C" at the end of "AA:B" gives s = "AA:BC" (start 4, count
                // 1) and formatted "AA:BC:", so the cursor lands at 4 + 1 + 6 - 5 = 6, the end.
                int newStart = start + count + formatted.length() - s.length();
                if (newStart < 0)
                    newStart = 0;
                else if (newStart > formatted.length())
                    newStart = formatted.length();
                // The watcher is detached while the formatted text is written back; otherwise
                // setText would call onTextChanged again from inside itself.
                macEditText.removeTextChangedListener(this);
                macEditText.setText(formatted);
                macEditText.setSelection(newStart);
                macEditText.addTextChangedListener(this);
                // Records this result as the baseline for the next deletion check.
                previousMacAddress = formatted;
                updateOkButtonState();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }

        });
        AlertDialog dialog = new AlertDialog.Builder(getActivity())
                .setTitle(R.string.mac_address)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dismiss();
                    }

                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Forwards OK to the caller's listener. The address itself is read
                        // afterwards through getMacAddress.
                        confirmListener.onClick(dialog, which);
                    }

                })
                .setView(dialogView)
                .create();
        UiUtils.setAdjustPan(dialog);
        return dialog;
    }

    public void clearMacFocus() {
        macEditText.clearFocus();
    }

    public String getMacAddress() {
        // Returns the field as displayed, which after any edit is the uppercase colon-grouped
        // form.
        return macEditText.getText().toString();
    }

    public void setConfirmListener(DialogInterface.OnClickListener listener) {
        confirmListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the arguments set by newInstance; getArguments is used without a null check.
        initialMacAddress = getArguments().getString("INITIAL_MAC_ADDRESS");
        // Seeds the deletion check with the starting text.
        previousMacAddress = initialMacAddress;
    }

}
