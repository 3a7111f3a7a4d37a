package com.tormemex.reportit.preference;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tormemex.reportit.app.ResourceIds;

public class EditTextPreferenceWithDefaultDialog extends EditTextPreferenceDialog {
  private EditText valueEditText;

  @Override
  protected void K1(View view) {
    super.K1(view);

    valueEditText = view.findViewById(ResourceIds.edit);

    Button defaultButton = view.findViewById(ResourceIds.defaultButton);
    defaultButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        String defaultValue = ((EditTextPreferenceWithDefault) I1()).getDefaultValue();
        valueEditText.setText(defaultValue);
      }
    });
  }
}
