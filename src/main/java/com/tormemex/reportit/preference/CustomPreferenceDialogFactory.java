/*
 * Picks a dialog fragment for each custom preference type when the screen asks to show one. It
 * passes the dialog the preference key and sets this fragment as its target, then shows it.
 * Unknown types, or a missing fragment manager, fall back to the library's default dialog.
 */
package com.tormemex.reportit.preference;

import android.os.Bundle;

import androidx.preference.Preference;
import androidx.preference.PreferenceDialogFragmentCompat;
import androidx.preference.PreferenceFragmentCompat;

public abstract class CustomPreferenceDialogFactory extends PreferenceFragmentCompat {

  @Override
  public void onDisplayPreferenceDialog(Preference preference) {
    PreferenceDialogFragmentCompat dialogFragment = null;
    // The first matching type wins, so this order decides the dialog for a preference that is an
    // instance of more than one listed type.
    if (preference instanceof EditTextPreferenceWithSwitch) {
      dialogFragment = new EditTextPreferenceWithSwitchDialog();
    } else if (preference instanceof EditTextPreferenceWithDefault) {
      dialogFragment = new EditTextPreferenceWithDefaultDialog();
    } else if (preference instanceof EditPasswordPreference) {
      dialogFragment = new EditPasswordPreferenceDialog();
    } else if (preference instanceof ViewPreferenceWithButtons) {
      dialogFragment = new UrlPreferenceView();
    } else if (preference instanceof EditTextPreferenceWithInputType) {
      dialogFragment = new EditTextPreferenceDialog();
    } else if (preference instanceof ListPreferenceCustom) {
      dialogFragment = new ListPreferenceCustomDialog();
    }

    if (dialogFragment != null && getFragmentManager() != null) {
      Bundle bundle = new Bundle(1);
      // The dialog finds its preference by this key through the target fragment set below.
      bundle.putString("key", preference.getKey());
      dialogFragment.setArguments(bundle);
      dialogFragment.setTargetFragment(this, 0);
      dialogFragment.show(getFragmentManager(), "androidx.preference.PreferenceFragment.DIALOG");
    } else {
      super.onDisplayPreferenceDialog(preference);
    }
  }
}
