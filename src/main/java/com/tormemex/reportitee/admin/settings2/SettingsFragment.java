package com.tormemex.reportitee.admin.settings2;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.preference.ListPreference;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.model.AnswerMode;
import app.model.AudioMode;
import app.model.RecordingMode;
import app.model.SettingsStore;
import app.sip.config.SipConfiguration;
import app.task.ProgressTask;
import app.task.TaskResultHandler;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.preference.EditTextPreferenceWithSwitch;
import com.tormemex.reportit.preference.CustomPreferenceDialogFactory;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;
import com.tormemex.reportitee.admin.util.Utils;

/**
 * settings screen for both user settings and default settings
 */
public class SettingsFragment extends CustomPreferenceDialogFactory implements
        TaskResultHandler, SharedPreferences.OnSharedPreferenceChangeListener {

    private boolean isDefaultScreen = false;
    private boolean isReloadNeeded = true;
    private String username;
    private SettingsStore defaultSettings;
    private SettingsStore savedSettings;
    private SettingsStore activeSettings;
    private boolean isUserAndUsingDefaults = false;

    private String bitrateName(int value) {
        return Utils.getBitrateName(R.array.bitrate_names, R.array.bitrate_values, value);
    }

    public static SettingsFragment newInstance(String username, boolean isDefaultSettingsScreen) {
        final Bundle b = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        b.putString("USERNAME", username);
        b.putBoolean("IS_DEFAULT_SETTINGS_SCREEN", isDefaultSettingsScreen);
        fragment.q1(b);
        return fragment;
    }

    private void updatePreferences() {
        if (Z() && activeSettings != null) {

            SwitchPreferenceCompat useDefaultPref = (SwitchPreferenceCompat) h("useDefaults");
            ListPreference audioBitratePref = (ListPreference) h("initialAudioBitrate");
            ListPreference streamEncodingPref = (ListPreference) h("streamEncoding");
            ListPreference recordModePref = (ListPreference) h("recordOnConnect");
            SwitchPreferenceCompat shareOnDisconnectPref = (SwitchPreferenceCompat) h("shareOnDisconnect");
            SwitchPreferenceCompat returnChannelPref = (SwitchPreferenceCompat) h("returnChannel");
            SwitchPreferenceCompat allowMutePref = (SwitchPreferenceCompat) h("allowMute");
            SwitchPreferenceCompat monitorInputPref = (SwitchPreferenceCompat) h("monitorInput");
            SwitchPreferenceCompat monitorInputOverridePref = (SwitchPreferenceCompat) h("monitorInputOverride");
            SwitchPreferenceCompat bluetoothInputPref = (SwitchPreferenceCompat) h("bluetoothInput");
            SwitchPreferenceCompat setOwnPasswordPref = (SwitchPreferenceCompat) h("setOwnPassword");
            SwitchPreferenceCompat rememberPasswordPref = (SwitchPreferenceCompat) h("rememberPassword");
            EditTextPreferenceWithSwitch reportPrefixPref = (EditTextPreferenceWithSwitch) h("reportPrefix");
            ListPreference answerCallsPref = (ListPreference) h("answerCalls");
            Preference whiteBlackListPref = h("viewAnswerWhiteBlackList");

            useDefaultPref.J0(isUserAndUsingDefaults);
            audioBitratePref.p0(!isUserAndUsingDefaults);
            audioBitratePref.z0(bitrateName(activeSettings.getInitialAudioBitrate()));
            audioBitratePref.V0(String.valueOf(activeSettings.getInitialAudioBitrate()));
            streamEncodingPref.p0(!isUserAndUsingDefaults);
            streamEncodingPref.y0(activeSettings.getAudioMode().getCode());
            streamEncodingPref.V0(activeSettings.getAudioMode().getName());
            recordModePref.p0(!isUserAndUsingDefaults);
            recordModePref.y0(activeSettings.getRecordingMode().getLabelRes());
            recordModePref.V0(activeSettings.getRecordingMode().name());
            shareOnDisconnectPref.p0(!isUserAndUsingDefaults && activeSettings.getRecordingMode() == RecordingMode.CXN_RECORDING_ACTIVE);
            shareOnDisconnectPref.J0(activeSettings.isShareOnDisconnect() && activeSettings.getRecordingMode() == RecordingMode.CXN_RECORDING_ACTIVE);
            returnChannelPref.p0(!isUserAndUsingDefaults);
            returnChannelPref.J0(activeSettings.isReturnChannel());
            allowMutePref.p0(!isUserAndUsingDefaults && activeSettings.isReturnChannel());
            allowMutePref.J0(activeSettings.isAllowMute());
            monitorInputPref.p0(!isUserAndUsingDefaults);
            monitorInputPref.J0(activeSettings.isMonitorInput());
            monitorInputOverridePref.p0(!isUserAndUsingDefaults);
            monitorInputOverridePref.J0(activeSettings.isMonitorInputOverride());
            bluetoothInputPref.p0(!isUserAndUsingDefaults);
            bluetoothInputPref.J0(activeSettings.isBluetoothInput());
            setOwnPasswordPref.p0(!isUserAndUsingDefaults);
            setOwnPasswordPref.J0(activeSettings.isSetOwnPassword());
            rememberPasswordPref.p0(!isUserAndUsingDefaults);
            rememberPasswordPref.J0(activeSettings.isRememberPassword());
            reportPrefixPref.p0(!isUserAndUsingDefaults);
            String prefix = activeSettings.getReportPrefix();
            reportPrefixPref.z0(prefix == null ? AppContext.getString(R.string.default_report_prefix) : prefix);
            reportPrefixPref.setSwitchVisible(true);
            reportPrefixPref.setSwitchText(R.string.default_prefix);
            reportPrefixPref.setSwitchChecked(prefix == null);
            reportPrefixPref.setSwitchInverted(false);

            h("viewLogoSettings").z0(activeSettings.getLogoName());

            answerCallsPref.p0(!isUserAndUsingDefaults);
            answerCallsPref.y0(activeSettings.getAnswerMode().getLabelRes());
            answerCallsPref.V0(activeSettings.getAnswerMode().getLabel());

            whiteBlackListPref.C0(
                (AppContext.getWebService().isSipSupported()
                    && activeSettings.getAnswerMode() != AnswerMode.ANSWER_MODE_NONE));
        }
    }

    @Override
    public void E0() {
        super.E0();
        G1().F().registerOnSharedPreferenceChangeListener(this);

        final MainMenuActivity activity = (MainMenuActivity) n();

        if (isReloadNeeded) {

            isReloadNeeded = false;

            defaultSettings = null;

            savedSettings = null;

            activeSettings = null;

            // always load default settings
            DefaultSettingsTask dsTask = new DefaultSettingsTask();
            activity.attachTask(dsTask);
            dsTask.execute();

            // always load user settings for username if not a default settings screen
            if (!isDefaultScreen) {

                UserSettingsTask usTask = new UserSettingsTask();
                activity.attachTask(usTask);
                usTask.execute(username);
            }

        } else {

            defaultSettings = activity.getDefaultSettings();
            if (username != null)
                savedSettings = activity.getUserSettings(username);
            activeSettings = isDefaultScreen ? defaultSettings : savedSettings;
        }

        updatePreferences();

        Preference useDefault = h("useDefaults");
        useDefault.C0(!isDefaultScreen);
        Preference pref = useDefault.y();
        if (pref != null)
            pref.C0(!isDefaultScreen);

        boolean sipSupported = AppContext.getWebService().isSipSupported();

        h("viewSipSettings").C0(sipSupported);
        h("answerCalls").C0(sipSupported);
        pref = h("viewSipSettings").y();
        if (pref != null)
            pref.C0(sipSupported);
    }

    @Override
    public void F0(Bundle outState) {
        super.F0(outState);
        outState.putBoolean("IS_DEFAULT_SETTINGS_SCREEN", isDefaultScreen);
        outState.putBoolean("IS_RELOAD_NEEDED", isReloadNeeded);
        outState.putString("USERNAME", username);
        outState.putBoolean("IS_USER_AND_USING_DEFAULTS", isUserAndUsingDefaults);
    }

    @Override
    public void G0() {

        final MainMenuActivity activity = (MainMenuActivity) n();

        activity.setTitle(R.string.settings);

        final ActionBar bar = activity.D();
        if (bar != null) {
            bar.t(true);
            bar.s(true);
            bar.v(true);
            bar.u(false);
        }

        super.G0();
    }

    @Override
    public void K1(Bundle savedInstanceState, String rootKey) {

        if (savedInstanceState != null) {
            isDefaultScreen = savedInstanceState.getBoolean("IS_DEFAULT_SETTINGS_SCREEN");
            isReloadNeeded = savedInstanceState.getBoolean("IS_RELOAD_NEEDED");
            username = savedInstanceState.getString("USERNAME");
            isUserAndUsingDefaults = savedInstanceState.getBoolean("IS_USER_AND_USING_DEFAULTS");
        } else {
            username = s().getString("USERNAME");
            // without an explicit flag, a missing username means the default settings screen
            isDefaultScreen = s().getBoolean("IS_DEFAULT_SETTINGS_SCREEN", username == null);
        }

        S1(R.xml.report_it_settings_form, rootKey);
        r1(true);
    }

    @Override
    public boolean f(final Preference preference) {
        final String key = preference.v();
        if (key != null) {
            final MainMenuActivity activity = (MainMenuActivity) n();
            if ("viewAdvancedConnectionSettings".equals(key)) {
                activity.showAdvancedConnectionSettings(isUserAndUsingDefaults, username);
            } else if ("viewLogoSettings".equals(key)) {
                activity.showLogoSettings(username, isUserAndUsingDefaults);
            } else if ("viewSipSettings".equals(key)) {
                SipConfiguration config = activeSettings.getSipConfiguration();
                if (config == null)
                    activeSettings.setSipConfiguration(config = new SipConfiguration());
                activity.showSipSettings(config, isUserAndUsingDefaults);
            } else if ("viewAnswerWhiteBlackList".equals(key)) {
                activity.showAnswerWhiteBlackList(isUserAndUsingDefaults, username);
            }
        }
        return super.f(preference);
    }

    @Override
    public void onTaskResult(ProgressTask task) {

        if (task instanceof DefaultSettingsTask) {

            // a failed or cancelled load is repeated on the next start
            if (!task.isDismissed() || task.isCancelled()) {
                isReloadNeeded = true;
            } else {

                defaultSettings = (SettingsStore) task.getResult();
                if (isDefaultScreen)
                    activeSettings = defaultSettings;
            }

        } else if (task instanceof UserSettingsTask) {

            // a failed or cancelled load is repeated on the next start
            if (!task.isDismissed() || task.isCancelled()) {
                isReloadNeeded = true;
            } else {

                savedSettings = ((UserSettingsTask.UserSettings) task.getResult()).getSettings();
                if (!isDefaultScreen)
                    activeSettings = savedSettings;
            }
        }

        // only once the default and the edited settings are loaded
        if (defaultSettings != null && activeSettings != null) {

            // a default settings screen never follows the defaults
            isUserAndUsingDefaults = !isDefaultScreen && savedSettings.getId().equals(defaultSettings.getId());

            updatePreferences();
        }
    }

    @Override
    public void m0(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.cancel_done_menu, menu);
        super.m0(menu, inflater);
    }

    /**
     * Copies a changed preference into the settings being edited
     * and refreshes the screen, since one control can change another.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        if ("useDefaults".equals(key)) {

            isUserAndUsingDefaults = sharedPreferences.getBoolean(key, false);
            if (isUserAndUsingDefaults) {

                activeSettings = defaultSettings.copy();
                ((MainMenuActivity) n()).setUserSettings(username, activeSettings);
            }

        } else if ("initialAudioBitrate".equals(key)) {

            String value = sharedPreferences.getString(key, null);
            activeSettings.setInitialAudioBitrate(Integer.valueOf(value));

        } else if ("streamEncoding".equals(key)) {

            String value = sharedPreferences.getString(key, null);
            activeSettings.setAudioMode(AudioMode.fromName(value));

        } else if ("recordOnConnect".equals(key)) {

            String value = sharedPreferences.getString(key, RecordingMode.CXN_RECORDING_NONE.name());
            activeSettings.setRecordingMode(RecordingMode.valueOf(value));

        } else if ("shareOnDisconnect".equals(key)) {

            activeSettings.setShareOnDisconnect(sharedPreferences.getBoolean(key, false));

        } else if ("returnChannel".equals(key)) {

            boolean b = sharedPreferences.getBoolean(key, false);
            activeSettings.setReturnChannel(b);
            if (!b)
                ((SwitchPreferenceCompat) h("allowMute")).J0(false);

        } else if ("allowMute".equals(key)) {

            activeSettings.setAllowMute(sharedPreferences.getBoolean(key, false));

        } else if ("monitorInput".equals(key)) {

            activeSettings.setMonitorInput(sharedPreferences.getBoolean(key, false));

        } else if ("monitorInputOverride".equals(key)) {

            activeSettings.setMonitorInputOverride(sharedPreferences.getBoolean(key, false));

        } else if ("bluetoothInput".equals(key)) {

            activeSettings.setBluetoothInput(sharedPreferences.getBoolean(key, false));

        } else if ("setOwnPassword".equals(key)) {

            activeSettings.setSetOwnPassword(sharedPreferences.getBoolean(key, false));

        } else if ("rememberPassword".equals(key)) {

            activeSettings.setRememberPassword(sharedPreferences.getBoolean(key, false));

        } else if ("reportPrefix".equals(key)) {

            String value = sharedPreferences.getString(key, null);
            activeSettings.setReportPrefix(value == null || value.equals("\0") ? null : value.replace("\0", ""));

        } else if ("answerCalls".equals(key)) {

            String value = sharedPreferences.getString(key, null);
            activeSettings.setAnswerMode(AnswerMode.fromLabel(value));
        }

        updatePreferences();
    }

    @Override
    public boolean x0(final MenuItem item) {
        if (Integer.valueOf(item.getItemId()) == R.id.done) {

            SaveSettingsTask task = new SaveSettingsTask();
            ((MainMenuActivity) n()).attachTask(task);
            task.execute(new SaveSettingsTask.SaveRequest(username, activeSettings, isUserAndUsingDefaults, isDefaultScreen));
            return true;
        }
        return super.x0(item);
    }

    @Override
    public void z0() {
        super.z0();
        G1().F().unregisterOnSharedPreferenceChangeListener(this);
    }
}
