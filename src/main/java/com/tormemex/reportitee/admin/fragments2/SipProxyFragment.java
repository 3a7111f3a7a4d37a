/*
 * Edits an outbound SIP proxy's host and port, and a SipAuthCredentials username and password,
 * through the preferences of R.xml.sip_proxy_form. The preferences write to shared preferences.
 * While the fragment is resumed, onSharedPreferenceChanged copies each changed value into the
 * proxy or the credentials and calls refreshPreferences, which pushes the objects' values back
 * into the texts and summaries. Both objects come from saved state or the arguments and are saved
 * again, so edits survive recreation. With a null proxy only the credentials are shown, and on the
 * defaults every field is disabled.
 */
package com.tormemex.reportitee.admin.fragments2;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;

import app.sip.config.SipAuthCredentials;
import app.sip.config.SipProxy;
import com.tormemex.reportit.preference.CustomPreferenceDialogFactory;
import com.tormemex.reportit.preference.EditTextPreferenceWithDefault;
import com.tormemex.reportit.preference.EditTextPreferenceWithInputType;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;

/**
 * An outbound proxy with its credentials or, without a proxy, the credentials of a SIP account.
 */
public class SipProxyFragment extends CustomPreferenceDialogFactory implements SharedPreferences.OnSharedPreferenceChangeListener {
    private SipProxy proxy;
    private SipAuthCredentials credentials;
    private boolean usingDefaults;

    public static SipProxyFragment newInstance(SipProxy proxy, SipAuthCredentials credentials, boolean isUserAndUsingDefaults) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("PROXY", proxy);
        bundle.putSerializable("CREDENTIALS", credentials);
        bundle.putBoolean("IS_USER_AND_USING_DEFAULTS", isUserAndUsingDefaults);
        SipProxyFragment fragment = new SipProxyFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    private void refreshPreferences() {
        EditTextPreferenceWithInputType host = findPreference("sipProxyHost");
        EditTextPreferenceWithDefault port = findPreference("sipProxyPort");
        EditTextPreferenceWithInputType username = findPreference("sipAuthUsername");
        EditTextPreferenceWithInputType password = findPreference("sipAuthPassword");

        // Host and port are hidden without a proxy, so only the credential keys can change then.
        host.setVisible(proxy != null);
        port.setVisible(proxy != null);
        if (proxy != null) {
            host.setText(proxy.getHost());
            host.setEnabled(!usingDefaults);
            host.setSummary(proxy.getHost());

            port.setText(String.valueOf(proxy.getPort()));
            port.setEnabled(!usingDefaults);
            port.setSummary(String.valueOf(proxy.getPort()));
            port.setDefaultValue(String.valueOf(SipProxy.defaultPort));
        }

        username.setText(credentials.getUsername());
        username.setEnabled(!usingDefaults);
        username.setSummary(credentials.getUsername());

        password.setEnabled(!usingDefaults);
        // The password itself is never shown; the summary only tells whether non-empty encrypted
        // data is set.
        password.setSummary(credentials.getEncryptedData() != null && !"".equals(credentials.getEncryptedData())
                ? getString(R.string.password_configured)
                : "");
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registered only while resumed and dropped in onPause, so changes are applied only while
        // this screen is in front.
        getPreferenceManager().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("PROXY", proxy);
        outState.putSerializable("CREDENTIALS", credentials);
    }

    @Override
    public void onStart() {
        super.onStart();

        getActivity().setTitle(proxy != null ? R.string.settings_sip_outbound_proxy : R.string.settings_sip_authentication);

        ActionBar activityActionBar = ((MainMenuActivity) getActivity()).getSupportActionBar();
        if (activityActionBar != null) {
            activityActionBar.setDisplayHomeAsUpEnabled(true);
            activityActionBar.setDisplayShowHomeEnabled(true);
            activityActionBar.setDisplayShowTitleEnabled(true);
            activityActionBar.setDisplayUseLogoEnabled(false);
        }

        // Runs on every start so the fields match the objects after a restore or a return to this
        // screen.
        refreshPreferences();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Saved state replaces the arguments after recreation, while usingDefaults always comes
        // from the arguments.
        Bundle state = savedInstanceState == null ? getArguments() : savedInstanceState;
        proxy = (SipProxy) state.get("PROXY");
        credentials = (SipAuthCredentials) state.get("CREDENTIALS");
        usingDefaults = getArguments().getBoolean("IS_USER_AND_USING_DEFAULTS");

        setHasOptionsMenu(false);

        setPreferencesFromResource(R.xml.sip_proxy_form, rootKey);
        EditTextPreferenceWithInputType password = findPreference("sipAuthPassword");
        // Empties the password preference's text at creation; whether a password is set shows only
        // through the summary.
        password.setText(null);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("sipProxyHost".equals(key)) {
            proxy.setHost(sharedPreferences.getString(key, ""));
        } else if ("sipProxyPort".equals(key)) {
            String tmpPort = sharedPreferences.getString(key, "");
            try {
                // An empty field sets SipProxy.defaultPort, and "5070" sets 5070.
                proxy.setPort("".equals(tmpPort) ? SipProxy.defaultPort : Integer.valueOf(tmpPort));
            } catch (NumberFormatException e) {
                // not a number that fits: the old value stays
            }
        } else if ("sipAuthUsername".equals(key)) {
            credentials.setUsername(sharedPreferences.getString(key, ""));
        } else if ("sipAuthPassword".equals(key) && sharedPreferences.contains(key)) {
            // Applied only while the key holds a value, so removing the key leaves the encrypted
            // data unchanged.
            credentials.setEncryptedData(sharedPreferences.getString(key, ""));
        }

        // Redraws after each change, so an emptied port field shows the default port once applied.
        refreshPreferences();
    }

    @Override
    public void onPause() {
        super.onPause();
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
}
