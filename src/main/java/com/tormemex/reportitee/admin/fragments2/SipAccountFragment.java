/*
 * Shows a SIP account as a preference form and writes the user's edits back into the account
 * object. onCreatePreferences takes the account from saved state or from the arguments, copies its
 * fields into the shared preferences and inflates the form. onStart and every later change then
 * refresh the summaries and enabled state through updatePreferences. While resumed, the fragment
 * listens to the shared preferences, and onSharedPreferenceChanged parses each changed key back
 * into the account, which is what the summaries are read from. When usingDefaults is set, every
 * field handled in updatePreferences is disabled.
 */
package com.tormemex.reportitee.admin.fragments2;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.preference.Preference;

import app.sip.config.SipAccount;
import app.sip.config.SipAuthCredentials;
import app.sip.config.SipProxy;

import com.tormemex.reportit.preference.CustomPreferenceDialogFactory;
import com.tormemex.reportit.preference.EditTextPreferenceWithDefault;
import com.tormemex.reportitee.admin.Application;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;

/**
 * Fragment to display and update a SIP account.
 */
public class SipAccountFragment extends CustomPreferenceDialogFactory
        implements SharedPreferences.OnSharedPreferenceChangeListener {
    
    /**
     * The SIP account being edited.
     */
    private SipAccount sipAccount;
    
    /**
     * Was this dialog accessed as a user and are we using default values?
     */
    private boolean usingDefaults;
    
    /**
     * Factory method that returns an instance of the fragment.
     *
     * @param sipAccount      the SIP account
     * @param usingDefaultSip {@code true} if the fragment is being shown as a user and we want to
     *                        display the default SIP configuration values, otherwise {@code
     *                        false}
     *
     * @return an instance of this class
     */
    public static SipAccountFragment newInstance(final SipAccount sipAccount,
                                                 final boolean usingDefaultSip) {
        // Both values travel in the arguments bundle. onCreatePreferences reads "ACCOUNT" back
        // from here unless saved state holds an edited copy, and it always reads the defaults flag
        // from here.
        final Bundle args = new Bundle();
        args.putSerializable("ACCOUNT", sipAccount);
        args.putBoolean("IS_USER_AND_USING_DEFAULTS", usingDefaultSip);
        
        final SipAccountFragment fragment = new SipAccountFragment();
        fragment.setArguments(args);
        return fragment;
    }
    
    /**
     * Update the preferences for this SIP account.
     */
    private void updatePreferences() {
        // Looks up each form preference by the same keys that onCreatePreferences stores and
        // onSharedPreferenceChanged reacts to. The three port and timeout fields are typed as
        // EditTextPreferenceWithDefault so that a default value can be set on them.
        final Preference usernamePreference = findPreference("sipAccountUsername");
        final Preference domainPreference = findPreference("sipAccountDomain");
        final Preference registrarPreference = findPreference("sipAccountRegistrar");
        final EditTextPreferenceWithDefault registrarPortPreference =
                findPreference("sipAccountRegistrarPort");
        final EditTextPreferenceWithDefault registrationTimeoutPreference =
                findPreference("sipAccountTimeout");
        
        final Preference proxyHostPreference = findPreference("sipAccountProxyHost");
        final EditTextPreferenceWithDefault proxyPortPreference =
                findPreference("sipAccountProxyPort");
        
        // Username
        usernamePreference.setEnabled(!usingDefaults);
        // Summaries are read from the account object, so after an edit they show what the account
        // accepted. For example, an unparseable port leaves the previous port showing.
        usernamePreference.setSummary(sipAccount.getUsername());
        
        // Domain
        domainPreference.setEnabled(!usingDefaults);
        domainPreference.setSummary(sipAccount.getDomain());
        // Writes the username and domain back into the shared preferences so the stored strings
        // match the account on every refresh.
        getPreferenceManager().getSharedPreferences().edit().putString("sipAccountUsername", sipAccount.getUsername())
                .putString("sipAccountDomain", sipAccount.getDomain()).apply();
        
        // Registrar
        registrarPreference.setEnabled(!usingDefaults);
        registrarPreference.setSummary(sipAccount.getHost());
        registrarPortPreference.setEnabled(!usingDefaults);
        // The port summary is the account's int port as text, and the default offered is
        // SipAccount.DEFAULT_PORT.
        registrarPortPreference.setSummary(String.valueOf(sipAccount.getPort()));
        registrarPortPreference.setDefaultValue(String.valueOf(SipAccount.DEFAULT_PORT));
        
        // Registration Timeout
        registrationTimeoutPreference.setEnabled(!usingDefaults);
        
        // Integer division to whole seconds, because the form holds seconds while the account
        // holds milliseconds. For example, 30000 ms gives 30 and 1500 ms gives 1.
        final long timeout = sipAccount.getRegistrationTimeoutMs() / 1000;
        registrationTimeoutPreference.setSummary(Application.getInstance().getApplicationContext().getString(
                R.string.seconds_with_value, timeout));
        // The default is also given in seconds: the account default divided by 1000.
        registrationTimeoutPreference.setDefaultValue(String.valueOf(
                SipAccount.DEFAULT_REGISTRATION_TIMEOUT_MS / 1000));
        
        // Proxy
        final boolean hasProxy = sipAccount.getProxies().size() > 0;
        // Only the first proxy in the account's list is shown. With an empty list, both proxy
        // summaries are blank.
        proxyHostPreference.setEnabled(!usingDefaults);
        proxyHostPreference.setSummary(hasProxy ? sipAccount.getProxies().get(0).getHost() : "");
        proxyPortPreference.setEnabled(!usingDefaults);
        proxyPortPreference.setSummary(
                hasProxy ? String.valueOf(sipAccount.getProxies().get(0).getPort()) : "");
        proxyPortPreference.setDefaultValue(String.valueOf(SipProxy.defaultPort));
    }
    
    /* (non-Javadoc)
     * @see com.tormemex.reportit.preference.CustomPreferenceDialogFactory#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        
        // The listener is registered only while resumed and is removed in onPause. The seeding
        // writes in onCreatePreferences happen earlier, so they are not parsed back into the
        // account.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }
    
    /* (non-Javadoc)
     * @see com.tormemex.reportit.preference.CustomPreferenceDialogFactory#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(final Bundle outState) {
        // The possibly edited account is saved under the same "ACCOUNT" key as the arguments, so
        // onCreatePreferences restores the edited copy on recreation.
        super.onSaveInstanceState(outState);
        
        // Save our SIP account
        outState.putSerializable("ACCOUNT", sipAccount);
    }
    
    /* (non-Javadoc)
     * @see com.tormemex.reportit.preference.CustomPreferenceDialogFactory#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        
        getActivity().setTitle(R.string.sip_account_title);
        // The cast requires the host activity to be a MainMenuActivity; any other activity throws
        // ClassCastException here.
        final ActionBar actionBar = ((MainMenuActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
        }
        
        // Refreshes the summaries and enabled state each time the fragment starts.
        updatePreferences();
    }
    
    /* (non-Javadoc)
     * @see com.tormemex.reportit.preference.CustomPreferenceDialogFactory#onCreatePreferences
     * (android.os.Bundle, java.lang.String)
     */
    @Override
    public void onCreatePreferences(final Bundle savedInstanceState, final String rootKey) {
        // Saved state wins over the arguments, so edits made before recreation are kept.
        // usingDefaults always comes from the arguments because it is never saved.
        if (savedInstanceState == null) {
            sipAccount = (SipAccount)getArguments().get("ACCOUNT");
        } else {
            sipAccount = (SipAccount)savedInstanceState.get("ACCOUNT");
        }
        usingDefaults = getArguments().getBoolean("IS_USER_AND_USING_DEFAULTS");
        
        // Stored in seconds, as updatePreferences shows it; for example, 60000 ms is stored as
        // "60".
        final long timeout = sipAccount.getRegistrationTimeoutMs() / 1000;
        
        final boolean hasProxy = sipAccount.getProxies().size() > 0;
        // Seeds every form key with this account's values before the form is inflated, so the
        // preferences start from this account rather than from values an earlier account left in
        // the shared preferences. An account without proxies stores an empty proxy host and port.
        getPreferenceManager().getSharedPreferences().edit().putString("sipAccountUsername", sipAccount.getUsername())
                .putString("sipAccountDomain", sipAccount.getDomain())
                .putString("sipAccountRegistrar", sipAccount.getHost())
                .putString("sipAccountRegistrarPort", String.valueOf(sipAccount.getPort()))
                .putString("sipAccountTimeout", String.valueOf(timeout))
                .putString("sipAccountProxyHost",
                        hasProxy ? sipAccount.getProxies().get(0).getHost() : "")
                .putString("sipAccountProxyPort",
                        hasProxy ? String.valueOf(sipAccount.getProxies().get(0).getPort()) : "")
                .apply();
        
        setHasOptionsMenu(false);
        setPreferencesFromResource(R.xml.sip_account_form, rootKey);
    }
    
    /* (non-Javadoc)
     * @see com.tormemex.reportit.preference.CustomPreferenceDialogFactory#onPreferenceTreeClick(androidx.preference.Preference)
     */
    @Override
    public boolean onPreferenceTreeClick(final Preference p) {
        // Only the authentication item is handled here; every click, handled or not, still goes to
        // the superclass.
        final String key = p.getKey();
        if (key != null) {
            final MainMenuActivity activity = (MainMenuActivity)getActivity();
            
            // View Authentication section
            if ("viewSipAccountAuthentication".equals(key)) {
                // Create an empty set of credentials if we currently have none
                if (sipAccount.getAuthCreds().size() == 0) {
                    // Adds an empty credentials entry to the account itself so that get(0) below
                    // has an element. The entry stays in the account afterwards.
                    sipAccount.getAuthCreds().add(new SipAuthCredentials());
                }
                // Only the first credentials entry is shown, and the same usingDefaults flag is
                // passed on.
                activity.showSipAuthCredentials(sipAccount.getAuthCreds().get(0),
                        usingDefaults);
            }
        }
        
        return super.onPreferenceTreeClick(p);
    }
    
    /* (non-Javadoc)
     * @see android.content.SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged(android.content.SharedPreferences, java.lang.String)
     */
    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,
                                          final String key) {
        // Update the SIP account to reflect the preference that has just changed
        if ("sipAccountUsername".equals(key)) {
            // Text keys are copied directly, using an empty string if the key has no value.
            sipAccount.setUsername(sharedPreferences.getString(key, ""));
        } else if ("sipAccountDomain".equals(key)) {
            sipAccount.setDomain(sharedPreferences.getString(key, ""));
        } else if ("sipAccountRegistrar".equals(key)) {
            sipAccount.setHost(sharedPreferences.getString(key, ""));
        } else if ("sipAccountRegistrarPort".equals(key)) {
            // A missing value falls back to SipAccount.DEFAULT_PORT. "5070" becomes 5070, while
            // "abc" or "99999999999" throws NumberFormatException and the account keeps its port.
            final String port = sharedPreferences.getString(key, null);
            try {
                sipAccount.setPort(port == null ? SipAccount.DEFAULT_PORT : Integer.valueOf(port));
            } catch (NumberFormatException e) {
                // not a number that fits: the old value stays
            }
        } else if ("sipAccountTimeout".equals(key)) {
            final String timeout = sharedPreferences.getString(key, null);
            try {
                // The stored value is in seconds and is multiplied back to milliseconds; for
                // example, "45" becomes 45000 ms. A missing value uses the default timeout.
                sipAccount.setRegistrationTimeoutMs(
                        timeout == null ? SipAccount.DEFAULT_REGISTRATION_TIMEOUT_MS : Long.valueOf(timeout) *
                                1000);
            } catch (NumberFormatException e) {
                // not a number that fits: the old value stays
            }
        } else if ("sipAccountProxyHost".equals(key)) {
            // Edits go to the first proxy in the account's list, the same one updatePreferences
            // displays.
            sipAccount.getProxies().get(0).setHost(sharedPreferences.getString(key, ""));
        } else if ("sipAccountProxyPort".equals(key)) {
            final String port = sharedPreferences.getString(key, null);
            try {
                // A missing value falls back to SipProxy.defaultPort, and an unparseable one
                // leaves the proxy port unchanged.
                sipAccount.getProxies().get(0)
                        .setPort(port == null ? SipProxy.defaultPort : Integer.valueOf(port));
            } catch (NumberFormatException e) {
                // not a number that fits: the old value stays
            }
        }
        
        // Re-reads the account so the summaries show the stored result of this change.
        updatePreferences();
    }
    
    /* (non-Javadoc)
     * @see com.tormemex.reportit.preference.CustomPreferenceDialogFactory#onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        
        // Stops account updates while paused; onResume registers the listener again.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
}
