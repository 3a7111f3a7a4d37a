/*
 * Edits the jitter buffer and forward error correction values of one SettingsStore taken from the
 * activity. It uses the defaults when following the defaults or when no username is given, and the
 * user's settings otherwise. onStart reads the arguments, fetches that store and fills the
 * controls. onSharedPreferenceChanged writes each change straight into the same store and redraws,
 * and nothing is sent to the service here. The listener is registered in onResume, after onStart
 * has set settings, and removed in onPause.
 */
package com.tormemex.reportitee.admin.settings2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.EditText;

import androidx.appcompat.app.ActionBar;
import androidx.preference.ListPreference;
import androidx.preference.Preference;

import app.model.AudioMode;
import app.model.FecLevel;
import app.model.JitterBufferMode;
import app.model.SettingsStore;

import com.tormemex.reportit.preference.EditTextPreferenceWithDefault;
import com.tormemex.reportit.preference.EditTextPreferenceWithInputType;
import com.tormemex.reportit.preference.CustomPreferenceDialogFactory;
import com.tormemex.reportit.webservice.StringUtils;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;

public class SmartStreamSettingsFragment extends CustomPreferenceDialogFactory
        implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * The store being edited, exactly as the activity returned it, so changes go into that object.
     */
    private SettingsStore settings;
    /**
     * Disables every control when true; it is set in onStart before any control is filled.
     */
    private Boolean usingDefaults;

    public static SmartStreamSettingsFragment newInstance(boolean isUserAndUsingDefaults, String username) {
        final Bundle b = new Bundle();

        b.putBoolean("IS_USER_AND_USING_DEFAULTS_ARG", isUserAndUsingDefaults);
        b.putString("USERNAME", username);

        SmartStreamSettingsFragment fragment = new SmartStreamSettingsFragment();
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Rebuilds every control from settings. Visibility depends on the jitter mode and the audio
     * mode, so this runs again after each change.
     */
    private void updateSettingsView() {

        ListPreference jbmPref = findPreference("jitterBufferType");

        EditTextPreferenceWithDefault fjdPref =
                findPreference("fixedJitterDepth");

        EditTextPreferenceWithDefault mjdPref =
                findPreference("maximumJitterDepth");

        ListPreference fecPref = findPreference("sendFecType");

        jbmPref.setValue(String.valueOf(settings.getJitterBufferMode().value));
        jbmPref.setEnabled(!usingDefaults);
        JitterBufferMode jbm = settings.getJitterBufferMode();
        jbmPref.setSummary(jbm.labelRes);

        fjdPref.setText(String.valueOf(settings.getFixedJitterDepth()));
        fjdPref.setEnabled(!usingDefaults);
        fjdPref.setSummary(settings.getFixedJitterDepth() + " ms");
        // The fixed depth is shown only in fixed jitter mode, and the maximum depth only in the
        // other modes.
        fjdPref.setVisible(jbm == JitterBufferMode.FIXED_JITTER);
        fjdPref.setDefaultValue(String.valueOf(300));
        // Checks the typed text: it returns null for a number from 0 to 5000, otherwise the range
        // error message. For example 300 gives null, while 6000 or text with no number gives the
        // message.
        fjdPref.setTextProvider(new EditTextPreferenceWithInputType.TextProvider() {
            @Override
            public String extractText(EditText editText) {
                String val = editText.getText().toString();
                Integer min = 0, max = 5000;

                if (!StringUtils.isNumeric(val)) {
                    return getString(R.string.error_number_range, min, max);

                } else {
                    Double value = Double.parseDouble(val);
                    if (value < min || value > max) {
                        return getString(R.string.error_number_range, min, max);
                    }
                }

                return null;
            }
        });

        mjdPref.setText(String.valueOf(settings.getMaximumJitterDepth()));
        mjdPref.setEnabled(!usingDefaults);
        mjdPref.setSummary(settings.getMaximumJitterDepth() + " ms");
        // not used in fixed jitter mode
        mjdPref.setVisible(jbm != JitterBufferMode.FIXED_JITTER);
        mjdPref.setDefaultValue(String.valueOf(1000));
        // Same check with a floor of 60, so 50 is refused here even though it passes the fixed
        // depth check.
        mjdPref.setTextProvider(new EditTextPreferenceWithInputType.TextProvider() {
            @Override
            public String extractText(EditText editText) {
                String val = editText.getText().toString();
                Integer min = 60, max = 5000;

                if (!StringUtils.isNumeric(val)) {
                    return getString(R.string.error_number_range, min, max);

                } else {
                    Double value = Double.parseDouble(val);
                    if (value < min || value > max) {
                        return getString(R.string.error_number_range, min, max);
                    }
                }

                return null;
            }
        });

        fecPref.setValue(String.valueOf(settings.getFecLevel().value));
        fecPref.setEnabled(!usingDefaults);
        fecPref.setSummary(settings.getFecLevel().labelRes);
        // FEC applies only in music mode; the list and its parent group are hidden otherwise.
        fecPref.setVisible(AudioMode.MUSIC.equals(settings.getAudioMode()));

        Preference pref = fecPref.getParent();
        if (pref != null)
            pref.setVisible(AudioMode.MUSIC.equals(settings.getAudioMode()));
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        final MainMenuActivity activity = (MainMenuActivity) getActivity();

        activity.setTitle(R.string.smart_stream);

        final ActionBar bar = ((MainMenuActivity) getActivity()).getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowHomeEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowTitleEnabled(true);
            bar.setDisplayUseLogoEnabled(false);
        }

        // The arguments and store are read on every start, so returning from another screen picks
        // up the store the activity holds at that point.
        usingDefaults = getArguments().getBoolean("IS_USER_AND_USING_DEFAULTS_ARG");
        String username = getArguments().getString("USERNAME");

        settings = usingDefaults || username == null ?
                activity.getDefaultSettings() : activity.getUserSettings(username);

        updateSettingsView();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        setHasOptionsMenu(false);
        setPreferencesFromResource(R.xml.report_it_settings_smartstream_form, rootKey);
    }

    /**
     * Copies a changed preference into the settings being edited
     * and refreshes the screen, since one control can change another.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        if ("jitterBufferType".equals(key)) {

            String val = sharedPreferences.getString(key, null);
            settings.setJitterBufferMode(JitterBufferMode.fromValue(Integer.valueOf(val)));

        } else if ("fixedJitterDepth".equals(key)) {

            String val = sharedPreferences.getString(key, null);
            // A cleared value falls back to 300 here and 1000 below, matching the defaults given
            // to the two text preferences.
            settings.setFixedJitterDepth(val == null ? 300 : Integer.valueOf(val));

        } else if ("maximumJitterDepth".equals(key)) {

            String val = sharedPreferences.getString(key, null);
            settings.setMaximumJitterDepth(val == null ? 1000 : Integer.valueOf(val));

        } else if ("sendFecType".equals(key)) {

            String val = sharedPreferences.getString(key, null);
            settings.setFecLevel(FecLevel.fromValue(Integer.valueOf(val)));
        }

        // Redrawing lets a jitter mode change switch which depth field is visible.
        updateSettingsView();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, so preference changes made while paused are not written into
        // settings.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
}
