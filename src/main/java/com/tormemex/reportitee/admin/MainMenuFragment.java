/*
 * Shows the app's main menu as a preference screen and passes taps on its entries to
 * MainMenuActivity, which opens the matching screen. The SIP contacts entry is visible only while
 * the web service reports SIP as enabled. That check runs on every resume, and again when a
 * dismissed LogonTask result arrives, so the entry follows the logged-in account. onStart sets the
 * action bar to show the logo instead of the title, with no up arrow.
 */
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

        // The arguments bundle carries no values.
        Bundle args = new Bundle();

        MainMenuFragment fragment = new MainMenuFragment();
        fragment.setArguments(args);
        return fragment;
    }

/*--------------------------------------------------------------------------
 | Overridden Methods
 --------------------------------------------------------------------------*/
    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey)
    {
        // Keeps this fragment instance when the activity is re-created instead of building a new
        // one.
        setRetainInstance(true);
        setPreferencesFromResource(R.xml.main_menu_screen, rootKey);
    }

    @Override
    public void onResume() {

        super.onResume();
        refreshSipContactsSummary();
    }

    @Override
    public void onStart() {

        super.onStart();

        getActivity().setTitle(R.string.app_name);

        ActionBar actionBar = ((AppCompatActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayShowTitleEnabled(false);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setLogo(R.drawable.logo_console_wrapper);
        }
    }

    @Override
    public boolean onPreferenceTreeClick(Preference preference) {

        // Each key in the switch below must match a key in main_menu_screen. An entry with a null
        // key or an unlisted key goes to the default handling at the end.
        String key = preference.getKey();
        Logger.debug("Preference selected: "+preference.getKey());

        if (key != null) {
            // The cast requires the hosting activity to be MainMenuActivity.
            MainMenuActivity activity = (MainMenuActivity)getActivity();

            switch (key) {
                case "sipContactsClicked":
                    // Passing null asks for the screen without a specific user, whereas
                    // UserSettingsFragment passes a user name.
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
        return super.onPreferenceTreeClick(preference);
    }

    @Override
    public void onTaskResult(ProgressTask task) {

        // Only a dismissed LogonTask triggers a refresh; other tasks and undismissed logons leave
        // the menu as it is.
        if ((task instanceof LogonTask) && task.isDismissed()) {
            refreshSipContactsSummary();
        }
    }

/*--------------------------------------------------------------------------
 | Private Methods
 --------------------------------------------------------------------------*/
    private void refreshSipContactsSummary() {

        // Skipped while the fragment is not attached to an activity, because a task result can
        // arrive at any time.
        if (isAdded()) {
            Preference pref = findPreference("sipContactsClicked");
            pref.setVisible(AppContext.getWebService().isSipEnabled());
        }
    }
}
