/*
 * Dialog fragment that edits the text of an input-type text preference. It loads the current text
 * on first creation, or from saved state on recreation, and applies the preference's input type
 * and typeface to the edit field. It writes the text back when the dialog closes with a positive
 * result. If the preference has a TextProvider, the positive button is rewired on show so the
 * provider can reject the value and show an error instead of closing.
 */
package com.tormemex.reportit.preference;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.DialogPreference;
import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;

import com.google.android.material.textfield.TextInputLayout;
import com.tormemex.reportit.app.R;

public class EditTextPreferenceDialog extends PreferenceDialogFragmentCompat implements DialogPreference.TargetFragment {
  EditText editText;
  TextInputLayout editTextLayout;
  private CharSequence savedText;

  /**
   * The cast assumes the fragment is only attached to that preference type or a subclass.
   */
  private EditTextPreferenceWithInputType getInputTypePreference() {
    return (EditTextPreferenceWithInputType) getPreference();
  }

  /**
   * Null from extractText means the text is valid; any other string becomes the field's error and
   * the dialog stays open.
   */
  private void onPositiveClick(DialogInterface dialog, View view) {
    editText.setError(null);

    String error = getInputTypePreference().getTextProvider().extractText(editText);
    if (error != null) {
      editTextLayout.setError(error);
    } else {
      // Marks the positive button as pressed so the base class passes true to onDialogClosed once
      // the dialog is dismissed.
      onClick(dialog, DialogInterface.BUTTON_POSITIVE);
      dialog.dismiss();
    }
  }

  /**
   * Must run after the dialog is shown, because AlertDialog creates its buttons then; replacing
   * the listener stops the default auto-dismiss.
   */
  private void setPositiveClickListener(DialogInterface dialog) {
    ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(view -> onPositiveClick(dialog, view));
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // Stores the text loaded in onCreate under the key that onCreate reads back after recreation.
    outState.putCharSequence("EditTextPreferenceWithInputTypeCompat.text", savedText);
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Dialog dialog = super.onCreateDialog(savedInstanceState);
    if (getInputTypePreference().getTextProvider() != null) {
      dialog.setOnShowListener(di -> setPositiveClickListener(di));
    }
    return dialog;
  }

  @Override
  protected void onBindDialogView(View rootView) {
    super.onBindDialogView(rootView);

    editText = rootView.findViewById(R.id.edit);
    editTextLayout = rootView.findViewById(R.id.editLayout);

    // The layout must provide R.id.edit, because every later step uses editText.
    if (editText == null) {
      throw new IllegalStateException("Dialog view must contain an EditText with id @android:id/edit");
    }

    editText.setText(savedText);

    // TYPE_NULL means the attribute was absent, so the layout's own input type is kept.
    if (getInputTypePreference().getInputType() != InputType.TYPE_NULL) {
      editText.setInputType(getInputTypePreference().getInputType());
    }

    if (getInputTypePreference().getTypeface() != null) {
      editText.setTypeface(getInputTypePreference().getTypeface());
    }
  }

  @Override
  public void onDialogClosed(boolean positiveResult) {
    if (positiveResult) {
      String value = editText.getText().toString();
      // The change listener can reject the value, in which case the preference keeps its old text.
      if (getInputTypePreference().callChangeListener(value)) {
        getInputTypePreference().setText(value);
      }
    }
  }

  @Override
  public Preference findPreference(CharSequence key) {
    return getPreference();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // First creation reads the preference; recreation reads the bundle, so the saved text wins.
    if (savedInstanceState == null) {
      savedText = getInputTypePreference().getText();
    } else {
      savedText = savedInstanceState.getCharSequence("EditTextPreferenceWithInputTypeCompat.text");
    }
  }

  @Override
  protected boolean needInputMethod() {
    return true;
  }
}
