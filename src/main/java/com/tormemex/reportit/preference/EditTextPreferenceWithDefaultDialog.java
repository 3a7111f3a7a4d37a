/*
 * Adds a button to the text preference dialog that fills the edit field with the preference's
 * default value.
 */
package com.tormemex.reportit.preference;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tormemex.reportit.app.R;

public class EditTextPreferenceWithDefaultDialog extends EditTextPreferenceDialog {
  private EditText valueEditText;

  @Override
  protected void onBindDialogView(View view) {
    super.onBindDialogView(view);

    valueEditText = view.findViewById(R.id.edit);

    Button defaultButton = view.findViewById(R.id.defaultButton);
    defaultButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // The cast holds because the factory creates this dialog only for
        // EditTextPreferenceWithDefault.
        String defaultValue = ((EditTextPreferenceWithDefault) getPreference()).getDefaultValue();
        valueEditText.setText(defaultValue);
      }
    });
  }
}
