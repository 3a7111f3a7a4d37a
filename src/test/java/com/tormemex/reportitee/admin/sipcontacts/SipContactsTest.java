/*
 * Drives the admin app's SIP contact list and form against the test server and checks what the
 * screens show and what the server holds. Contacts are seeded through addSIPContact. The list
 * opens from the main menu for the domain, or through showSipContacts for one user, where ticks
 * mean authorisation and done saves them. The form is filled as a user would, through each
 * preference's edit dialog. Menus are read by inflating the fragment's options into a fresh
 * RoboMenu, showing which items it offers in its current state.
 */
package com.tormemex.reportitee.admin.sipcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import app.sip.config.SipContact;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportitee.admin.AppDriver;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;
import com.tormemex.reportitee.admin.TieServerTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

@RunWith(TieServerTestRunner.class)
public class SipContactsTest
{
	private static final String REPORTER = "reporter@newsroom.example";

	private MainMenuActivity activity;

	@Before
	public void setUp() throws Exception
	{
		AppDriver.server();
		activity = AppDriver.startLoggedOn();
	}

	private static SipContact contact(String name) throws Exception
	{
		SipContact contact = new SipContact();
		contact.setContactName(name);
		contact.setSipUri(name.toLowerCase().replace(' ', '-') + "@sip.example");
		return AppContext.getWebService().addSIPContact(contact);
	}

	private <T extends Fragment> T screen(String tag)
	{
		// The caller's target type decides T, so a wrong fragment type fails at the assignment and
		// a missing tag yields null.
		return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Runs what the click queued (a screen's start, a dialog's listener), then waits for the tasks it started. */
	private void settle()
	{
		shadowOf(Looper.getMainLooper()).idle();
		AppDriver.settle(activity);
	}

	/** Opens "SIP contacts" from the main menu. */
	private SipContactsFragment openList()
	{
		PreferenceFragmentCompat menu = screen("MainMenuFragment");
		menu.onPreferenceTreeClick(menu.findPreference("sipContactsClicked"));
		settle();
		return screen("SipContactsFragment");
	}

	private static ListView rows(SipContactsFragment list)
	{
		ListView view = list.getListView();
		// populateItems makes the list lay out its rows, so getChildAt and the text lookup see
		// every item.
		shadowOf(view).populateItems();
		return view;
	}

	private static List<String> names(SipContactsFragment list)
	{
		return AppDriver.texts(rows(list));
	}

	private static List<String> ticked(SipContactsFragment list)
	{
		ListView view = rows(list);
		List<String> names = new ArrayList<>();
		for (int i = 0; i < view.getChildCount(); i++)
		{
			if (((CheckBox) view.getChildAt(i).findViewById(R.id.checkBox)).isChecked())
			{
				// A row's first text is the contact's name.
				names.add(AppDriver.texts(view.getChildAt(i)).get(0));
			}
		}
		return names;
	}

	private static void tick(SipContactsFragment list, String name)
	{
		ListView view = rows(list);
		// Only the row's check box is clicked here, unlike click, which taps the whole row.
		view.getChildAt(shadowOf(view).findIndexOfItemContainingText(name)).findViewById(R.id.checkBox).performClick();
	}

	private static void click(SipContactsFragment list, String name)
	{
		ListView view = rows(list);
		int row = shadowOf(view).findIndexOfItemContainingText(name);
		// A whole-row tap opens the form in the domain list but toggles the tick in a user's list,
		// as the tests show.
		view.performItemClick(view.getChildAt(row), row, view.getItemIdAtPosition(row));
	}

	private static List<String> menu(Fragment screen)
	{
		RoboMenu menu = new RoboMenu();
		// The fragment's own onCreateOptionsMenu fills a blank menu, so the result reflects its
		// current state, e.g. "[delete]" while rows are ticked.
		screen.onCreateOptionsMenu(menu, screen.requireActivity().getMenuInflater());
		List<String> ids = new ArrayList<>();
		for (int i = 0; i < menu.size(); i++)
		{
			ids.add(screen.getResources().getResourceEntryName(menu.getItem(i).getItemId()));
		}
		return ids;
	}

	/** Types the text into the form's field and presses OK, as a user does. */
	private void enter(SipContactFragment form, String key, String text)
	{
		form.findPreference(key).performClick();
		settle();
		DialogFragment dialog = screen("androidx.preference.PreferenceFragment.DIALOG");
		AlertDialog shown = (AlertDialog) dialog.getDialog();
		// The field is looked up under android.R.id.edit and, if that is absent, under the app's
		// R.id.edit.
		View field = shown.findViewById(android.R.id.edit) != null ? shown.findViewById(android.R.id.edit) : shown.findViewById(R.id.edit);
		((EditText) field).setText(text);
		shown.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
	}

	private void done(Fragment screen)
	{
		// Done goes straight to the fragment as a RoboMenuItem rather than through the activity's
		// menu.
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.done));
		settle();
	}

	private static List<String> serverNames() throws Exception
	{
		List<String> names = new ArrayList<>();
		for (SipContact contact : AppContext.getWebService().getSIPContacts())
		{
			names.add(contact.getContactName() + " " + contact.getSipUri());
		}
		return names;
	}

	@Test
	public void theMainMenuOpensTheDomainsSipContactsSortedByName() throws Exception
	{
		contact("Studio B");
		contact("outside broadcast");
		contact("Studio A");

		SipContactsFragment list = openList();

		assertEquals("SIP contacts", activity.getTitle().toString());
		// Names sort without regard to case, so "outside broadcast" comes before "Studio A".
		assertEquals("[outside broadcast, Studio A, Studio B]", names(list).toString());
		assertEquals("[]", ticked(list).toString());
		assertEquals("[add_sip]", menu(list).toString());
	}

	@Test
	public void theAddMenuAndARowOpenTheFormWhoseDoneAddsOrUpdatesTheContact() throws Exception
	{
		SipContactsFragment list = openList();

		shadowOf(activity).clickMenuItem(R.id.add_sip);
		settle();
		SipContactFragment form = screen("SipContactFragment");
		assertEquals("SIP contact", activity.getTitle().toString());
		enter(form, "sipContactName", "Studio A");
		enter(form, "sipContactUri", "studio-a@sip.example");
		enter(form, "sipContactManufacturer", "Tormemex");
		enter(form, "sipContactModel", "Genie");
		// The summary shows the URI with the "sip:" scheme added.
		assertEquals("sip:studio-a@sip.example", form.findPreference("sipContactUri").getSummary());
		done(form);

		list = screen("SipContactsFragment");
		// Done on the form returns to the list.
		assertTrue(list.isVisible());
		assertEquals("[Studio A]", names(list).toString());
		SipContact added = AppContext.getWebService().getSIPContacts().get(0);
		assertEquals("Studio A sip:studio-a@sip.example Tormemex Genie",
				added.getContactName() + " " + added.getSipUri() + " " + added.getManufacturer() + " " + added.getModel());

		click(list, "Studio A");
		settle();
		form = screen("SipContactFragment");
		assertEquals("Tormemex", form.findPreference("sipContactManufacturer").getSummary());
		enter(form, "sipContactName", "Studio 1");
		done(form);

		list = screen("SipContactsFragment");
		assertEquals("[Studio 1]", names(list).toString());
		assertEquals("[Studio 1 sip:studio-a@sip.example]", serverNames().toString());
		// The id is the same after editing, so done updated the record rather than adding a new
		// one.
		assertEquals(added.getContactId(), AppContext.getWebService().getSIPContacts().get(0).getContactId());
	}

	@Test
	public void deletingTheTickedContactsAfterConfirmingRemovesThem() throws Exception
	{
		contact("Studio A");
		contact("Studio B");
		contact("Studio C");
		SipContactsFragment list = openList();

		tick(list, "Studio A");
		tick(list, "Studio C");
		assertEquals("[delete]", menu(list).toString());
		list.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
		settle();
		android.app.AlertDialog confirm = (android.app.AlertDialog) ((DialogFragment) screen("MessageDialog")).getDialog();
		// The confirmation counts the ticked contacts.
		assertEquals("Delete 2 contacts?", shadowOf(confirm).getMessage().toString());
		confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();

		assertEquals("[Studio B]", names(list).toString());
		assertEquals("[Studio B sip:studio-b@sip.example]", serverNames().toString());
		// With the ticked rows gone, the menu offers add again.
		assertEquals("[add_sip]", menu(list).toString());
	}

	@Test
	public void aUsersSipContactsAreTheTickedOnesAfterDone() throws Exception
	{
		contact("Studio A");
		SipContact b = contact("Studio B");
		contact("Studio C");
		// Only Studio B is authorised before the user's list opens.
		AppContext.getWebService().setSIPContactsForUser(REPORTER, Collections.singletonList(b.getContactId()));

		activity.showSipContacts(REPORTER);
		settle();
		SipContactsFragment list = screen("SipContactsFragment");
		assertEquals("[Studio A, Studio B, Studio C]", names(list).toString());
		assertEquals("[Studio B]", ticked(list).toString());
		// A user's list offers only done, with no add or delete.
		assertEquals("[done]", menu(list).toString());

		click(list, "Studio A");
		// Tapping A ticks it and tapping B unticks it, so done saves only A.
		click(list, "Studio B");
		done(list);

		// Done removes the user's list screen.
		assertFalse(list.isAdded());
		List<String> authorised = new ArrayList<>();
		for (SipContact contact : AppContext.getWebService().getSIPContactsForUser(REPORTER))
		{
			authorised.add(contact.getContactName());
		}
		assertEquals("[Studio A]", authorised.toString());

		activity.showSipContacts(REPORTER);
		settle();
		// Reopening the user's list ticks what was saved.
		assertEquals("[Studio A]", ticked(screen("SipContactsFragment")).toString());
	}

	@Test
	public void aSipUriGetsTheSipSchemeOnce()
	{
		SipContact contact = new SipContact();
		contact.setSipUri("studio@sip.example");
		assertEquals("sip:studio@sip.example", contact.getSipUri());
		// A URI that already starts with "sip:" is not given the scheme a second time.
		contact.setSipUri("sip:studio@sip.example");
		assertEquals("sip:studio@sip.example", contact.getSipUri());
	}

	@Test
	public void aContactWithAnIdIsUpdatedNeverAddedSoOneDeletedMeanwhileFailsToSave() throws Exception
	{
		SipContact gone = contact("Studio A");
		SipContactsFragment list = openList();
		click(list, "Studio A");
		settle();
		// The contact is deleted on the server while its form is open.
		AppContext.getWebService().deleteSIPContact(gone.getContactId());

		SipContactFragment form = screen("SipContactFragment");
		enter(form, "sipContactName", "Studio 1");
		done(form);

		// Saving fails: the form stays on screen, an error toast appears and nothing is created,
		// because a contact with an id is only ever updated.
		assertTrue(form.isVisible());
		assertEquals(activity.getString(R.string.error_saving), ShadowToast.getTextOfLatestToast());
		assertEquals("[]", serverNames().toString());
	}
}
