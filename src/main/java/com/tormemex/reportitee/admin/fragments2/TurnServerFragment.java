/*
 * Edits the TURN host, port, user name and password of a SipConfiguration on a preference form. No
 * values are written to shared preferences before inflation. Instead, refreshPreferences sets the
 * host, port and user name text from config, and the password text is cleared right after
 * inflation. From onResume to onPause, each change is copied into config and the form is redrawn.
 */
package com.tormemex.reportitee.admin.fragments2;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import app.sip.config.SipConfiguration;
import com.tormemex.reportit.preference.CustomPreferenceDialogFactory;
import com.tormemex.reportit.preference.EditTextPreferenceWithDefault;
import com.tormemex.reportit.preference.EditTextPreferenceWithInputType;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;

public class TurnServerFragment extends CustomPreferenceDialogFactory implements SharedPreferences.OnSharedPreferenceChangeListener {
    private SipConfiguration config;
    private boolean usingDefaults;

    public static TurnServerFragment newInstance(SipConfiguration config, boolean isUserAndUsingDefaults) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("CONFIG", config);
        bundle.putBoolean("IS_USER_AND_USING_DEFAULTS", isUserAndUsingDefaults);
        TurnServerFragment fragment = new TurnServerFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Sets field text and summaries from config on every call, so the fields always open with
     * config's current values.
     */
    private void refreshPreferences() {
        EditTextPreferenceWithInputType host = findPreference("sipTurnHost");
        EditTextPreferenceWithDefault port = findPreference("sipTurnPort");
        EditTextPreferenceWithInputType username = findPreference("sipTurnUsername");
        EditTextPreferenceWithInputType password = findPreference("sipTurnPassword");

        host.setText(config.getTurnServerHost());
        host.setEnabled(!usingDefaults);
        host.setSummary(config.getTurnServerHost());

        port.setText(String.valueOf(config.getTurnServerPort()));
        port.setEnabled(!usingDefaults);
        port.setSummary(String.valueOf(config.getTurnServerPort()));
        // 3478 is the preference default, the same value an empty port entry falls back to below.
        port.setDefaultValue(String.valueOf(3478));

        username.setText(config.getTurnUserName());
        username.setEnabled(!usingDefaults);
        username.setSummary(config.getTurnUserName());

        password.setEnabled(!usingDefaults);
        // The summary shows only that a password is configured, or nothing. The password itself is
        // never shown.
        password.setSummary(config.getTurnPassword() != null && !"".equals(config.getTurnPassword())
                ? getString(R.string.password_configured)
                : "");
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("CONFIG", config);
    }

    @Override
    public void onStart() {
        super.onStart();

        getActivity().setTitle(R.string.turn_server_title);

        ActionBar activityActionBar = ((MainMenuActivity) getActivity()).getSupportActionBar();
        if (activityActionBar != null) {
            activityActionBar.setDisplayHomeAsUpEnabled(true);
            activityActionBar.setDisplayShowHomeEnabled(true);
            activityActionBar.setDisplayShowTitleEnabled(true);
            activityActionBar.setDisplayUseLogoEnabled(false);
        }

        refreshPreferences();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        if (savedInstanceState == null) {
            config = (SipConfiguration) getArguments().get("CONFIG");
        } else {
            config = (SipConfiguration) savedInstanceState.get("CONFIG");
        }
        // Always read from the arguments, because the flag is not saved with the instance state.
        usingDefaults = getArguments().getBoolean("IS_USER_AND_USING_DEFAULTS");

        setHasOptionsMenu(false);

        setPreferencesFromResource(R.xml.sip_turn_form, rootKey);
        // The password field is cleared after inflation, so the stored password is never placed in
        // it.
        EditTextPreferenceWithInputType password = findPreference("sipTurnPassword");
        password.setText(null);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("sipTurnHost".equals(key)) {
            config.setTurnServerHost(sharedPreferences.getString(key, ""));
        } else if ("sipTurnPort".equals(key)) {
            String tmpPort = sharedPreferences.getString(key, "");
            try {
                // An empty entry falls back to 3478. For example, "3479" sets 3479, and "x" throws
                // so the old port stays.
                int port = "".equals(tmpPort) ? 3478 : Integer.valueOf(tmpPort);
                config.setTurnServerPort(port);
            } catch (NumberFormatException e) {
                // not a number that fits: the old value stays
            }
        } else if ("sipTurnUsername".equals(key)) {
            config.setTurnUserName(sharedPreferences.getString(key, ""));
        } else if ("sipTurnPassword".equals(key) && sharedPreferences.contains(key)) {
            config.setTurnPassword(sharedPreferences.getString(key, ""));
        }

        // Runs after every key, including ones not handled above.
        refreshPreferences();
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
}
