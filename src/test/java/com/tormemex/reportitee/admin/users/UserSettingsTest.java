/*
 * Checks a user's settings page in the admin app. Each setting is tapped by its title, its
 * preference dialog is filled in and confirmed, and the result is read back both from the web
 * service and from the page after reopening it. Navigation and waiting come from
 * UserAccountsTest's static helpers, so the same looper-then-settle order holds here. A second
 * WebServiceClient logs on as the reporter to show that the changed password works.
 */
package com.tormemex.reportitee.admin.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.SwitchPreferenceCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.model.SubTiePhoneAccount;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.webservice.ServerConfig;
import com.tormemex.reportit.webservice.WebServiceClient;
import com.tormemex.reportitee.admin.AppDriver;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;
import com.tormemex.reportitee.admin.TieServerTestRunner;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(TieServerTestRunner.class)
public class UserSettingsTest
{
	/**
	 * This is the reporter's full user name, used to log on as the reporter and to check the
	 * USERNAME argument that linked screens receive.
	 */
	private static final String REPORTER = "reporter@newsroom.example";

	@Before
	public void setUp() throws Exception
	{
		// This does the same set-up as UserAccountsTest; the server object is not kept because no
		// test here changes it.
		AppDriver.server();
	}

	/** Taps the setting of that title on the user's page; @return its dialog, if it opens one */
	private static AlertDialog tap(MainMenuActivity activity, UserSettingsFragment page, String title)
	{
		RecyclerView rows = page.getListView();
		// As with UserAccountsTest.row, only the rows the RecyclerView has laid out are searched.
		for (int i = 0; i < rows.getChildCount(); i++)
		{
			if (AppDriver.texts(rows.getChildAt(i)).contains(title))
			{
				rows.getChildAt(i).performClick();
				UserAccountsTest.settle(activity);
				// androidx shows preference dialogs under this fixed tag. A setting that acts
				// directly, such as the Enabled switch, opens none, so this returns null.
				DialogFragment dialog = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
				return dialog == null ? null : (AlertDialog) dialog.getDialog();
			}
		}
		throw new AssertionError("no setting " + title + " in " + AppDriver.texts(rows));
	}

	private static void enter(MainMenuActivity activity, AlertDialog dialog, String... texts)
	{
		((EditText) dialog.findViewById(R.id.edit)).setText(texts[0]);
		// The second text fills the verify field, for the password dialog that asks for the value
		// twice. The positive button then saves, and settle waits for the save.
		if (texts.length > 1)
		{
			((EditText) dialog.findViewById(R.id.verify)).setText(texts[1]);
		}
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		UserAccountsTest.settle(activity);
	}

	@Test
	public void theUsersPageSavesPasswordEnabledEmailAndTag() throws Exception
	{
		MainMenuActivity activity = AppDriver.startLoggedOn();
		UserAccountsListFragment list = UserAccountsTest.openUsers(activity);
		UserSettingsFragment page = UserAccountsTest.openUser(activity, list, "reporter");
		assertEquals("reporter", activity.getTitle());

		enter(activity, tap(activity, page, "Password"), "new-secret", "new-secret");
		// A fresh client, apart from the admin's session, logs in as the reporter with the new
		// password.
		WebServiceClient reporter = new WebServiceClient("test", ServerConfig.getServerHosts(), true);
		reporter.logIn(REPORTER, "new-secret", AppContext.getApplication());

		// The switch toggles without a dialog, so tap's null result is ignored. The reporter
		// starts enabled, so one tap disables the account.
		tap(activity, page, "Enabled");
		enter(activity, tap(activity, page, "E-mail address"), "rep@mail.example");
		enter(activity, tap(activity, page, "Tag"), "news desk");

		// Id 2 is the reporter's account.
		SubTiePhoneAccount saved = AppContext.getWebService().getUserAccount(2);
		assertFalse(saved.getUser().isEnabled());
		assertEquals("rep@mail.example", saved.getEmailAddress());
		assertEquals("news desk", saved.getTag());

		// Back returns to the list, which must now mark the reporter Disabled. Reopening the page
		// checks that it shows the saved values, not only the ones typed.
		activity.onBackPressed();
		UserAccountsTest.settle(activity);
		assertTrue(AppDriver.texts(list.getListView()).contains("Disabled"));
		page = UserAccountsTest.openUser(activity, list, "reporter");
		assertFalse(((SwitchPreferenceCompat) page.findPreference("userEnabled")).isChecked());
		List<String> shown = AppDriver.texts(page.getListView());
		assertTrue(shown.toString(), shown.containsAll(Arrays.asList("rep@mail.example", "news desk")));
	}

	@Test
	public void anEmailTheServerRefusesLeavesTheSavedOne() throws Exception
	{
		MainMenuActivity activity = AppDriver.startLoggedOn();
		UserSettingsFragment page = UserAccountsTest.openUser(activity, UserAccountsTest.openUsers(activity), "reporter");

		// The dialog passes this address on, so the refusal comes from the server and the stored
		// address stays as it was.
		enter(activity, tap(activity, page, "E-mail address"), "rep@mail");

		assertEquals("Error saving", ShadowToast.getTextOfLatestToast());
		assertEquals("reporter@newsroom.example", AppContext.getWebService().getUserAccount(2).getEmailAddress());
	}

	@Test
	public void theUsersPageLinksOpenTheUsersOwnScreens()
	{
		MainMenuActivity activity = AppDriver.startLoggedOn();
		UserSettingsFragment page = UserAccountsTest.openUser(activity, UserAccountsTest.openUsers(activity), "reporter");
		// Each pair holds a preference key on the page and the tag of the fragment it opens.
		String[][] links = {{"viewAuthorizedSipContacts", "SipContactsFragment"}, {"viewReportItSettings", "SettingsFragment"},
				{"viewAuthorizedCodecs", "AuthorisedCodecsFragment"}, {"viewAuthorizedShares", "SharingListFragment"},
				{"viewDefaultContact", "DefaultContactFragment"}};

		for (String[] link : links)
		{
			page.onPreferenceTreeClick(page.findPreference(link[0]));
			UserAccountsTest.settle(activity);
			Fragment screen = activity.getSupportFragmentManager().findFragmentByTag(link[1]);
			// Each screen must be visible and opened for the reporter, shown by its USERNAME
			// argument. Back and settle then return to the page before the next link.
			assertTrue(link[1], screen.isVisible());
			assertEquals(link[1], REPORTER, screen.getArguments().getString("USERNAME"));
			activity.onBackPressed();
			UserAccountsTest.settle(activity);
		}
	}
}
