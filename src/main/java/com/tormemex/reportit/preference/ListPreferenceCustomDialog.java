/*
 * Plain list dialog that the factory shows for ListPreferenceCustom preferences.
 */
package com.tormemex.reportit.preference;

import androidx.preference.ListPreferenceDialogFragmentCompat;

public class ListPreferenceCustomDialog extends ListPreferenceDialogFragmentCompat {
}
