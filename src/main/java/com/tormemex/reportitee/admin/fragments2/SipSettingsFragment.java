/*
 * Edits a SipConfiguration on a preference screen. Shared preferences sit between the widgets and
 * the config object. onCreatePreferences takes the config from the arguments or from saved state,
 * writes its values under the preference keys and then inflates the form. Between onResume and
 * onPause each preference change is copied into one config field, and refreshPreferences redraws
 * summaries and enabled states from the config. Taps on the view entries pass the config, or part
 * of it, to MainMenuActivity for sub-screens.
 */
package com.tormemex.reportitee.admin.fragments2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.preference.Preference;

import app.sip.config.SipAuthCredentials;
import app.sip.config.SipConfiguration;
import app.sip.config.SipProxy;
import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.preference.CustomPreferenceDialogFactory;
import com.tormemex.reportit.preference.EditTextPreferenceWithSwitch;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;

import java.util.ArrayList;
import java.util.List;

public class SipSettingsFragment extends CustomPreferenceDialogFactory implements SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * Working copy that all edits go to. onSaveInstanceState saves it, so edits survive when the
     * fragment is recreated.
     */
    private SipConfiguration config;
    /**
     * Taken from the IS_USER_AND_USING_DEFAULTS argument. When true, each editable entry is
     * disabled.
     */
    private boolean usingDefaults;

    /**
     * The two argument keys, CONFIG and IS_USER_AND_USING_DEFAULTS, are the ones
     * onCreatePreferences reads back.
     */
    public static SipSettingsFragment newInstance(SipConfiguration config, boolean isUserAndUsingDefaults) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("CONFIG", config);
        bundle.putBoolean("IS_USER_AND_USING_DEFAULTS", isUserAndUsingDefaults);
        SipSettingsFragment fragment = new SipSettingsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Summaries come from config, not from the stored strings, so they show what was actually
     * accepted. The form must already be inflated, because the findPreference results are used
     * without null checks. Runs from onStart and after every preference change.
     */
    private void refreshPreferences() {
        Preference sipAccountEnabled = findPreference("sipAccountEnabled");
        Preference viewSipAccount = findPreference("viewSipAccount");
        EditTextPreferenceWithSwitch sipSessionPort = findPreference("sipSessionPort");
        EditTextPreferenceWithSwitch sipAudioPort = findPreference("sipAudioPort");
        Preference sipIpv6Enabled = findPreference("sipIpv6Enabled");
        Preference viewSipEncoderOrder = findPreference("viewSipEncoderOrder");
        Preference sipStunEnabled = findPreference("sipStunEnabled");
        Preference viewStunServers = findPreference("viewStunServers");
        Preference sipIceEnabled = findPreference("sipIceEnabled");
        Preference sipTurnEnabled = findPreference("sipTurnEnabled");
        Preference viewSipTurnServer = findPreference("viewTurnServer");
        Preference sipPublicAddress = findPreference("sipPublicAddress");
        Preference sipOutboundProxyEnabled = findPreference("sipOutboundProxyEnabled");
        Preference viewSipOutboundProxy = findPreference("viewSipOutboundProxy");

        sipAccountEnabled.setEnabled(!usingDefaults);

        viewSipAccount.setSummary(config.getAccount().getAccountUri());

        viewStunServers.setSummary(getString(R.string.number_configured, config.getStunServers().size()));

        sipSessionPort.setEnabled(!usingDefaults);
        // A port of 0 means a random port: it shows the random label and switches the toggle on.
        // For example, 5080 shows "5080" untoggled, and 0 shows the random label toggled.
        sipSessionPort.setSummary(config.getSessionPort() == 0
                ? AppContext.getString(R.string.random_port_label)
                : String.valueOf(config.getSessionPort()));
        // 5060 is set as this preference's default value. The audio port below uses 5004 the same
        // way.
        sipSessionPort.setDefaultValue(String.valueOf(5060));
        sipSessionPort.setToggleTextId(R.string.random_port_label);
        sipSessionPort.setToggled(config.getSessionPort() == 0);
        sipSessionPort.setDisableWhenSwitchEnabled(true);

        sipAudioPort.setEnabled(!usingDefaults);
        sipAudioPort.setSummary(config.getAudioPortStart() == 0
                ? AppContext.getString(R.string.random_port_label)
                : String.valueOf(config.getAudioPortStart()));
        sipAudioPort.setDefaultValue(String.valueOf(5004));
        sipAudioPort.setToggleTextId(R.string.random_port_label);
        sipAudioPort.setToggled(config.getAudioPortStart() == 0);
        sipAudioPort.setDisableWhenSwitchEnabled(true);

        sipIpv6Enabled.setEnabled(!usingDefaults);

        // The codec order is a comma-separated list of codes. Each code is looked up as a string
        // resource name, and the names are joined with ", ". For example, "a,b" becomes the name
        // for a, then ", ", then the name for b.
        String[] orderCodes = config.getCodecOrder().split(",");
        String[] orderNames = new String[orderCodes.length];
        for (int i = 0; i < orderCodes.length; i++) {
            orderNames[i] = AppContext.getStringByName(orderCodes[i]);
        }
        viewSipEncoderOrder.setSummary(TextUtils.join(", ", orderNames));

        sipStunEnabled.setEnabled(!usingDefaults);
        sipIceEnabled.setEnabled(!usingDefaults);
        sipTurnEnabled.setEnabled(!usingDefaults);

        sipPublicAddress.setEnabled(!usingDefaults);
        sipPublicAddress.setSummary(config.getPublicAddress());

        sipOutboundProxyEnabled.setEnabled(!usingDefaults);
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

        getActivity().setTitle(R.string.sip_settings_title);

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
        // A first start reads the config from the arguments. After recreation the saved copy is
        // used instead, so earlier edits are kept.
        if (savedInstanceState == null) {
            config = (SipConfiguration) getArguments().get("CONFIG");
        } else {
            config = (SipConfiguration) savedInstanceState.get("CONFIG");
        }
        // The flag always comes from the arguments, because onSaveInstanceState does not save it.
        usingDefaults = getArguments().getBoolean("IS_USER_AND_USING_DEFAULTS");

        setHasOptionsMenu(false);

        // A port of 0 is stored as an empty string. onSharedPreferenceChanged reads an empty
        // string back as 0, so the random-port case survives the round trip.
        String sessionPort = config.getSessionPort() == 0 ? "" : String.valueOf(config.getSessionPort());
        String audioPort = config.getAudioPortStart() == 0 ? "" : String.valueOf(config.getAudioPortStart());
        // These values are written before setPreferencesFromResource, so the inflated preferences
        // read them. They are also written before onResume registers the listener, so they do not
        // flow back through onSharedPreferenceChanged.
        getPreferenceManager().getSharedPreferences().edit()
                .putBoolean("sipAccountEnabled", config.getAccount().getAccountEnabled())
                .putString("sipSessionPort", sessionPort)
                .putString("sipAudioPort", audioPort)
                .putBoolean("sipIpv6Enabled", config.getIpv6Enabled())
                .putBoolean("sipStunEnabled", config.getStunEnabled())
                .putBoolean("sipIceEnabled", config.getIceEnabled())
                .putBoolean("sipTurnEnabled", config.getTurnEnabled())
                .putString("sipPublicAddress", config.getPublicAddress())
                .putBoolean("sipOutboundProxyEnabled", config.getOutboundProxyEnabled())
                .apply();

        setPreferencesFromResource(R.xml.sip_settings_form, rootKey);
    }

    /**
     * Opens a sub-screen through MainMenuActivity for each view entry. Any other key falls through
     * to the default handling only.
     */
    @Override
    public boolean onPreferenceTreeClick(@NonNull Preference preference) {
        String key = preference.getKey();
        if (key != null) {
            MainMenuActivity activity = (MainMenuActivity) getActivity();
            if ("viewSipAccount".equals(key)) {
                // An account with no proxies gets one blank SipProxy, so the account screen has
                // something to edit. The blank proxy stays in config.
                if (config.getAccount().getProxies().isEmpty()) {
                    ArrayList<SipProxy> proxies = new ArrayList<>();
                    proxies.add(new SipProxy());
                    config.getAccount().setProxies(proxies);
                }
                activity.showSipAccount(config.getAccount(), usingDefaults);
            } else if ("viewSipEncoderOrder".equals(key)) {
                activity.showSipEncoderOrder(config, usingDefaults);
            } else if ("viewStunServers".equals(key)) {
                activity.showStunServers(config, usingDefaults);
            } else if ("viewTurnServer".equals(key)) {
                activity.showTurnServer(config, usingDefaults);
            } else if ("viewSipOutboundProxy".equals(key)) {
                // Only the first outbound proxy and the first credentials are edited. If either
                // list is empty, a blank entry is added to the returned list first, so get(0) has
                // an element.
                List<SipProxy> proxies = config.getOutboundProxies();
                if (proxies.size() == 0) {
                    proxies.add(new SipProxy());
                }
                List<SipAuthCredentials> proxyAuthCreds = config.getProxyAuthCreds();
                if (proxyAuthCreds.size() == 0) {
                    proxyAuthCreds.add(new SipAuthCredentials());
                }
                activity.showSipOutboundProxy(proxies.get(0), proxyAuthCreds.get(0), usingDefaults);
            }
        }

        // Called for every key, including the ones handled above.
        return super.onPreferenceTreeClick(preference);
    }

    /**
     * Copies the changed key's value into the matching config field. Keys not listed only trigger
     * the redraw at the end.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        if ("sipAccountEnabled".equals(key)) {
            config.getAccount().setAccountEnabled(sharedPreferences.getBoolean(key, false));
        } else if ("sipSessionPort".equals(key)) {
            String tmpPort = sharedPreferences.getString(key, "");
            try {
                // An empty string or a single NUL character means random port 0. Otherwise NUL
                // characters are stripped before parsing. For example, "5070" gives 5070 and ""
                // gives 0, while "abc" throws and the old port stays.
                int sipPort = "\0".equals(tmpPort) || "".equals(tmpPort)
                        ? 0
                        : Integer.valueOf(tmpPort.replace("\0", ""));
                config.setSessionPort(sipPort);
            } catch (NumberFormatException e) {
                // not a number that fits: the old value stays
            }
        } else if ("sipAudioPort".equals(key)) {
            String tmpPort = sharedPreferences.getString(key, "");
            try {
                int audioPort = "\0".equals(tmpPort) || "".equals(tmpPort)
                        ? 0
                        : Integer.valueOf(tmpPort.replace("\0", ""));
                config.setAudioPortStart(audioPort);
            } catch (NumberFormatException e) {
                // not a number that fits: the old value stays
            }
        } else if ("sipIpv6Enabled".equals(key)) {
            config.setIpv6Enabled(sharedPreferences.getBoolean(key, false));
        } else if ("sipStunEnabled".equals(key)) {
            config.setStunEnabled(sharedPreferences.getBoolean(key, false));
        } else if ("sipIceEnabled".equals(key)) {
            config.setIceEnabled(sharedPreferences.getBoolean(key, false));
        } else if ("sipTurnEnabled".equals(key)) {
            config.setTurnEnabled(sharedPreferences.getBoolean(key, false));
        } else if ("sipPublicAddress".equals(key)) {
            // If the key is absent, the public address becomes null.
            config.setPublicAddress(sharedPreferences.getString(key, null));
        } else if ("sipOutboundProxyEnabled".equals(key)) {
            config.setOutboundProxyEnabled(sharedPreferences.getBoolean(key, false));
        }

        refreshPreferences();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with onResume, so config is only updated from preference changes while the
        // fragment is resumed.
        getPreferenceManager().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
}
