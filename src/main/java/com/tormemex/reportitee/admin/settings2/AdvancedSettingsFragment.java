package com.tormemex.reportitee.admin.settings2;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.preference.EditTextPreference;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.model.AudioRouteType;
import app.model.CallerIdType;
import app.model.SettingsStore;
import app.model.ViaType;

import com.tormemex.reportit.preference.CustomPreferenceDialogFactory;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;

public class AdvancedSettingsFragment extends CustomPreferenceDialogFactory implements SharedPreferences.OnSharedPreferenceChangeListener {

    private SettingsStore settings;
    private Boolean usingDefaults;
    private String userName;

    public static AdvancedSettingsFragment newInstance(boolean isUserAndUsingDefaults, String username) {
        Bundle args = new Bundle();
        args.putBoolean("IS_USER_AND_USING_DEFAULTS", isUserAndUsingDefaults);
        args.putString("USERNAME", username);

        AdvancedSettingsFragment fragment = new AdvancedSettingsFragment();
        fragment.q1(args);
        return fragment;
    }

    private void updatePreferenceViews() {
        if(settings != null) {
            SwitchPreferenceCompat autoReconnect = (SwitchPreferenceCompat) h("autoReconnect");
            ListPreference callerIdPref = (ListPreference) h("callerId");
            EditTextPreference callerIdCustom = (EditTextPreference) h("callerIdCustom");
            ListPreference audioRoutePref = (ListPreference) h("audioRoute");
            SwitchPreferenceCompat allowUserReneg = (SwitchPreferenceCompat) h("allowUserReneg");
            ListPreference viaPref = (ListPreference) h("via");

            SwitchPreferenceCompat allowSmartStreamPlus = (SwitchPreferenceCompat) h("allowSmartStreamPlus");
            ListPreference viaPlusPref = (ListPreference) h("viaPlus");

            autoReconnect.J0(settings.isAutoReconnect());
            autoReconnect.p0(!usingDefaults);

            CallerIdType callerId = CallerIdType.fromValue(settings.getCallerId());
            callerIdPref.V0(String.valueOf(callerId.getValue()));
            callerIdPref.p0(!usingDefaults);
            callerIdPref.z0(callerId.getDisplayName());

            callerIdCustom.Q0(settings.getCallerIdCustom());
            callerIdCustom.p0(!usingDefaults);
            callerIdCustom.z0(settings.getCallerIdCustom());
            callerIdCustom.C0(callerId == CallerIdType.CUSTOM);

            audioRoutePref.V0(String.valueOf(settings.getAudioRoute()));
            audioRoutePref.p0(!usingDefaults);
            audioRoutePref.z0(AudioRouteType.fromValue(settings.getAudioRoute()).toString());

            allowUserReneg.J0(settings.isAllowUserReneg());
            allowUserReneg.p0(!usingDefaults);

            viaPref.V0(settings.getVia().getValue());
            viaPref.p0(!usingDefaults);
            viaPref.z0(settings.getVia().getDisplayName());

            allowSmartStreamPlus.J0(settings.isAllowSmartStreamPlus());
            allowSmartStreamPlus.p0(!usingDefaults);

            viaPlusPref.V0(settings.getViaPlus().getValue());
            viaPlusPref.p0(!usingDefaults);
            viaPlusPref.z0(settings.getViaPlus().getDisplayName());
            viaPlusPref.C0(settings.isAllowSmartStreamPlus());
        }
    }

    @Override
    public void K1(Bundle savedInstanceState, String rootKey) {
        r1(false);
        S1(R.xml.report_it_settings_advanced_form, rootKey);
    }

    @Override
    public void E0() {
        super.E0();

        G1().F().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void G0() {
        super.G0();

        MainMenuActivity mainActivity = (MainMenuActivity) n();
        mainActivity.setTitle(R.string.advanced);
        ActionBar actionBar = mainActivity.D();
        if (actionBar != null) {
            actionBar.t(true);
            actionBar.s(true);
            actionBar.v(true);
            actionBar.u(false);
        }

        // Load the settings of the user, or the default settings
        usingDefaults = s().getBoolean("IS_USER_AND_USING_DEFAULTS");
        userName = s().getString("USERNAME");
        if (usingDefaults || userName == null) {
            settings = mainActivity.getDefaultSettings();
        } else {
            settings = mainActivity.getUserSettings(userName);
        }
        updatePreferenceViews();
    }

    @Override
    public void z0() {
        super.z0();

        G1().F().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if("autoReconnect".equals(key)) {
            settings.setAutoReconnect(sharedPreferences.getBoolean(key, false));
        }
        else if("callerId".equals(key)) {
            String value = sharedPreferences.getString(key, null);
            if (value == null)
                settings.setCallerId(CallerIdType.TIESERVER_SIMPLE_USER_NAME.getValue());
            else
                settings.setCallerId(Integer.valueOf(value));
        }
        else if("callerIdCustom".equals(key)) {
            settings.setCallerIdCustom(sharedPreferences.getString(key, ""));
        }
        else if("audioRoute".equals(key)) {
            String value = sharedPreferences.getString(key, null);
            if (value == null)
                settings.setAudioRoute(-1);
            else
                settings.setAudioRoute(Integer.valueOf(value));
        }
        else if("allowUserReneg".equals(key)) {
            settings.setAllowUserReneg(sharedPreferences.getBoolean(key, false));
        }
        else if("via".equals(key)) {
            String value = sharedPreferences.getString(key, null);
            settings.setVia(ViaType.fromValue(value));
        }
        else if("allowSmartStreamPlus".equals(key)) {
            settings.setAllowSmartStreamPlus(sharedPreferences.getBoolean(key, false));
        }
        else if("viaPlus".equals(key)) {
            String value = sharedPreferences.getString(key, null);
            settings.setViaPlus(ViaType.fromValue(value));
        }
        updatePreferenceViews();
    }

    @Override
    public boolean f(Preference preference) {
        String preferenceKey = preference.v();
        if (preferenceKey != null) {
            MainMenuActivity mainActivity = (MainMenuActivity) n();
            switch (preferenceKey) {
                case "viewSmartStreamSettings":
                    mainActivity.showSmartStreamSettings(usingDefaults, userName);
                    break;
            }
        }
        return super.f(preference);
    }
}
