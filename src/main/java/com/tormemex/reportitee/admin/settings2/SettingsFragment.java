/*
 * Edits either the shared default settings or one user's settings as a preference screen,
 * depending on flags read in onCreatePreferences. onResume either starts load tasks for the
 * defaults and, on a user screen, the user's saved settings, or reuses settings already held by
 * the activity. onTaskResult collects the loaded results and fills the controls through
 * updatePreferences. Every control change comes through onSharedPreferenceChanged, which writes
 * into activeSettings and redraws, and the done menu item hands activeSettings to
 * SaveSettingsTask. The change listener is registered only between onResume and onPause.
 */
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

    /**
     * True when editing the defaults rather than a user; set in onCreatePreferences and carried
     * across recreation.
     */
    private boolean isDefaultScreen = false;
    /**
     * Starts true so the first onResume loads from the service; a failed or cancelled load sets it
     * back to true.
     */
    private boolean isReloadNeeded = true;
    private String username;
    private SettingsStore defaultSettings;
    /**
     * The user's settings as loaded; its id is compared with the defaults' id to decide whether
     * the user follows the defaults.
     */
    private SettingsStore savedSettings;
    /**
     * The object the controls show and edit: the defaults on a default screen, otherwise the
     * user's settings or, once the useDefaults switch is turned on, a copy of the defaults.
     */
    private SettingsStore activeSettings;
    /**
     * True only on a user screen whose settings carry the defaults' id, or after the useDefaults
     * switch is turned on; while true, updatePreferences disables the editable controls.
     */
    private boolean isUserAndUsingDefaults = false;

    /**
     * Maps a numeric bitrate to its display name through the paired name and value arrays.
     */
    private String bitrateName(int value) {
        return Utils.getBitrateName(R.array.bitrate_names, R.array.bitrate_values, value);
    }

    /**
     * Passes the username and screen type through fragment arguments, which onCreatePreferences
     * reads when there is no saved state.
     */
    public static SettingsFragment newInstance(String username, boolean isDefaultSettingsScreen) {
        final Bundle b = new Bundle();
        SettingsFragment fragment = new SettingsFragment();
        b.putString("USERNAME", username);
        b.putBoolean("IS_DEFAULT_SETTINGS_SCREEN", isDefaultSettingsScreen);
        fragment.setArguments(b);
        return fragment;
    }

    /**
     * Pushes activeSettings into every control. Nothing happens until the fragment is attached and
     * activeSettings is loaded, so calls made while loads are still running are skipped.
     */
    private void updatePreferences() {
        if (isAdded() && activeSettings != null) {

            SwitchPreferenceCompat useDefaultPref = findPreference("useDefaults");
            ListPreference audioBitratePref = findPreference("initialAudioBitrate");
            ListPreference streamEncodingPref = findPreference("streamEncoding");
            ListPreference recordModePref = findPreference("recordOnConnect");
            SwitchPreferenceCompat shareOnDisconnectPref = findPreference("shareOnDisconnect");
            SwitchPreferenceCompat returnChannelPref = findPreference("returnChannel");
            SwitchPreferenceCompat allowMutePref = findPreference("allowMute");
            SwitchPreferenceCompat monitorInputPref = findPreference("monitorInput");
            SwitchPreferenceCompat monitorInputOverridePref = findPreference("monitorInputOverride");
            SwitchPreferenceCompat bluetoothInputPref = findPreference("bluetoothInput");
            SwitchPreferenceCompat setOwnPasswordPref = findPreference("setOwnPassword");
            SwitchPreferenceCompat rememberPasswordPref = findPreference("rememberPassword");
            EditTextPreferenceWithSwitch reportPrefixPref = findPreference("reportPrefix");
            ListPreference answerCallsPref = findPreference("answerCalls");
            Preference whiteBlackListPref = findPreference("viewAnswerWhiteBlackList");

            // While the user follows the defaults, each editable control shows the defaults'
            // values but is disabled.
            useDefaultPref.setChecked(isUserAndUsingDefaults);
            audioBitratePref.setEnabled(!isUserAndUsingDefaults);
            audioBitratePref.setSummary(bitrateName(activeSettings.getInitialAudioBitrate()));
            audioBitratePref.setValue(String.valueOf(activeSettings.getInitialAudioBitrate()));
            streamEncodingPref.setEnabled(!isUserAndUsingDefaults);
            streamEncodingPref.setSummary(activeSettings.getAudioMode().getCode());
            streamEncodingPref.setValue(activeSettings.getAudioMode().getName());
            recordModePref.setEnabled(!isUserAndUsingDefaults);
            recordModePref.setSummary(activeSettings.getRecordingMode().getLabelRes());
            recordModePref.setValue(activeSettings.getRecordingMode().name());
            // Share on disconnect only applies with recording active: in any other mode it is
            // disabled and shown unchecked, even if the stored flag is true.
            shareOnDisconnectPref.setEnabled(!isUserAndUsingDefaults && activeSettings.getRecordingMode() == RecordingMode.CXN_RECORDING_ACTIVE);
            shareOnDisconnectPref.setChecked(activeSettings.isShareOnDisconnect() && activeSettings.getRecordingMode() == RecordingMode.CXN_RECORDING_ACTIVE);
            returnChannelPref.setEnabled(!isUserAndUsingDefaults);
            returnChannelPref.setChecked(activeSettings.isReturnChannel());
            // Muting depends on the return channel, so allowMute is enabled only while the return
            // channel is on.
            allowMutePref.setEnabled(!isUserAndUsingDefaults && activeSettings.isReturnChannel());
            allowMutePref.setChecked(activeSettings.isAllowMute());
            monitorInputPref.setEnabled(!isUserAndUsingDefaults);
            monitorInputPref.setChecked(activeSettings.isMonitorInput());
            monitorInputOverridePref.setEnabled(!isUserAndUsingDefaults);
            monitorInputOverridePref.setChecked(activeSettings.isMonitorInputOverride());
            bluetoothInputPref.setEnabled(!isUserAndUsingDefaults);
            bluetoothInputPref.setChecked(activeSettings.isBluetoothInput());
            setOwnPasswordPref.setEnabled(!isUserAndUsingDefaults);
            setOwnPasswordPref.setChecked(activeSettings.isSetOwnPassword());
            rememberPasswordPref.setEnabled(!isUserAndUsingDefaults);
            rememberPasswordPref.setChecked(activeSettings.isRememberPassword());
            reportPrefixPref.setEnabled(!isUserAndUsingDefaults);
            String prefix = activeSettings.getReportPrefix();
            // A null prefix means the default prefix: its text is shown as the summary and the
            // switch is set.
            reportPrefixPref.setSummary(prefix == null ? AppContext.getString(R.string.default_report_prefix) : prefix);
            reportPrefixPref.setSwitchVisible(true);
            reportPrefixPref.setToggleTextId(R.string.default_prefix);
            reportPrefixPref.setToggled(prefix == null);
            reportPrefixPref.setDisableWhenSwitchEnabled(true);

            findPreference("viewLogoSettings").setSummary(activeSettings.getLogoName());

            answerCallsPref.setEnabled(!isUserAndUsingDefaults);
            answerCallsPref.setSummary(activeSettings.getAnswerMode().getValue());
            answerCallsPref.setValue(activeSettings.getAnswerMode().getLabel());

            // The white/black list entry is shown only when the service supports SIP and calls are
            // answered in some mode.
            whiteBlackListPref.setVisible(
                (AppContext.getWebService().isSipSupported()
                    && activeSettings.getAnswerMode() != AnswerMode.ANSWER_MODE_NONE));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        final MainMenuActivity activity = (MainMenuActivity) getActivity();

        // On the first resume, or after a failed load, all three settings are cleared so
        // updatePreferences shows nothing stale until onTaskResult has fresh data.
        if (isReloadNeeded) {

            // Cleared before the tasks start so a later resume doesn't start them again;
            // onTaskResult sets it back on failure.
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

            // Otherwise the activity's settings are reused. On a default screen activeSettings is
            // the defaults object itself, so edits change it directly.
            defaultSettings = activity.getDefaultSettings();
            if (username != null)
                savedSettings = activity.getUserSettings(username);
            activeSettings = isDefaultScreen ? defaultSettings : savedSettings;
        }

        updatePreferences();

        // The useDefaults switch and its parent group are hidden on a default screen, where
        // following the defaults doesn't apply.
        Preference useDefault = findPreference("useDefaults");
        useDefault.setVisible(!isDefaultScreen);
        Preference pref = useDefault.getParent();
        if (pref != null)
            pref.setVisible(!isDefaultScreen);

        // The SIP entries and their group are hidden when the service has no SIP support.
        boolean sipSupported = AppContext.getWebService().isSipSupported();

        findPreference("viewSipSettings").setVisible(sipSupported);
        findPreference("answerCalls").setVisible(sipSupported);
        pref = findPreference("viewSipSettings").getParent();
        if (pref != null)
            pref.setVisible(sipSupported);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored under the same keys the arguments use, so onCreatePreferences reads both sources
        // the same way.
        outState.putBoolean("IS_DEFAULT_SETTINGS_SCREEN", isDefaultScreen);
        // Carrying the reload flag over lets a recreated fragment reuse the settings held by the
        // activity instead of loading again.
        outState.putBoolean("IS_RELOAD_NEEDED", isReloadNeeded);
        outState.putString("USERNAME", username);
        outState.putBoolean("IS_USER_AND_USING_DEFAULTS", isUserAndUsingDefaults);
    }

    @Override
    public void onStart() {

        final MainMenuActivity activity = (MainMenuActivity) getActivity();

        activity.setTitle(R.string.settings);

        final ActionBar bar = activity.getSupportActionBar();
        if (bar != null) {
            bar.setDisplayShowHomeEnabled(true);
            bar.setDisplayHomeAsUpEnabled(true);
            bar.setDisplayShowTitleEnabled(true);
            bar.setDisplayUseLogoEnabled(false);
        }

        super.onStart();
    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // Saved state takes precedence over the arguments. isUserAndUsingDefaults comes only from
        // saved state, because a new screen learns it from the loaded ids.
        if (savedInstanceState != null) {
            isDefaultScreen = savedInstanceState.getBoolean("IS_DEFAULT_SETTINGS_SCREEN");
            isReloadNeeded = savedInstanceState.getBoolean("IS_RELOAD_NEEDED");
            username = savedInstanceState.getString("USERNAME");
            isUserAndUsingDefaults = savedInstanceState.getBoolean("IS_USER_AND_USING_DEFAULTS");
        } else {
            username = getArguments().getString("USERNAME");
            // without an explicit flag, a missing username means the default settings screen
            isDefaultScreen = getArguments().getBoolean("IS_DEFAULT_SETTINGS_SCREEN", username == null);
        }

        setPreferencesFromResource(R.xml.report_it_settings_form, rootKey);
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onPreferenceTreeClick(final Preference preference) {
        final String key = preference.getKey();
        if (key != null) {
            final MainMenuActivity activity = (MainMenuActivity) getActivity();
            if ("viewAdvancedConnectionSettings".equals(key)) {
                activity.showAdvancedConnectionSettings(isUserAndUsingDefaults, username);
            } else if ("viewLogoSettings".equals(key)) {
                activity.showLogoSettings(username, isUserAndUsingDefaults);
            } else if ("viewSipSettings".equals(key)) {
                // The SIP screen is given the configuration object itself. When there is none, one
                // is created and attached to activeSettings first, so the screen edits an object
                // that belongs to the settings being saved.
                SipConfiguration config = activeSettings.getSipConfiguration();
                if (config == null)
                    activeSettings.setSipConfiguration(config = new SipConfiguration());
                activity.showSipSettings(config, isUserAndUsingDefaults);
            } else if ("viewAnswerWhiteBlackList".equals(key)) {
                activity.showAnswerWhiteBlackList(isUserAndUsingDefaults, username);
            }
        }
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onTaskResult(ProgressTask task) {

        // The two load tasks may finish in either order. Each result fills its own field, and only
        // the one matching the screen type becomes activeSettings.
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
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        inflater.inflate(R.menu.cancel_done_menu, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * Copies a changed preference into the settings being edited
     * and refreshes the screen, since one control can change another.
     */
    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        // Turning the switch on replaces activeSettings with a copy of the defaults and stores it
        // in the activity for this user. Turning it off keeps that copy as the starting point for
        // the user's own edits.
        if ("useDefaults".equals(key)) {

            isUserAndUsingDefaults = sharedPreferences.getBoolean(key, false);
            if (isUserAndUsingDefaults) {

                activeSettings = defaultSettings.copy();
                ((MainMenuActivity) getActivity()).setUserSettings(username, activeSettings);
            }

        } else if ("initialAudioBitrate".equals(key)) {

            String value = sharedPreferences.getString(key, null);
            activeSettings.setInitialAudioBitrate(Integer.valueOf(value));

        } else if ("streamEncoding".equals(key)) {

            String value = sharedPreferences.getString(key, null);
            activeSettings.setAudioMode(AudioMode.fromName(value));

        } else if ("recordOnConnect".equals(key)) {

            // A missing value falls back to no recording before the enum lookup.
            String value = sharedPreferences.getString(key, RecordingMode.CXN_RECORDING_NONE.name());
            activeSettings.setRecordingMode(RecordingMode.valueOf(value));

        } else if ("shareOnDisconnect".equals(key)) {

            activeSettings.setShareOnDisconnect(sharedPreferences.getBoolean(key, false));

        } else if ("returnChannel".equals(key)) {

            boolean returnChannel = sharedPreferences.getBoolean(key, false);
            activeSettings.setReturnChannel(returnChannel);
            // Turning the return channel off also unchecks allowMute, so the mute option doesn't
            // stay set without a return channel.
            if (!returnChannel)
                ((SwitchPreferenceCompat) findPreference("allowMute")).setChecked(false);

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
            // A value of exactly one NUL character means the default prefix and becomes null.
            // Otherwise every NUL character is stripped, so a trailing NUL is dropped from the
            // stored prefix.
            activeSettings.setReportPrefix(value == null || value.equals("\0") ? null : value.replace("\0", ""));

        } else if ("answerCalls".equals(key)) {

            String value = sharedPreferences.getString(key, null);
            activeSettings.setAnswerMode(AnswerMode.fromLabel(value));
        }

        // Redrawing after every change keeps dependent controls such as allowMute and
        // shareOnDisconnect in step with the new value.
        updatePreferences();
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        // Done saves the current screen state; the request flags choose between resetting the
        // user, saving the defaults and saving the user's settings.
        if (item.getItemId() == R.id.done) {

            SaveSettingsTask task = new SaveSettingsTask();
            ((MainMenuActivity) getActivity()).attachTask(task);
            task.execute(new SaveSettingsTask.SaveRequest(username, activeSettings, isUserAndUsingDefaults, isDefaultScreen));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pairs with the registration in onResume, so changes made while this fragment is paused
        // don't reach its listener.
        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }
}
