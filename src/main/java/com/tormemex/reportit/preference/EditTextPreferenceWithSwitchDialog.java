/*
 * Dialog for the switch preference that adds a labeled switch able to lock the value field and the
 * default button. On first creation the switch settings are copied from the preference, and on
 * recreation from the fragment's bundle. They are then bound to the views. Turning the switch on
 * overwrites the field and remembers the earlier text, so turning it off puts that text back.
 */
package com.tormemex.reportit.preference;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.app.R;

public class EditTextPreferenceWithSwitchDialog extends EditTextPreferenceWithDefaultDialog {
  private int toggleTextId;
  /**
   * Dialog-local copy; in this class, changing the switch updates only this field, not the
   * preference.
   */
  private boolean isToggled;
  private boolean disableWhenSwitchEnabled;
  private boolean defaultVisible;
  private EditText valueEditText;
  private Button defaultButton;
  /**
   * Holds the text from before the switch was turned on; it is saved in the bundle so a recreated
   * dialog can still restore it.
   */
  private String valueBeforeDisable;

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    outState.putInt("EditTextPreferenceWithSwitchCompat.toggleTextId", toggleTextId);
    outState.putBoolean("EditTextPreferenceWithSwitchCompat.isToggled", isToggled);
    outState.putBoolean("EditTextPreferenceWithSwitchCompat.disableWhenSwitchEnabled", disableWhenSwitchEnabled);
    outState.putBoolean("EditTextPreferenceWithSwitchCompat.defaultVisible", defaultVisible);
    outState.putString("EditTextPreferenceWithSwitchCompat.valueBeforeDisable", valueBeforeDisable);
  }

  @Override
  protected void onBindDialogView(View rootView) {
    super.onBindDialogView(rootView);

    valueEditText = rootView.findViewById(R.id.edit);
    defaultButton = rootView.findViewById(R.id.defaultButton);

    ((TextView) rootView.findViewById(R.id.toggleText)).setText(AppContext.getString2(toggleTextId));
    // The initial locking applies only when the preference asks for it; otherwise the fields start
    // enabled even with the switch on.
    if (disableWhenSwitchEnabled) {
      defaultButton.setEnabled(!isToggled);
      valueEditText.setEnabled(!isToggled);
    }
    defaultButton.setVisibility(defaultVisible ? View.VISIBLE : View.GONE);

    Switch upSwitch = rootView.findViewById(R.id.toggle);
    upSwitch.setChecked(isToggled);
    upSwitch.setVisibility(((EditTextPreferenceWithSwitch) getPreference()).isSwitchVisible() ? View.VISIBLE : View.GONE);
    upSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unlike the initial bind, a change always enables or disables the fields, whatever
        // disableWhenSwitchEnabled says.
        isToggled = isChecked;
        defaultButton.setEnabled(!isChecked);
        valueEditText.setEnabled(!isChecked);

        if (isChecked) {
          // Saves the typed text before overwriting it, so unchecking puts it back.
          valueBeforeDisable = valueEditText.getText().toString();
          valueEditText.setText("\0");
        } else {
          valueEditText.setText(valueBeforeDisable);
        }
      }
    });
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    // valueBeforeDisable is set here only from the bundle; on first creation it stays null until
    // the switch is turned on.
    if (savedInstanceState == null) {
      EditTextPreferenceWithSwitch pref = (EditTextPreferenceWithSwitch) getPreference();
      toggleTextId = pref.getToggleTextId();
      isToggled = pref.isToggled();
      disableWhenSwitchEnabled = pref.isDisableWhenSwitchEnabled();
      defaultVisible = pref.isDefaultVisible();
    } else {
      toggleTextId = savedInstanceState.getInt("EditTextPreferenceWithSwitchCompat.toggleTextId");
      isToggled = savedInstanceState.getBoolean("EditTextPreferenceWithSwitchCompat.isToggled");
      disableWhenSwitchEnabled = savedInstanceState.getBoolean("EditTextPreferenceWithSwitchCompat.disableWhenSwitchEnabled");
      defaultVisible = savedInstanceState.getBoolean("EditTextPreferenceWithSwitchCompat.defaultVisible");
      valueBeforeDisable = savedInstanceState.getString("EditTextPreferenceWithSwitchCompat.valueBeforeDisable");
    }
  }
}
