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

    private SettingsStore settings;
    private Boolean usingDefaults;

    public static SmartStreamSettingsFragment newInstance(boolean isUserAndUsingDefaults, String username) {
        final Bundle b = new Bundle();

        b.putBoolean("IS_USER_AND_USING_DEFAULTS_ARG", isUserAndUsingDefaults);
        b.putString("USERNAME", username);

        SmartStreamSettingsFragment fragment = new SmartStreamSettingsFragment();
        fragment.q1(b);
        return fragment;
    }

    private void updateSettingsView() {

        ListPreference jbmPref = (ListPreference) h("jitterBufferType");

        EditTextPreferenceWithDefault fjdPref =
                (EditTextPreferenceWithDefault) h("fixedJitterDepth");

        EditTextPreferenceWithDefault mjdPref =
                (EditTextPreferenceWithDefault) h("maximumJitterDepth");

        ListPreference fecPref = (ListPreference) h("sendFecType");

        jbmPref.V0(String.valueOf(settings.getJitterBufferMode().value));
        jbmPref.p0(!usingDefaults);
        JitterBufferMode jbm = settings.getJitterBufferMode();
        jbmPref.y0(jbm.labelRes);

        fjdPref.setCurrentText(String.valueOf(settings.getFixedJitterDepth()));
        fjdPref.p0(!usingDefaults);
        fjdPref.z0(settings.getFixedJitterDepth() + " ms");
        fjdPref.C0(jbm == JitterBufferMode.FIXED_JITTER);
        fjdPref.setDefaultText(String.valueOf(300));
        fjdPref.setValidator(new EditTextPreferenceWithInputType.TextProvider() {
            @Override
            public String extractText(EditText editText) {
                String val = editText.getText().toString();
                Integer min = 0, max = 5000;

                if (!StringUtils.isNumeric(val)) {
                    return O(R.string.error_number_range, min, max);

                } else {
                    Double value = Double.parseDouble(val);
                    if (value < min || value > max) {
                        return O(R.string.error_number_range, min, max);
                    }
                }

                return null;
            }
        });

        mjdPref.setCurrentText(String.valueOf(settings.getMaximumJitterDepth()));
        mjdPref.p0(!usingDefaults);
        mjdPref.z0(settings.getMaximumJitterDepth() + " ms");
        // not used in fixed jitter mode
        mjdPref.C0(jbm != JitterBufferMode.FIXED_JITTER);
        mjdPref.setDefaultText(String.valueOf(1000));
        mjdPref.setValidator(new EditTextPreferenceWithInputType.TextProvider() {
            @Override
            public String extractText(EditText editText) {
                String val = editText.getText().toString();
                Integer min = 60, max = 5000;

                if (!StringUtils.isNumeric(val)) {
                    return O(R.string.error_number_range, min, max);

                } else {
                    Double value = Double.parseDouble(val);
                    if (value < min || value > max) {
                        return O(R.string.error_number_range, min, max);
                    }
                }

                return null;
            }
        });

        fecPref.V0(String.valueOf(settings.getFecLevel().value));
        fecPref.p0(!usingDefaults);
        fecPref.y0(settings.getFecLevel().labelRes);
        fecPref.C0(AudioMode.MUSIC.equals(settings.getAudioMode()));

        Preference pref = fecPref.y();
        if (pref != null)
            pref.C0(AudioMode.MUSIC.equals(settings.getAudioMode()));
    }

    @Override
    public void E0() {
        super.E0();
        G1().F().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void G0() {
        super.G0();

        final MainMenuActivity activity = (MainMenuActivity) n();

        activity.setTitle(R.string.smart_stream);

        final ActionBar bar = ((MainMenuActivity) n()).D();
        if (bar != null) {
            bar.t(true);
            bar.s(true);
            bar.v(true);
            bar.u(false);
        }

        usingDefaults = s().getBoolean("IS_USER_AND_USING_DEFAULTS_ARG");
        String username = s().getString("USERNAME");

        settings = usingDefaults || username == null ?
                activity.getDefaultSettings() : activity.getUserSettings(username);

        updateSettingsView();
    }

    @Override
    public void K1(Bundle savedInstanceState, String rootKey) {
        r1(false);
        S1(R.xml.report_it_settings_smartstream_form, rootKey);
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
            settings.setFixedJitterDepth(val == null ? 300 : Integer.valueOf(val));

        } else if ("maximumJitterDepth".equals(key)) {

            String val = sharedPreferences.getString(key, null);
            settings.setMaximumJitterDepth(val == null ? 1000 : Integer.valueOf(val));

        } else if ("sendFecType".equals(key)) {

            String val = sharedPreferences.getString(key, null);
            settings.setFecLevel(FecLevel.fromValue(Integer.valueOf(val)));
        }

        updateSettingsView();
    }

    @Override
    public void z0() {
        super.z0();
        G1().F().unregisterOnSharedPreferenceChangeListener(this);
    }
}
