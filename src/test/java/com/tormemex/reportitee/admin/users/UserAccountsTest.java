/*
 * Drives the admin app's user-account screens under Robolectric and checks both what the list
 * shows and what the web service holds afterwards. Static helpers do the navigation: opening the
 * list from the main menu, finding a row by its text, opening a user's page, tapping options-menu
 * items and filling in the new-user form. Each helper ends by running the main looper and then
 * AppDriver.settle, so the next step sees the screen that the tap opened. UserSettingsTest reuses
 * openUsers, openUser and settle. Each test starts the activity itself, logged on or not, after
 * setUp has fetched the server.
 */
package com.tormemex.reportitee.admin.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;

import androidx.preference.PreferenceFragmentCompat;

import app.model.SubTiePhoneAccount;
import app.model.UserAccount;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.webservice.WebServiceClient;
import com.tormemex.reportitee.admin.AppDriver;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;
import com.tormemex.reportitee.admin.TieServerTestRunner;
import com.tormemex.reportitee.admin.dialog.MessageDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import tieserver.TieServer;

@RunWith(TieServerTestRunner.class)
public class UserAccountsTest
{
	private TieServer server;

	@Before
	public void setUp() throws Exception
	{
		// The server is fetched before each test so that a test can change it, as the licence test
		// does, before the app starts.
		server = AppDriver.server();
	}

	/** Runs what the tap posted (a screen shown starts its tasks then), then waits for the tasks. */
	static void settle(MainMenuActivity activity)
	{
		// The order matters here: the tasks start only once the posted work runs, so settling
		// first would wait on tasks that have not begun.
		shadowOf(Looper.getMainLooper()).idle();
		AppDriver.settle(activity);
	}

	/** Opens "user accounts" from the main menu. */
	static UserAccountsListFragment openUsers(MainMenuActivity activity)
	{
		// The menu is looked up by its fragment tag, and the click goes through
		// onPreferenceTreeClick with the preference keyed userAccountsClicked rather than through
		// a view tap.
		PreferenceFragmentCompat menu = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag("MainMenuFragment");
		menu.onPreferenceTreeClick(menu.findPreference("userAccountsClicked"));
		settle(activity);
		// This returns null when no fragment was added under that tag, so a failed navigation
		// shows up in the caller as a null fragment.
		return (UserAccountsListFragment) activity.getSupportFragmentManager().findFragmentByTag("UserAccountsListFragment");
	}

	/** @return the row of the list that shows this text */
	static View row(ListView list, String text)
	{
		// Only the rows the ListView has laid out are its children, so a user scrolled out of view
		// is not found. The first row whose texts include this exact string wins.
		for (int i = 0; i < list.getChildCount(); i++)
		{
			if (AppDriver.texts(list.getChildAt(i)).contains(text))
			{
				return list.getChildAt(i);
			}
		}
		// The message lists every text in the list, so a failure shows what was there instead.
		throw new AssertionError("no row " + text + " in " + AppDriver.texts(list));
	}

	/** Taps the user's row in the list; @return the user's page, loaded */
	static UserSettingsFragment openUser(MainMenuActivity activity, UserAccountsListFragment list, String name)
	{
		ListView listView = list.getListView();
		View row = row(listView, name);
		// The position comes from the row view and the id from the adapter at that position, so
		// performItemClick hands the list's item-click listener the same arguments a real tap
		// would.
		int position = listView.getPositionForView(row);
		listView.performItemClick(row, position, listView.getItemIdAtPosition(position));
		settle(activity);
		return (UserSettingsFragment) activity.getSupportFragmentManager().findFragmentByTag("UserSettingsFragment");
	}

	/** Taps the item of the options menu that the screen offers. */
	private static void tap(MainMenuActivity activity, int id)
	{
		// The shadow gives the options menu the activity last built. findItem returns null when
		// the screen did not add the item, and the assertion reports that as not offered.
		MenuItem item = shadowOf(activity).getOptionsMenu().findItem(id);
		assertTrue("menu item offered", item != null && item.isVisible() && item.isEnabled());
		// Passing FEATURE_OPTIONS_PANEL routes the item to onOptionsItemSelected as a menu tap
		// does.
		activity.onMenuItemSelected(Window.FEATURE_OPTIONS_PANEL, item);
		settle(activity);
	}

	/** Opens the new user form from the list and fills it in. */
	private static NewUserFragment fillNewUser(MainMenuActivity activity, String name, String email)
	{
		// This fails through tap's assertion when the list does not offer Add.
		tap(activity, R.id.add_user);
		NewUserFragment form = (NewUserFragment) activity.getSupportFragmentManager().findFragmentByTag("NewUserFragment");
		((EditText) form.getView().findViewById(R.id.userName)).setText(name);
		((EditText) form.getView().findViewById(R.id.emailAddress)).setText(email);
		// This runs what the text changes posted, such as a rebuilt options menu, so Done's state
		// is current when the caller checks or taps it.
		shadowOf(Looper.getMainLooper()).idle();
		return form;
	}

	@Test
	public void theListShowsTheUsersInSections()
	{
		MainMenuActivity activity = AppDriver.startLoggedOn();

		UserAccountsListFragment list = openUsers(activity);

		// Each header letter comes before the names it groups; here reporter is the only name
		// shown.
		assertEquals("[R, reporter]", AppDriver.texts(list.getListView()).toString());
	}

	@Test
	public void theAddMenuCreatesAUserInAFreeSlot() throws Exception
	{
		// the log on takes the domain in any case, and so does the new user's name
		MainMenuActivity activity = AppDriver.start();
		AppDriver.logOn(activity, "Admin@NewsRoom.example", AppDriver.ADMIN_PASSWORD);
		UserAccountsListFragment list = openUsers(activity);

		NewUserFragment form = fillNewUser(activity, "anna", "anna@mail.example");
		// The form shows the domain suffix with the case typed at log on, and the saved user name
		// at 133 keeps that case.
		assertTrue(AppDriver.texts(form.getView()).contains("@NewsRoom.example"));
		tap(activity, R.id.done);

		// anna sorts before reporter, so her section A comes first.
		assertEquals("[A, anna, R, reporter]", AppDriver.texts(list.getListView()).toString());
		// The new user is expected to land in the account with id 3.
		SubTiePhoneAccount anna = AppContext.getWebService().getUserAccount(3);
		assertEquals("anna@NewsRoom.example", anna.getUserName());
		assertEquals("anna@mail.example", anna.getEmailAddress());
	}

	@Test
	public void selectedUsersAreDeletedAndTheirSlotsFreed() throws Exception
	{
		MainMenuActivity activity = AppDriver.startLoggedOn();
		UserAccountsListFragment list = openUsers(activity);

		// Ticking the row's check box selects the user. Idling runs what the click posted before
		// tap looks for the delete item.
		row(list.getListView(), "reporter").findViewById(R.id.checkBox).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		tap(activity, R.id.delete);
		// Delete first asks for confirmation in a MessageDialog. Its positive button carries out
		// the deletion, and settle waits for it.
		MessageDialog confirm = (MessageDialog) activity.getSupportFragmentManager().findFragmentByTag("MessageDialog");
		((AlertDialog) confirm.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle(activity);

		// With reporter gone the list is empty: no header is left behind for a section without
		// users.
		assertEquals("[]", AppDriver.texts(list.getListView()).toString());
		// The deleted account stays in the domain's list at index 1, flagged deletedAccount; only
		// the screen hides it.
		UserAccount reporter = AppContext.getWebService().getDomainUserAccountDTOs().get(1);
		assertEquals("reporter@newsroom.example", reporter.getUserName());
		assertTrue(reporter.getDeletedAccount());

		// the freed slot takes the next new user
		fillNewUser(activity, "anna", "anna@mail.example");
		tap(activity, R.id.done);
		// anna now sits at index 1, reporter's old place, and the name takes the lower-case domain
		// of this log-on.
		assertEquals("[A, anna]", AppDriver.texts(list.getListView()).toString());
		UserAccount anna = AppContext.getWebService().getDomainUserAccountDTOs().get(1);
		assertEquals("anna@newsroom.example", anna.getUserName());
		assertFalse(anna.getDeletedAccount());
	}

	@Test
	public void aSingleUserReporterLicenceOffersNoDelete()
	{
		// This is set before the app starts, so the screens see this licence from the start.
		server.setLicenseType("SINGLE_USER_REPORTER_LICENSE");
		MainMenuActivity activity = AppDriver.startLoggedOn();

		UserAccountsListFragment list = openUsers(activity);

		// The check box is GONE rather than merely unchecked, so no user can be selected for
		// deletion under this licence.
		assertEquals(View.GONE, row(list.getListView(), "reporter").findViewById(R.id.checkBox).getVisibility());
	}

	@Test
	public void theSectionsFollowTheShownUsersWhenADeletedAccountSitsAmongThem() throws Exception
	{
		MainMenuActivity activity = AppDriver.startLoggedOn();
		WebServiceClient client = AppContext.getWebService();
		// Filling slot3 and slot4 with anna and bob and then clearing anna leaves a deleted
		// account in the domain's list among the shown users.
		client.setUserAccount("slot3@newsroom.example", "anna@newsroom.example", "", true, null);
		client.setUserAccount("slot4@newsroom.example", "bob@newsroom.example", "", true, null);
		client.clearUserAccount("anna@newsroom.example");

		UserAccountsListFragment list = openUsers(activity);

		// Sections are built only from the shown users, so anna's deleted account adds no A
		// header.
		assertEquals("[B, bob, R, reporter]", AppDriver.texts(list.getListView()).toString());
		// Opening reporter checks that the tapped row still maps to the right user while an
		// account is hidden; the page title names that user.
		openUser(activity, list, "reporter");
		assertEquals("reporter", activity.getTitle());
	}

	@Test
	public void aMistypedEmailKeepsDoneDisabled()
	{
		MainMenuActivity activity = AppDriver.startLoggedOn();
		openUsers(activity);

		// Done is never tapped, so both the disabled item and the field error come from the form
		// alone.
		NewUserFragment form = fillNewUser(activity, "anna", "anna@mail");

		assertFalse(shadowOf(activity).getOptionsMenu().findItem(R.id.done).isEnabled());
		assertEquals("The e-mail address is not valid.", ((EditText) form.getView().findViewById(R.id.emailAddress)).getError());
	}

	@Test
	public void anExistingNameIsNotCreated() throws Exception
	{
		MainMenuActivity activity = AppDriver.startLoggedOn();
		openUsers(activity);

		// The name typed belongs to the existing reporter. The failed create must leave the form
		// open and leave the free slot at index 2 a placeholder.
		fillNewUser(activity, "reporter", "other@mail.example");
		tap(activity, R.id.done);

		assertEquals(activity.getString(R.string.user_exists), ShadowToast.getTextOfLatestToast());
		assertTrue(activity.getSupportFragmentManager().findFragmentByTag("NewUserFragment").isVisible());
		assertTrue(AppContext.getWebService().getDomainUserAccountDTOs().get(2).getPlaceholder());
	}

	@Test
	public void withNoFreeSlotTheListOffersNoAdd() throws Exception
	{
		MainMenuActivity activity = AppDriver.startLoggedOn();
		// Filling the accounts named slot3 to slot5 before the list opens leaves no free slot.
		for (int slot = 3; slot <= 5; slot++)
		{
			AppContext.getWebService().setUserAccount("slot" + slot + "@newsroom.example", "user" + slot + "@newsroom.example", "", true, null);
		}

		openUsers(activity);

		// The add item is left out of the menu entirely, so findItem gives null rather than a
		// disabled item.
		assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.add_user));
	}
}
