/*
 * Password dialog that requires two matching entries of at least six characters before it commits.
 * When the dialog is shown, it replaces the positive button's click handler. A failed check leaves
 * the dialog open with an error under the offending field. A passing check forwards the positive
 * click and dismisses.
 */
package com.tormemex.reportit.preference;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.app.R;
import com.tormemex.reportit.app.StringResources;

public class EditPasswordPreferenceDialog extends EditTextPreferenceDialog {
  private TextInputEditText verifyEditText;
  private TextInputLayout verifyLayout;

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dialog = super.onCreateDialog(savedInstanceState);

    // Set after super, so it replaces any show listener the parent installed; the parent's
    // TextProvider check does not run for this dialog.
    dialog.setOnShowListener(new DialogInterface.OnShowListener() {
      @Override
      public void onShow(DialogInterface dialogInterface) {
        Button b = ((AlertDialog) dialogInterface).getButton(AlertDialog.BUTTON_POSITIVE);
        b.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            // Clears earlier errors so only the failure from this press is shown.
            editText.setError(null);
            editTextLayout.setError(null);
            verifyLayout.setError(null);
            // Mismatch is checked before length: "abc123" against "abc124" flags the verify field,
            // while "abc" against "abc" matches and then fails the six-character check on the
            // first field.
            if (!editText.getText().toString().equals(verifyEditText.getText().toString())) {
              verifyLayout.setError(AppContext.getString2(StringResources.error_password_mismatch));
            } else if (editText.getText().toString().length() < 6) {
              editTextLayout.setError(AppContext.getString2(StringResources.password_too_short));
            } else if (verifyEditText.getText().toString().length() < 6) {
              verifyLayout.setError(AppContext.getString2(StringResources.password_too_short));
            } else {
              // Records a positive result so onDialogClosed saves the text, then dismisses by hand
              // because the default auto-dismiss handler was replaced.
              EditPasswordPreferenceDialog.this.onClick(dialogInterface, AlertDialog.BUTTON_POSITIVE);
              dialogInterface.dismiss();
            }
          }
        });
      }
    });

    return dialog;
  }

  @Override
  protected void onBindDialogView(View view) {
    super.onBindDialogView(view);

    // The click handler reads these views, so the password layout has to provide both ids.
    verifyEditText = view.findViewById(R.id.verify);
    verifyLayout = view.findViewById(R.id.verifyLayout);
  }
}
