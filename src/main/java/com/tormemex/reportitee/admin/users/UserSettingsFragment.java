/*
 * Shows and edits the settings of one domain user as a preference screen, opened with the
 * UserAccount passed to newInstance. SubAccountLoadTask fetches the full sub account. Until it
 * arrives, subAccount is null and refreshPreferences leaves the widgets alone. While the screen is
 * resumed, changes to its shared preferences update the cached account and sub account, then start
 * EnableUserTask, EmailAddressTask or PasswordChangeTask. onTaskResult stores what the server
 * returned, and refreshPreferences writes the cached values back into the widgets. Other entries
 * pass the user name or the account to MainMenuActivity to open related screens.
 */
package com.tormemex.reportitee.admin.users;

import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.preference.Preference;
import androidx.preference.SwitchPreferenceCompat;

import app.model.SubTiePhoneAccount;
import app.model.UserAccount;
import app.task.ProgressTask;
import app.task.TaskResultHandler;

import com.tormemex.reportit.preference.CustomPreferenceDialogFactory;
import com.tormemex.reportit.preference.EditPasswordPreference;
import com.tormemex.reportit.preference.EditTextPreferenceWithInputType;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;

public class UserSettingsFragment extends CustomPreferenceDialogFactory implements
        TaskResultHandler, SharedPreferences.OnSharedPreferenceChangeListener {

/*--------------------------------------------------------------------------
 | Static Methods
 --------------------------------------------------------------------------*/
    public static UserSettingsFragment newInstance(UserAccount userAccount) {

        Bundle args = new Bundle();
        // onSaveInstanceState uses the same key, so onCreatePreferences reads the account the same
        // way from either bundle.
        args.putSerializable("DOMAIN_USER_ACCOUNT", userAccount);

        UserSettingsFragment fragment = new UserSettingsFragment();
        fragment.setArguments(args);
        return fragment;
    }

/*--------------------------------------------------------------------------
 | Private Members
 --------------------------------------------------------------------------*/
    private UserAccount account;
    /**
     * Null until SubAccountLoadTask succeeds. It is saved with the instance state, so a restored
     * fragment that already had it does not load it again.
     */
    private SubTiePhoneAccount subAccount;

/*--------------------------------------------------------------------------
 | Overridden Methods
 --------------------------------------------------------------------------*/
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {

        // A saved state takes precedence over the arguments, because it holds the account with any
        // enabled or tag changes made since the screen opened.
        if (savedInstanceState != null) {
            account = (UserAccount)savedInstanceState.getSerializable("DOMAIN_USER_ACCOUNT");
            subAccount = (SubTiePhoneAccount)savedInstanceState.getSerializable("SUB_ACCOUNT");

        } else {
            account = (UserAccount)
                    getArguments().getSerializable("DOMAIN_USER_ACCOUNT");
        }

        setHasOptionsMenu(false);

        // Runs on a fresh start. It also runs after a restore if the state was saved before the
        // load finished, because subAccount was then saved as null.
        if (subAccount == null) {
            SubAccountLoadTask task = new SubAccountLoadTask();
            ((MainMenuActivity)getActivity()).attachTask(task);
            task.execute(account.getId());
        }

        setPreferencesFromResource(R.xml.user_settings_form, rootKey);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);

        outState.putSerializable("DOMAIN_USER_ACCOUNT",
                account);
        outState.putSerializable("SUB_ACCOUNT",
                subAccount);
    }

    @Override
    public void onResume() {

        super.onResume();
        // The listener is registered before refreshPreferences runs. The equality checks in
        // onSharedPreferenceChanged keep values equal to the cached ones from starting a task.
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);

        refreshPreferences();
    }

    @Override
    public void onPause() {

        super.onPause();

        getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onStart() {

        super.onStart();

        String userName = account.getUserName();
        // Shows the part before "@": for example, "jo" for "jo@dom". A name with no "@", or one
        // that starts with "@", is shown whole.
        String displayName = (userName.indexOf("@") > 0 ?
                userName.substring(0,userName.indexOf("@")) : userName);

        getActivity().setTitle(displayName);

        ActionBar actionBar = ((MainMenuActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {

        String key = preference.getKey();

        if (key != null) {

            MainMenuActivity activity =
                    (MainMenuActivity)getActivity();

            // Each handled key still falls through to super below, unlike MainMenuFragment, which
            // returns true.
            if ("viewAuthorizedSipContacts".equals(key)) {
                activity.showSipContacts(account.getUserName());

            } else if ("viewReportItSettings".equals(key)) {
                activity.showReportItSettings(account);

            } else if ("viewAuthorizedCodecs".equals(key)) {
                activity.showAuthorizedCodecs(account.getUserName());

            } else if ("viewAuthorizedShares".equals(key)) {
                activity.showAuthorizedShares(account.getUserName());

            } else if ("viewDefaultContact".equals(key)) {
                activity.showDefaultContact(account.getUserName());
            }
        }

        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onTaskResult(ProgressTask task) {

        // Undismissed tasks change no cached state and cause no refresh.
        if (!task.isDismissed()) {
            return;
        }

        if (task instanceof SubAccountLoadTask) {
            subAccount = (SubTiePhoneAccount)task.getResult();
        }

        // The server's enabled flag replaces the one set in onSharedPreferenceChanged, so the
        // switch shows what the server returned.
        if (task instanceof EnableUserTask) {
            subAccount = (SubTiePhoneAccount)task.getResult();
            account.setEnabled(subAccount.getUser().isEnabled());
        }

        if (task instanceof EmailAddressTask) {
            subAccount = (SubTiePhoneAccount)task.getResult();
            // Only the tag is copied back to account. The email address is kept on subAccount,
            // which now holds the server's copy.
            account.setTag(subAccount.getTag());
        }

        refreshPreferences();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        if ("userEnabled".equals(key)) {
            // A missing value reads as true.
            boolean enabled = sharedPreferences.getBoolean(key, true);

            // Account and sub account are updated before the task runs, so a refresh shows the new
            // state at once. The comparison keeps a value equal to the cached one from starting a
            // task.
            if (account.getEnabled() != enabled) {
                account.setEnabled(enabled);
                subAccount.setEnabled(enabled);

                EnableUserTask task = new EnableUserTask();
                ((MainMenuActivity) getActivity()).attachTask(task);
                task.execute(new EnableUserTask.EnableUserParams(account.getUserName(),
                        account.getEnabled()));
            }


        } else if ("userEmailAddress".equals(key)) {

            String emailAddress = sharedPreferences.getString(key, "");

            // Compared with the sub account rather than account, because only the sub account
            // holds the email address.
            if (!subAccount.getEmailAddress().equals(emailAddress)) {
                subAccount.setEmailAddress(emailAddress);

                EmailAddressTask task =  new EmailAddressTask();
                ((MainMenuActivity)getActivity()).attachTask(task);

                // The tag and enabled flag are sent unchanged with the new address, because the
                // service call sets all of them together.
                task.execute(new EmailAddressTask.EmailAddressParams(account.getUserName(),
                        subAccount.getEmailAddress(), account.getTag(), account.getEnabled()));
            }

        } else if ("userPassword".equals(key)) {
            String newPassword = sharedPreferences.getString(key, "");

            // An empty value is skipped. refreshPreferences sets the password entry to "" after
            // every change, and that reset must not send a password change.
            if (!"".equals(newPassword)) {
                PasswordChangeTask passwordTask = new PasswordChangeTask();
                ((MainMenuActivity)getActivity()).attachTask(passwordTask);

                passwordTask.execute(new PasswordChangeTask.PasswordChangeParams(
                        account.getUserName(),newPassword));
            }

        } else if ("userTag".equals(key)) {
            String newTag = sharedPreferences.getString(key, "");
            if (!account.getTag().equals(newTag)) {
                account.setTag(newTag);
                subAccount.setTag(newTag);

                // A tag change also goes through EmailAddressTask, sending the current email
                // address along with the new tag.
                EmailAddressTask emailAddressTask =  new EmailAddressTask();
                ((MainMenuActivity)getActivity()).attachTask(emailAddressTask);

                emailAddressTask.execute(new EmailAddressTask.EmailAddressParams(
                        account.getUserName(), subAccount.getEmailAddress(), account.getTag(), account.getEnabled()));
            }
        }

        // Runs for every key, including keys this method does not handle.
        refreshPreferences();
    }

/*--------------------------------------------------------------------------
 | Private Methods
 --------------------------------------------------------------------------*/
    private void refreshPreferences() {

        // Does nothing while the fragment is detached, or before the first successful load while
        // subAccount is still null.
        if (isAdded() && subAccount != null) {

            SwitchPreferenceCompat enabled = findPreference("userEnabled");
            EditTextPreferenceWithInputType emailAddress = findPreference("userEmailAddress");
            EditPasswordPreference password = findPreference("userPassword");
            EditTextPreferenceWithInputType tag = findPreference("userTag");

            // The switch and the tag come from account, and the email address from subAccount,
            // matching where onTaskResult stores each value.
            enabled.setChecked(account.getEnabled());
            emailAddress.setText(subAccount.getEmailAddress());
            emailAddress.setSummary(subAccount.getEmailAddress());
            password.setText("");
            tag.setText(account.getTag());
            tag.setSummary(account.getTag());
        }
    }
}
