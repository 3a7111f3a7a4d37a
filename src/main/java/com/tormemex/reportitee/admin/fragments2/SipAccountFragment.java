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
        final Bundle args = new Bundle();
        args.putSerializable("ACCOUNT", sipAccount);
        args.putBoolean("IS_USER_AND_USING_DEFAULTS", usingDefaultSip);
        
        final SipAccountFragment fragment = new SipAccountFragment();
        fragment.q1(args);
        return fragment;
    }
    
    /**
     * Update the preferences for this SIP account.
     */
    private void updatePreferences() {
        final Preference usernamePreference = h("sipAccountUsername");
        final Preference domainPreference = h("sipAccountDomain");
        final Preference registrarPreference = h("sipAccountRegistrar");
        final EditTextPreferenceWithDefault registrarPortPreference =
                (EditTextPreferenceWithDefault)h("sipAccountRegistrarPort");
        final EditTextPreferenceWithDefault registrationTimeoutPreference =
                (EditTextPreferenceWithDefault)h("sipAccountTimeout");
        
        final Preference proxyHostPreference = h("sipAccountProxyHost");
        final EditTextPreferenceWithDefault proxyPortPreference =
                (EditTextPreferenceWithDefault)h("sipAccountProxyPort");
        
        // Username
        usernamePreference.p0(!usingDefaults);
        usernamePreference.z0(sipAccount.getUsername());
        
        // Domain
        domainPreference.p0(!usingDefaults);
        domainPreference.z0(sipAccount.getDomain());
        F1().j().edit().putString("sipAccountUsername", sipAccount.getUsername())
                .putString("sipAccountDomain", sipAccount.getDomain()).apply();
        
        // Registrar
        registrarPreference.p0(!usingDefaults);
        registrarPreference.z0(sipAccount.getRegistrar());
        registrarPortPreference.p0(!usingDefaults);
        registrarPortPreference.z0(String.valueOf(sipAccount.getRegistrarPort()));
        registrarPortPreference.setDefaultValue(String.valueOf(SipAccount.DEFAULT_PORT));
        
        // Registration Timeout
        registrationTimeoutPreference.p0(!usingDefaults);
        
        final long timeout = sipAccount.getRegistrationTimeout() / 1000;
        registrationTimeoutPreference.z0(Application.getInstance().getApplicationContext().getString(
                R.string.seconds_with_value, timeout));
        registrationTimeoutPreference.setDefaultValue(String.valueOf(
                SipAccount.DEFAULT_REGISTRATION_TIMEOUT_MS / 1000));
        
        // Proxy
        final boolean hasProxy = sipAccount.getProxies().size() > 0;
        proxyHostPreference.p0(!usingDefaults);
        proxyHostPreference.z0(hasProxy ? ((SipProxy)sipAccount.getProxies().get(0)).getHost() : "");
        proxyPortPreference.p0(!usingDefaults);
        proxyPortPreference.z0(
                hasProxy ? String.valueOf(((SipProxy)sipAccount.getProxies().get(0)).getPort()) : "");
        proxyPortPreference.setDefaultValue(String.valueOf(SipProxy.defaultPort));
    }
    
    /* (non-Javadoc)
     * @see com.tormemex.reportit.preference.CustomPreferenceDialogFactory#E0()
     */
    @Override
    public void E0() {
        super.E0();
        
        G1().F().registerOnSharedPreferenceChangeListener(this);
    }
    
    /* (non-Javadoc)
     * @see com.tormemex.reportit.preference.CustomPreferenceDialogFactory#F0(android.os.Bundle)
     */
    @Override
    public void F0(final Bundle outState) {
        super.F0(outState);
        
        // Save our SIP account
        outState.putSerializable("ACCOUNT", sipAccount);
    }
    
    /* (non-Javadoc)
     * @see com.tormemex.reportit.preference.CustomPreferenceDialogFactory#G0()
     */
    @Override
    public void G0() {
        super.G0();
        
        n().setTitle(R.string.sip_account_title);
        final ActionBar actionBar = ((MainMenuActivity)n()).D();
        if (actionBar != null) {
            actionBar.t(true);
            actionBar.s(true);
            actionBar.v(true);
            actionBar.u(false);
        }
        
        updatePreferences();
    }
    
    /* (non-Javadoc)
     * @see com.tormemex.reportit.preference.CustomPreferenceDialogFactory#K1
     * (android.os.Bundle, java.lang.String)
     */
    @Override
    public void K1(final Bundle savedInstanceState, final String rootKey) {
        if (savedInstanceState == null) {
            sipAccount = (SipAccount)s().get("ACCOUNT");
        } else {
            sipAccount = (SipAccount)savedInstanceState.get("ACCOUNT");
        }
        usingDefaults = s().getBoolean("IS_USER_AND_USING_DEFAULTS");
        
        final long timeout = sipAccount.getRegistrationTimeout() / 1000;
        
        final boolean hasProxy = sipAccount.getProxies().size() > 0;
        F1().j().edit().putString("sipAccountUsername", sipAccount.getUsername())
                .putString("sipAccountDomain", sipAccount.getDomain())
                .putString("sipAccountRegistrar", sipAccount.getRegistrar())
                .putString("sipAccountRegistrarPort", String.valueOf(sipAccount.getRegistrarPort()))
                .putString("sipAccountTimeout", String.valueOf(timeout))
                .putString("sipAccountProxyHost",
                        hasProxy ? ((SipProxy)sipAccount.getProxies().get(0)).getHost() : "")
                .putString("sipAccountProxyPort",
                        hasProxy ? String.valueOf(((SipProxy)sipAccount.getProxies().get(0)).getPort()) : "")
                .apply();
        
        r1(false);
        S1(R.xml.sip_account_form, rootKey);
    }
    
    /* (non-Javadoc)
     * @see com.tormemex.reportit.preference.CustomPreferenceDialogFactory#f(androidx.preference.Preference)
     */
    @Override
    public boolean f(final Preference p) {
        final String key = p.v();
        if (key != null) {
            final MainMenuActivity activity = (MainMenuActivity)n();
            
            // View Authentication section
            if ("viewSipAccountAuthentication".equals(key)) {
                // Create an empty set of credentials if we currently have none
                if (sipAccount.getAuthCredentials().size() == 0) {
                    sipAccount.getAuthCredentials().add(new SipAuthCredentials());
                }
                activity.showSipAuthCredentials((SipAuthCredentials)sipAccount.getAuthCredentials().get(0),
                        usingDefaults);
            }
        }
        
        return super.f(p);
    }
    
    /* (non-Javadoc)
     * @see android.content.SharedPreferences.OnSharedPreferenceChangeListener#onSharedPreferenceChanged(android.content.SharedPreferences, java.lang.String)
     */
    @Override
    public void onSharedPreferenceChanged(final SharedPreferences sharedPreferences,
                                          final String key) {
        // Update the SIP account to reflect the preference that has just changed
        if ("sipAccountUsername".equals(key)) {
            sipAccount.setUsername(sharedPreferences.getString(key, ""));
        } else if ("sipAccountDomain".equals(key)) {
            sipAccount.setDomain(sharedPreferences.getString(key, ""));
        } else if ("sipAccountRegistrar".equals(key)) {
            sipAccount.setRegistrar(sharedPreferences.getString(key, ""));
        } else if ("sipAccountRegistrarPort".equals(key)) {
            final String port = sharedPreferences.getString(key, null);
            sipAccount.setRegistrarPort(port == null ? SipAccount.DEFAULT_PORT : Integer.valueOf(port));
        } else if ("sipAccountTimeout".equals(key)) {
            final String timeout = sharedPreferences.getString(key, null);
            sipAccount.setRegistrationTimeout(
                    timeout == null ? SipAccount.DEFAULT_REGISTRATION_TIMEOUT_MS : Long.valueOf(timeout) *
                            1000);
        } else if ("sipAccountProxyHost".equals(key)) {
            ((SipProxy)sipAccount.getProxies().get(0)).setHost(sharedPreferences.getString(key, ""));
        } else if ("sipAccountProxyPort".equals(key)) {
            final String port = sharedPreferences.getString(key, null);
            ((SipProxy)sipAccount.getProxies().get(0))
                    .setPort(port == null ? SipProxy.defaultPort : Integer.valueOf(port));
        }
        
        updatePreferences();
    }
    
    /* (non-Javadoc)
     * @see com.tormemex.reportit.preference.CustomPreferenceDialogFactory#z0()
     */
    @Override
    public void z0() {
        super.z0();
        
        G1().F().unregisterOnSharedPreferenceChangeListener(this);
    }
}
