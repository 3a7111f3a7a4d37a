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
        args.putSerializable("DOMAIN_USER_ACCOUNT", userAccount);

        UserSettingsFragment fragment = new UserSettingsFragment();
        fragment.q1(args);
        return fragment;
    }

/*--------------------------------------------------------------------------
 | Private Members
 --------------------------------------------------------------------------*/
    private UserAccount account;
    private SubTiePhoneAccount subAccount;

/*--------------------------------------------------------------------------
 | Overridden Methods
 --------------------------------------------------------------------------*/
    @Override
    public void K1(Bundle savedInstanceState, String rootKey) {

        if (savedInstanceState != null) {
            account = (UserAccount)savedInstanceState.getSerializable("DOMAIN_USER_ACCOUNT");
            subAccount = (SubTiePhoneAccount)savedInstanceState.getSerializable("SUB_ACCOUNT");

        } else {
            account = (UserAccount)
                    s().getSerializable("DOMAIN_USER_ACCOUNT");
        }

        r1(false);

        if (subAccount == null) {
            SubAccountLoadTask task = new SubAccountLoadTask();
            ((MainMenuActivity)n()).attachTask(task);
            task.execute(account.getId());
        }

        S1(R.xml.user_settings_form, rootKey);
    }

    @Override
    public void F0(Bundle outState) {

        super.F0(outState);

        outState.putSerializable("DOMAIN_USER_ACCOUNT",
                account);
        outState.putSerializable("SUB_ACCOUNT",
                subAccount);
    }

    @Override
    public void E0() {

        super.E0();
        G1().F().registerOnSharedPreferenceChangeListener(this);

        refreshPreferences();
    }

    @Override
    public void z0() {

        super.z0();

        G1().F().unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void G0() {

        super.G0();

        String userName = account.getUserName();
        String displayName = (userName.indexOf("@") > 0 ?
                userName.substring(0,userName.indexOf("@")) : userName);

        n().setTitle(displayName);

        ActionBar actionBar = ((MainMenuActivity)n()).D();
        if (actionBar != null) {
            actionBar.t(true);
            actionBar.s(true);
            actionBar.v(true);
            actionBar.u(false);
        }
    }

    @Override
    public boolean f(Preference preference) {

        String key = preference.v();

        if (key != null) {

            MainMenuActivity activity =
                    (MainMenuActivity)n();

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

        return super.f(preference);
    }

    @Override
    public void onTaskResult(ProgressTask task) {

        if (task instanceof SubAccountLoadTask) {
            subAccount = (SubTiePhoneAccount)task.getResult();
        }

        if (task instanceof EnableUserTask) {
            subAccount = (SubTiePhoneAccount)task.getResult();
            account.setEnabled(subAccount.getUser().isEnabled());
        }

        if (task instanceof EmailAddressTask) {
            subAccount = (SubTiePhoneAccount)task.getResult();
            account.setTag(subAccount.getTag());
        }

        refreshPreferences();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {

        if ("userEnabled".equals(key)) {
            boolean enabled = sharedPreferences.getBoolean(key, true);

            if (account.getEnabled() != enabled) {
                account.setEnabled(enabled);
                subAccount.setEnabled(enabled);

                EnableUserTask task = new EnableUserTask();
                ((MainMenuActivity) n()).attachTask(task);
                task.execute(new EnableUserTask.EnableUserParams(account.getUserName(),
                        account.getEnabled()));
            }


        } else if ("userEmailAddress".equals(key)) {

            String emailAddress = sharedPreferences.getString(key, "");

            if (!subAccount.getEmailAddress().equals(emailAddress)) {
                subAccount.setEmailAddress(emailAddress);

                EmailAddressTask task =  new EmailAddressTask();
                ((MainMenuActivity)n()).attachTask(task);

                task.execute(new EmailAddressTask.EmailAddressParams(account.getUserName(),
                        subAccount.getEmailAddress(), account.getTag()));
            }

        } else if ("userPassword".equals(key)) {
            String newPassword = sharedPreferences.getString(key, "");

            if (!"".equals(newPassword)) {
                PasswordChangeTask passwordTask = new PasswordChangeTask();
                ((MainMenuActivity)n()).attachTask(passwordTask);

                passwordTask.execute(new PasswordChangeTask.PasswordChangeParams(
                        account.getUserName(),newPassword));
            }

        } else if ("userTag".equals(key)) {
            String newTag = sharedPreferences.getString(key, "");
            if (!account.getTag().equals(newTag)) {
                account.setTag(newTag);
                subAccount.setTag(newTag);

                EmailAddressTask emailAddressTask =  new EmailAddressTask();
                ((MainMenuActivity)n()).attachTask(emailAddressTask);

                emailAddressTask.execute(new EmailAddressTask.EmailAddressParams(
                        account.getUserName(), subAccount.getEmailAddress(), account.getTag()));
            }
        }

        refreshPreferences();
    }

/*--------------------------------------------------------------------------
 | Private Methods
 --------------------------------------------------------------------------*/
    private void refreshPreferences() {

        if (Z() && subAccount != null) {

            SwitchPreferenceCompat enabled = h("userEnabled");
            EditTextPreferenceWithInputType emailAddress = h("userEmailAddress");
            EditPasswordPreference password = h("userPassword");
            EditTextPreferenceWithInputType tag = h("userTag");

            enabled.J0(account.getEnabled());
            emailAddress.U0(subAccount.getEmailAddress());
            emailAddress.z0(subAccount.getEmailAddress());
            password.U0("");
            tag.U0(account.getTag());
            tag.z0(account.getTag());
        }
    }
}
