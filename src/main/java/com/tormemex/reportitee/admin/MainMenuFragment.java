package com.tormemex.reportitee.admin;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.preference.Preference;
import androidx.preference.PreferenceFragmentCompat;

import app.task.ProgressTask;
import app.task.TaskResultHandler;
import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportitee.admin.logon.LogonTask;
import util.logging.Logger;

public class MainMenuFragment extends PreferenceFragmentCompat implements TaskResultHandler
{

/*--------------------------------------------------------------------------
 | Static Methods
 --------------------------------------------------------------------------*/
    public static MainMenuFragment newInstance() {

        Bundle args = new Bundle();

        MainMenuFragment fragment = new MainMenuFragment();
        fragment.q1(args);
        return fragment;
    }

/*--------------------------------------------------------------------------
 | Overridden Methods
 --------------------------------------------------------------------------*/
    @Override
    public void K1(Bundle savedInstanceState, String rootKey)
    {
        w1(true);
        S1(R.xml.main_menu_screen, rootKey);
    }

    @Override
    public void E0() {

        super.E0();
        refreshSipContactsSummary();
    }

    @Override
    public void G0() {

        super.G0();

        n().setTitle(R.string.app_name);

        ActionBar actionBar = ((AppCompatActivity)n()).D();
        if (actionBar != null) {
            actionBar.s(false);
            actionBar.t(true);
            actionBar.v(false);
            actionBar.u(true);
            actionBar.w(R.drawable.logo_console_wrapper);
        }
    }

    @Override
    public boolean f(Preference preference) {

        String key = preference.v();
        Logger.debug("Preference selected: "+preference.v());

        if (key != null) {
            MainMenuActivity activity = (MainMenuActivity)n();

            switch (key) {
                case "sipContactsClicked":
                    activity.showSipContacts(null);
                    return true;
                case "defaultContactClicked":
                    activity.showDefaultContact(null);
                    return true;
                case "codecsClicked":
                    activity.showCodecs();
                    return true;
                case "defaultDomainSettingsClicked":
                    activity.showDefaultDomainSettings();
                    return true;
                case "sharingClicked":
                    activity.showSharing();
                    return true;
                case "userAccountsClicked":
                    activity.showUserAccounts();
                    return true;
            }
        }
        return super.f(preference);
    }

    @Override
    public void onTaskResult(ProgressTask task) {

        if ((task instanceof LogonTask) && task.isDismissed()) {
            refreshSipContactsSummary();
        }
    }

/*--------------------------------------------------------------------------
 | Private Methods
 --------------------------------------------------------------------------*/
    private void refreshSipContactsSummary() {

        if (Z()) {
            Preference pref = h("sipContactsClicked");
            pref.C0(AppContext.getWebService().isSipEnabled());
        }
    }
}
