/*
 * Checks the screen that picks a default codec contact and a default SIP contact, both for the
 * domain from the main menu and for a single user. setUp seeds two codecs and two SIP contacts on
 * the test server, so each of the two spinners lists "None" followed by those two entries.
 * Choosing an entry saves at once, and the tests read the result from the server without pressing
 * done. The domain's defaults and a user's defaults are stored apart, so setting one leaves the
 * other untouched.
 */
package com.tormemex.reportitee.admin.sipcontacts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;
import android.widget.Spinner;

import androidx.preference.PreferenceFragmentCompat;

import app.sip.config.SipContact;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.webservice.WebServiceClient;
import com.tormemex.reportitee.admin.AppDriver;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;
import com.tormemex.reportitee.admin.TieServerTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(TieServerTestRunner.class)
public class DefaultContactTest
{
	private static final String REPORTER = "reporter@newsroom.example";

	private MainMenuActivity activity;
	private WebServiceClient server;

	@Before
	public void setUp() throws Exception
	{
		AppDriver.server();
		activity = AppDriver.startLoggedOn();
		server = AppContext.getWebService();
		// Two codecs and two contacts give each spinner three entries, with "None" first.
		server.addCodec(1001, "Studio", "00:11:22:33:44:55", "G3");
		server.addCodec(1002, "Van", "00:11:22:33:44:66", "G3");
		for (String name : new String[] {"Desk", "Newsroom"})
		{
			SipContact contact = new SipContact();
			contact.setContactName(name);
			contact.setSipUri(name.toLowerCase() + "@sip.newsroom.example");
			server.addSIPContact(contact);
		}
	}

	private void settle()
	{
		// The looper runs the selection listener first, and then AppDriver.settle waits for the
		// server call it started.
		shadowOf(Looper.getMainLooper()).idle();
		AppDriver.settle(activity);
	}

	private DefaultContactFragment openFromTheMainMenu()
	{
		PreferenceFragmentCompat menu = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag("MainMenuFragment");
		menu.onPreferenceTreeClick(menu.findPreference("defaultContactClicked"));
		settle();
		return (DefaultContactFragment) activity.getSupportFragmentManager().findFragmentByTag("DefaultContactFragment");
	}

	/** @return the codec spinner (0) or the SIP contact spinner (1) */
	private static Spinner spinner(DefaultContactFragment screen, int which)
	{
		// The child index is 1 + 2 * which: 0 gives child 1, the codec spinner, and 1 gives child
		// 3, the contact spinner.
		return ((ViewGroup) screen.getView()).getChildAt(1 + 2 * which).findViewById(R.id.spinner);
	}

	/** @return the spinner's entries, the selected one in brackets */
	private static String shown(Spinner spinner)
	{
		StringBuilder shown = new StringBuilder();
		for (int i = 0; i < spinner.getCount(); i++)
		{
			String entry = spinner.getItemAtPosition(i).toString();
			// With Van selected this builds "None Studio [Van]"; trim drops the last trailing
			// space.
			shown.append(i == spinner.getSelectedItemPosition() ? "[" + entry + "]" : entry).append(' ');
		}
		return shown.toString().trim();
	}

	private void choose(Spinner spinner, int position)
	{
		spinner.setSelection(position);
		settle();
	}

	@Test
	public void theDomainsDefaultCodecAndContactAreChosenAndReopenChosen() throws Exception
	{
		DefaultContactFragment screen = openFromTheMainMenu();
		assertEquals("[None] Studio Van", shown(spinner(screen, 0)));
		assertEquals("[None] Desk Newsroom", shown(spinner(screen, 1)));

		// Position 2 is Van and position 1 is Desk, counted after "None".
		choose(spinner(screen, 0), 2);
		choose(spinner(screen, 1), 1);

		assertEquals("Van", server.getDefaultTiePhoneContact().getCodec().getAlias());
		assertEquals("Desk", server.getDefaultSIPContact().getContactName());
		// Going back and reopening shows that the choices are loaded from the server, not kept by
		// the screen.
		activity.onBackPressed();
		screen = openFromTheMainMenu();
		assertEquals("None Studio [Van]", shown(spinner(screen, 0)));
		assertEquals("None [Desk] Newsroom", shown(spinner(screen, 1)));

		choose(spinner(screen, 0), 0);
		// Choosing "None" clears the domain's default codec contact to null.
		assertNull(server.getDefaultTiePhoneContact());
	}

	@Test
	public void aUsersDefaultsAreTheUsersOwn() throws Exception
	{
		// Given a user, the same screen opens for that user's defaults.
		activity.showDefaultContact(REPORTER);
		settle();
		DefaultContactFragment screen = (DefaultContactFragment) activity.getSupportFragmentManager().findFragmentByTag("DefaultContactFragment");

		choose(spinner(screen, 0), 1);
		choose(spinner(screen, 1), 2);

		assertEquals("Studio", server.getDefaultTiePhoneContactForUser(REPORTER).getCodec().getAlias());
		assertEquals("Newsroom", server.getDefaultSIPContactForUser(REPORTER).getContactName());
		// Setting the user's defaults leaves both domain defaults unset.
		assertNull(server.getDefaultTiePhoneContact());
		assertNull(server.getDefaultSIPContact());
	}
}
