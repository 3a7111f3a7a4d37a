/*
 * Shows the advanced call settings as a preference screen and keeps a SettingsStore in sync with
 * it. onStart picks the store from the activity: the default settings, or those of the named user.
 * Every change the screen writes to shared preferences is copied into the store by
 * onSharedPreferenceChanged, and then all widgets are refreshed from the store. The listener is
 * registered in onResume and removed in onPause. When the defaults are in use, all controls are
 * shown but disabled.
 */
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
    /**
     * Taken from the arguments in onStart, so it is null before the first onStart.
     */
    private Boolean usingDefaults;
    private String userName;

    /**
     * The flag and user name are stored in the arguments so they survive fragment re-creation and
     * are read back in onStart.
     */
    public static AdvancedSettingsFragment newInstance(boolean isUserAndUsingDefaults, String username) {
        Bundle args = new Bundle();
        args.putBoolean("IS_USER_AND_USING_DEFAULTS", isUserAndUsingDefaults);
        args.putString("USERNAME", username);

        AdvancedSettingsFragment fragment = new AdvancedSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private void updatePreferenceViews() {
        // Skipped until onStart has loaded a store.
        if(settings != null) {
            SwitchPreferenceCompat autoReconnect = findPreference("autoReconnect");
            ListPreference callerIdPref = findPreference("callerId");
            EditTextPreference callerIdCustom = findPreference("callerIdCustom");
            ListPreference audioRoutePref = findPreference("audioRoute");
            SwitchPreferenceCompat allowUserReneg = findPreference("allowUserReneg");
            ListPreference viaPref = findPreference("via");

            SwitchPreferenceCompat allowSmartStreamPlus = findPreference("allowSmartStreamPlus");
            ListPreference viaPlusPref = findPreference("viaPlus");

            autoReconnect.setChecked(settings.isAutoReconnect());
            autoReconnect.setEnabled(!usingDefaults);

            // The store holds the caller id as an int. It is mapped to its type so the list value,
            // the summary and the custom field's visibility all come from one value.
            CallerIdType callerId = CallerIdType.fromValue(settings.getCallerId());
            callerIdPref.setValue(String.valueOf(callerId.getValue()));
            callerIdPref.setEnabled(!usingDefaults);
            callerIdPref.setSummary(callerId.getDisplayName());

            callerIdCustom.setText(settings.getCallerIdCustom());
            callerIdCustom.setEnabled(!usingDefaults);
            callerIdCustom.setSummary(settings.getCallerIdCustom());
            // The custom caller id text is shown only when the CUSTOM type is selected.
            callerIdCustom.setVisible(callerId == CallerIdType.CUSTOM);

            audioRoutePref.setValue(String.valueOf(settings.getAudioRoute()));
            audioRoutePref.setEnabled(!usingDefaults);
            audioRoutePref.setSummary(AudioRouteType.fromIndex(settings.getAudioRoute()).toString());

            allowUserReneg.setChecked(settings.isAllowUserReneg());
            allowUserReneg.setEnabled(!usingDefaults);

            viaPref.setValue(settings.getVia().getValue());
            viaPref.setEnabled(!usingDefaults);
            viaPref.setSummary(settings.getVia().getDisplayName());

            allowSmartStreamPlus.setChecked(settings.isAllowSmartStreamPlus());
            allowSmartStreamPlus.setEnabled(!usingDefaults);

            viaPlusPref.setValue(settings.getViaPlus().getValue());
            viaPlusPref.setEnabled(!usingDefaults);
            viaPlusPref.setSummary(settings.getViaPlus().getDisplayName());
            // The Plus via choice is shown only while Smart Stream Plus is allowed.
            viaPlusPref.setVisible(settings.isAllowSmartStreamPlus());
        }
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Options menu is turned off; the XML resource supplies the whole screen.
        setHasOptionsMenu(false);
        setPreferencesFromResource(R.xml.report_it_settings_advanced_form, rootKey);
    }

    @Override
    public void onResume() {
        super.onResume();

        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStart() {
        super.onStart();

        MainMenuActivity mainActivity = (MainMenuActivity) getActivity();
        mainActivity.setTitle(R.string.advanced);
        ActionBar actionBar = mainActivity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
        }

        // Load the settings of the user, or the default settings
        usingDefaults = getArguments().getBoolean("IS_USER_AND_USING_DEFAULTS");
        userName = getArguments().getString("USERNAME");
        // Default settings are used when the defaults flag is set, and also when no user name was
        // passed.
        if (usingDefaults || userName == null) {
            settings = mainActivity.getDefaultSettings();
        } else {
            settings = mainActivity.getUserSettings(userName);
        }
        updatePreferenceViews();
    }

    @Override
    public void onPause() {
        super.onPause();

        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Each branch converts the stored preference back to the store's type before refreshing
        // the views.
        if("autoReconnect".equals(key)) {
            settings.setAutoReconnect(sharedPreferences.getBoolean(key, false));
        }
        else if("callerId".equals(key)) {
            String value = sharedPreferences.getString(key, null);
            // A missing caller id falls back to the TIESERVER_SIMPLE_USER_NAME type. Any other
            // value must parse as an integer, or Integer.valueOf throws NumberFormatException.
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
            // A missing audio route is stored as -1.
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
        // Runs for every key, including unknown ones, so dependent visibility always follows the
        // latest store values.
        updatePreferenceViews();
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {
        String preferenceKey = preference.getKey();
        if (preferenceKey != null) {
            MainMenuActivity mainActivity = (MainMenuActivity) getActivity();
            switch (preferenceKey) {
                // Opens the Smart Stream settings with the same defaults flag and user name as
                // this screen. All keys still fall through to the superclass handler.
                case "viewSmartStreamSettings":
                    mainActivity.showSmartStreamSettings(usingDefaults, userName);
                    break;
            }
        }
        return super.onPreferenceTreeClick(preference);
    }
}
