/*
 * Edits one SipStunServer's host and port on a preference form, with shared preferences between
 * the widgets and the server object. onCreatePreferences restores the server from the arguments or
 * saved state and writes both keys before inflating the form. From onResume to onPause, each
 * change is parsed into the server and refreshPreferences redraws the summaries.
 */
package com.tormemex.reportitee.admin.fragments2;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.preference.Preference;

import app.sip.config.SipStunServer;
import com.tormemex.reportit.preference.CustomPreferenceDialogFactory;
import com.tormemex.reportit.preference.EditTextPreferenceWithDefault;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;

public class StunServerFragment extends CustomPreferenceDialogFactory implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Working copy that edits go to. It is saved in onSaveInstanceState under SERVER.
     */
    private SipStunServer server;
    private boolean usingDefaults;

    public static StunServerFragment newInstance(SipStunServer server, boolean isUserAndUsingDefaults) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("SERVER", server);
        bundle.putBoolean("IS_USER_AND_USING_DEFAULTS", isUserAndUsingDefaults);
        StunServerFragment fragment = new StunServerFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Summaries come from server rather than the stored text, so a rejected port entry still shows
     * the last accepted port.
     */
    private void refreshPreferences() {
        Preference host = findPreference("sipStunServerHost");
        EditTextPreferenceWithDefault port = findPreference("sipStunServerPort");

        host.setEnabled(!usingDefaults);
        host.setSummary(server.getHost());
        port.setEnabled(!usingDefaults);
        port.setSummary(String.valueOf(server.getPort()));
        // 3478 is the preference default, the same value an empty entry falls back to in
        // onSharedPreferenceChanged.
        port.setDefaultValue(String.valueOf(3478));
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("SERVER", server);
    }

    @Override
    public void onStart() {
        super.onStart();

        getActivity().setTitle(R.string.stun_server_title);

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
            server = (SipStunServer) getArguments().get("SERVER");
        } else {
            server = (SipStunServer) savedInstanceState.get("SERVER");
        }
        // Always read from the arguments, because the flag is not saved with the instance state.
        usingDefaults = getArguments().getBoolean("IS_USER_AND_USING_DEFAULTS");

        // Written before the form is inflated, so the fields open with the server's values. Also
        // written before the listener exists, so these writes do not feed back into server.
        getPreferenceManager().getSharedPreferences().edit()
                .putString("sipStunServerHost", server.getHost())
                .putString("sipStunServerPort", String.valueOf(server.getPort()))
                .apply();

        setHasOptionsMenu(false);

        setPreferencesFromResource(R.xml.sip_stun_server_form, rootKey);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("sipStunServerHost".equals(key)) {
            server.setHost(sharedPreferences.getString(key, ""));
        } else if ("sipStunServerPort".equals(key)) {
            String tmpPort = sharedPreferences.getString(key, "");
            try {
                // An empty entry falls back to 3478. For example, "19302" sets 19302, "" sets
                // 3478, and "x" throws so the old port stays.
                int port = "".equals(tmpPort) ? 3478 : Integer.valueOf(tmpPort);
                server.setPort(port);
            } catch (NumberFormatException e) {
                // not a number that fits: the old value stays
            }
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
