/*
 * Robolectric tests of the admin log-on dialog against the TieServer that setUp fetches before
 * each test, so a test can change the server's answers before the app starts. Each test starts
 * MainMenuActivity through AppDriver, drives the dialog with AppDriver.logOn and checks the
 * dialog's error label, whether it is showing, the default shared preferences and whether the main
 * menu shows its SIP contacts entry. The restart case runs the Application's onCreate again and
 * starts a new activity without logging on, so it rests on the preferences written by the first,
 * successful log-on.
 */
package com.tormemex.reportitee.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.preference.PreferenceFragmentCompat;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportitee.admin.settings2.Screens;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import tieserver.TieServer;

@RunWith(TieServerTestRunner.class)
public class LogonTest
{
	/**
	 * Kept so a test can set the server's answers, such as the admin roles, before the activity is
	 * started.
	 */
	private TieServer server;

	@Before
	public void setUp() throws Exception
	{
		server = AppDriver.server();
	}

	/**
	 * Finds the main menu by its fragment tag and reports whether its SIP contacts preference is
	 * visible; it throws if no fragment is attached under that tag.
	 */
	private static boolean sipEntryShown(MainMenuActivity activity)
	{
		PreferenceFragmentCompat menu = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag("MainMenuFragment");
		return menu.findPreference("sipContactsClicked").isVisible();
	}

	@Test
	public void onlyTheMasterAccountWithItsPasswordLogsOnAndIsRemembered() throws Exception
	{
		MainMenuActivity activity = AppDriver.start();

		// A wrong password for the admin account keeps the dialog open with the
		// incorrect-credentials text; the same label view is read again after the next two
		// attempts.
		AlertDialog dialog = AppDriver.logOn(activity, AppDriver.ADMIN, "wrong-password");
		TextView label = dialog.findViewById(R.id.LoginErrorLabel);
		assertEquals(activity.getString(R.string.logon_incorrect_credentials), label.getText().toString());
		assertTrue(dialog.isShowing());

		// Valid credentials of a non-admin account are refused with a different message, so the
		// label tells a wrong password apart from the wrong account type.
		AppDriver.logOn(activity, "reporter@newsroom.example", "reporter-password");
		assertEquals(activity.getString(R.string.incorrect_account_type), label.getText().toString());
		assertTrue(dialog.isShowing());

		// Only the admin credentials close the dialog and remove its fragment, and the log-on is
		// stored under LOGGED_IN and LastUserName in the default shared preferences.
		AppDriver.logOn(activity, AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD);
		assertFalse(dialog.isShowing());
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("LogonDialogFragment"));
		assertTrue(sipEntryShown(activity));
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
		assertTrue(prefs.getBoolean("LOGGED_IN", false));
		assertEquals(AppDriver.ADMIN, prefs.getString("LastUserName", null));

		// a restart logs on again with the remembered credentials
		RuntimeEnvironment.getApplication().onCreate();
		// No log-on call follows this start, so the absent dialog fragment and the restored
		// licence type show that the remembered credentials were used.
		MainMenuActivity restarted = AppDriver.start();
		assertNull(restarted.getSupportFragmentManager().findFragmentByTag("LogonDialogFragment"));
		assertEquals("MULTI_USER_REPORTER_TALENT_LICENCE", AppContext.getWebService().getLicenseType().name());
		// with the same screens: the SIP contacts entry and the settings' SIP row
		AppDriver.settle(restarted);
		assertTrue(sipEntryShown(restarted));
		assertTrue(Screens.openDefaults(restarted).findPreference("viewSipSettings").isVisible());
	}

	@Test
	public void theSipContactsEntryNeedsTheSipAdminRole()
	{
		// The roles are set before startLoggedOn so that the log-on sees only this non-SIP role.
		server.setAdminRoles("TTS_Admin");
		MainMenuActivity activity = AppDriver.startLoggedOn();

		assertFalse(sipEntryShown(activity));
	}

	@Test
	public void cancellingLogsOffAndCloses()
	{
		MainMenuActivity activity = AppDriver.start();
		// The non-admin account is refused, yet the web service is logged in and the dialog stays
		// open, so cancelling has a session to end.
		AlertDialog dialog = AppDriver.logOn(activity, "reporter@newsroom.example", "reporter-password");
		assertTrue(AppContext.getWebService().isLoggedIn());

		dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();

		// The log off does not end at once, so the test polls until the web service reports it
		// before checking that the activity is finishing.
		AppDriver.waitFor("the log off", () -> !AppContext.getWebService().isLoggedIn());
		assertTrue(activity.isFinishing());
	}
}
