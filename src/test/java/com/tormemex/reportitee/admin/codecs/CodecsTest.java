/*
 * Robolectric tests of the codec screens: the list reached from the main menu, adding a codec with
 * its serial and a MAC address, editing a codec's name and end points, and ticking the codecs
 * authorised for a user. Each test seeds codecs on the TieServer before the activity starts and
 * opens screens by calling the fragments' click and menu handlers directly. Before every fragment
 * lookup, the screen helper idles the main looper and calls AppDriver.settle. Results are checked
 * both on screen and through the contacts the web service reads back from the server.
 */
package com.tormemex.reportitee.admin.codecs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import app.model.TiePhoneContact;
import app.model.TiePhoneContactEndPoint;
import app.model.ViaType;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportitee.admin.AppDriver;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;
import com.tormemex.reportitee.admin.TieServerTestRunner;
import com.tormemex.reportitee.admin.dialog.MacAddressDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.Function;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;

import tieserver.TieServer;

@RunWith(TieServerTestRunner.class)
public class CodecsTest
{
	/**
	 * A user account name, passed only to showAuthorizedCodecs and to the lookup of that user's
	 * contacts.
	 */
	private static final String REPORTER = "reporter@newsroom.example";

	/**
	 * Codecs are added to it before startLoggedOn, so that they are on the server when a test
	 * opens the codec list.
	 */
	private TieServer server;

	@Before
	public void setUp() throws Exception
	{
		server = AppDriver.server();
	}

	/**
	 * The caller's target type picks the fragment class, so a mismatched tag and type fail with a
	 * ClassCastException at the call site; a missing tag fails the assertion.
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Fragment> T screen(MainMenuActivity activity, String tag)
	{
		// the screen shows, then its tasks run
		shadowOf(Looper.getMainLooper()).idle();
		AppDriver.settle(activity);
		T fragment = (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
		assertNotNull(tag, fragment);
		return fragment;
	}

	/** Opens the main menu's codecs entry. */
	private static CodecListFragment openCodecs(MainMenuActivity activity)
	{
		PreferenceFragmentCompat menu = screen(activity, "MainMenuFragment");
		// The codecs preference is passed straight to the fragment's click handler instead of
		// tapping its row.
		menu.onPreferenceTreeClick(menu.findPreference("codecsClicked"));
		return screen(activity, "CodecListFragment");
	}

	/** @return what each row of the list shows */
	private static <T> List<T> rows(ListView list, Function<View, T> shown)
	{
		// Only views that are children of the list are read, so rows that are not laid out as
		// children are not included.
		List<T> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
		{
			rows.add(shown.apply(list.getChildAt(i)));
		}
		return rows;
	}

	private static int icon(View row)
	{
		// Robolectric's shadow records which resource a drawable was created from, so each row's
		// icon can be compared with R.drawable ids.
		return shadowOf(((ImageView) row.findViewById(R.id.icon)).getDrawable()).getCreatedFromResId();
	}

	private static boolean ticked(View row)
	{
		return ((CheckBox) row.findViewById(R.id.checkBox)).isChecked();
	}

	@Test
	public void theListShowsTheDomainsCodecsWithTheirTypeIcons()
	{
		// The codecs are added out of order; the list shows them sorted by name, and each icon
		// follows the type and model: Bridge studio (UNKNOWN, TLB5100) gets ic_bridge_it, while
		// Old G3 (UNKNOWN, G3) gets ic_unknown.
		server.addCodec("1001", "VIA field kit", "TLF5300", "VIA");
		server.addCodec("1002", "Gateway rack", "TLR6200", "GATEWAY_4");
		server.addCodec("1003", "Bridge studio", "TLB5100", "UNKNOWN");
		server.addCodec("1004", "Merlin desk", "TLR5200", "MERLIN");
		server.addCodec("1005", "Genie distribution", "TLR5200", "DISTRIBUTION");
		server.addCodec("1006", "Old G3", "G3", "UNKNOWN");
		MainMenuActivity activity = AppDriver.startLoggedOn();

		ListView list = openCodecs(activity).getListView();

		assertEquals("Codecs", activity.getTitle().toString());
		assertEquals("[Bridge studio, Gateway rack, Genie distribution, Merlin desk, Old G3, VIA field kit]", AppDriver.texts(list).toString());
		assertEquals(Arrays.asList(R.drawable.ic_bridge_it, R.drawable.ic_gateway, R.drawable.ic_genie, R.drawable.ic_merlin,
				R.drawable.ic_unknown, R.drawable.ic_via), rows(list, CodecsTest::icon));
	}

	/**
	 * Builds a new RoboMenu and lets the fragment fill it, so the done item's visibility reflects
	 * the fragment's state at the moment of the call.
	 */
	private static boolean doneShown(Fragment fragment)
	{
		RoboMenu menu = new RoboMenu(fragment.getContext());
		fragment.onCreateOptionsMenu(menu, fragment.requireActivity().getMenuInflater());
		return menu.findItem(R.id.done).isVisible();
	}

	@Test
	public void addingTakesTheSerialAndACheckedMacAddress() throws Exception
	{
		MainMenuActivity activity = AppDriver.startLoggedOn();
		openCodecs(activity);
		// The add action goes through the activity's options menu, not through the list fragment.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.add_codec));
		AddCodecFragment add = screen(activity, "AddCodecFragment");
		((EditText) add.getView().findViewById(R.id.codecSerialNumber)).setText("20417");
		// A serial alone is not enough: done stays hidden until a MAC address is set.
		assertFalse(doneShown(add));

		add.getView().findViewById(R.id.macAddressButton).performClick();
		MacAddressDialog macDialog = screen(activity, "MacAddressDialog");
		AlertDialog dialog = (AlertDialog) macDialog.getDialog();
		EditText mac = dialog.findViewById(R.id.mac);
		// Input is reformatted as it is typed: the hyphen is dropped, letters are upper-cased and
		// a colon follows each pair, so 00a1-b2c3 becomes 00:A1:B2:C3: with a trailing colon.
		mac.setText("00a1-b2c3");
		assertEquals("00:A1:B2:C3:", mac.getText().toString());
		// With four of the six octets entered, OK stays disabled.
		assertFalse(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		// a deleted separator takes the digit before it
		mac.getText().delete(11, 12);
		// Index 11 is the trailing colon of 00:A1:B2:C3:, so the deletion drops the colon and the
		// 3 before it, leaving ten characters.
		assertEquals("00:A1:B2:C", mac.getText().toString());
		// Appending 3d4e5 completes the last three octets, giving the full 17-character form,
		// which enables OK.
		mac.append("3d4e5");
		assertEquals("00:A1:B2:C3:D4:E5", mac.getText().toString());
		assertTrue(dialog.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// The dialog's result reaches the add fragment only after settling, so the MAC label is
		// read afterwards.
		AppDriver.settle(activity);

		assertEquals("00:A1:B2:C3:D4:E5", ((TextView) add.getView().findViewById(R.id.macAddressLabelDetail)).getText().toString());
		// With both a serial and a MAC address set, done is now offered.
		assertTrue(doneShown(add));
		// Done saves the codec and returns to the list, which shows the new codec under its
		// serial.
		add.onOptionsItemSelected(new RoboMenuItem(R.id.done));
		CodecListFragment list = screen(activity, "CodecListFragment");

		assertEquals("[20417]", AppDriver.texts(list.getListView()).toString());
		// The saved contact is read back through the web service, and the MAC address is matched
		// within the codec's toString text.
		TiePhoneContact added = AppContext.getWebService().getTiePhoneContacts().get(0);
		assertEquals("20417", added.getCodec().getSerialNumber());
		assertTrue(added.getCodec().toString().contains("macAddress=00:A1:B2:C3:D4:E5,"));
	}

	private static String text(View view, int id)
	{
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	private static void setText(View view, int id, String text)
	{
		((TextView) view.findViewById(id)).setText(text);
	}

	/** Opens the codecs from the main menu and taps the first. */
	private static CodecEditFragment openFirstCodec(MainMenuActivity activity)
	{
		ListView list = openCodecs(activity).getListView();
		// performItemClick needs the row's view, position and id; the first child is at position 0
		// because the list has not been scrolled.
		list.performItemClick(list.getChildAt(0), 0, list.getItemIdAtPosition(0));
		return screen(activity, "CodecEditFragment");
	}

	@Test
	public void editingSavesTheNameAndEndPointsWhichReopenWithTheirIds() throws Exception
	{
		server.addCodec("3001", "Studio", "TLR6200", "GATEWAY_4");
		MainMenuActivity activity = AppDriver.startLoggedOn();
		CodecEditFragment editor = openFirstCodec(activity);
		View form = editor.getView();
		// The description comes from the codec's type, GATEWAY_4 being shown as Gateway 4.
		assertEquals("Gateway 4", text(form, R.id.codecDescription));

		setText(form, R.id.codecName, "Studio A");
		((CheckBox) form.findViewById(R.id.displayCodecName)).setChecked(true);
		setText(form, R.id.defaultEndpointName, "Main");
		setText(form, R.id.defaultCodecAddress, "10.0.0.5");
		setText(form, R.id.defaultUdpPort, "9100");
		setText(form, R.id.defaultTcpPort, "9102");
		((Spinner) form.findViewById(R.id.viaSpinner)).setSelection(1);
		Switch redundant = form.findViewById(R.id.redundantEnabledCheck);
		ViewGroup redundantWrapper = form.findViewById(R.id.defaultRedundantWrapper);
		// Turning redundancy on fills the wrapper with redundant fields whose audio port shows
		// 9101 after the UDP port was set to 9100; turning it off empties the wrapper, and turning
		// it on again rebuilds it.
		redundant.setChecked(true);
		assertEquals("9101", text(redundantWrapper, R.id.redundant_audio_port));
		redundant.setChecked(false);
		assertEquals(0, redundantWrapper.getChildCount());
		redundant.setChecked(true);
		setText(redundantWrapper, R.id.redundant_address, "10.0.1.5");

		// Each tap adds one additional end point view to alternativeEndpointWrapper.
		form.findViewById(R.id.addEndpointView).performClick();
		ViewGroup endPoints = form.findViewById(R.id.alternativeEndpointWrapper);
		// what an end point holds stays when another is added
		setText(endPoints.getChildAt(0), R.id.endpoint_address, "10.0.0.7");
		form.findViewById(R.id.addEndpointView).performClick();
		assertEquals("10.0.0.7", text(endPoints.getChildAt(0), R.id.endpoint_address));
		// Removing the first of two end points renumbers the other: its title becomes ADDITIONAL
		// END POINT 1, while its default name keeps the 2 it was created with and its default UDP
		// port is 9020.
		endPoints.getChildAt(0).findViewById(R.id.removeButton).performClick();
		assertEquals(1, endPoints.getChildCount());
		View endPoint = endPoints.getChildAt(0);
		assertEquals("ADDITIONAL END POINT 1", text(endPoint, R.id.endpoint_title));
		assertEquals("Additional end point 2", text(endPoint, R.id.endpoint_name));
		assertEquals("9020", text(endPoint, R.id.endpoint_udp_port));
		setText(endPoint, R.id.endpoint_address, "10.0.0.6");
		// Done saves to the server and returns to the list; the saved extra end point comes back
		// with weight 10 and a contact id.
		editor.onOptionsItemSelected(new RoboMenuItem(R.id.done));
		screen(activity, "CodecListFragment");

		// The only codec on the server is the one just edited, so it is the first contact.
		TiePhoneContact saved = AppContext.getWebService().getTiePhoneContacts().get(0);
		assertEquals("Studio A", saved.getCodec().getAlias());
		assertTrue(saved.getDisplayContactName());
		TiePhoneContactEndPoint main = saved.getDefaultEndpoint();
		assertEquals("Main 10.0.0.5 9100 9102 " + ViaType.VIA_WIFI_ONLY + " 10.0.1.5", main.getEndPointName() + " " + main.getCodecAddress()
				+ " " + main.getUdpAudioPort() + " " + main.getTcpSessionPort() + " " + main.getVia() + " " + main.getRedundantCodecAddress());
		assertTrue(main.toString().contains("redundantEnabled=true, redundantCodecAddress=10.0.1.5, redundantUdpAudioPort=9101,"));
		assertEquals(1, saved.getAdditionalEndpoints().size());
		TiePhoneContactEndPoint extra = saved.getAdditionalEndpoints().get(0);
		assertEquals("Additional end point 2 10.0.0.6 9020 10", extra.getEndPointName() + " " + extra.getCodecAddress() + " "
				+ extra.getUdpAudioPort() + " " + extra.getWeight());
		assertNotNull(extra.getContactId());

		// reopened from the main menu, the editor shows what was saved; saving again keeps the server's end point ids
		activity.onBackPressed();
		editor = openFirstCodec(activity);
		form = editor.getView();
		assertEquals("Studio A", text(form, R.id.codecName));
		assertTrue(((CheckBox) form.findViewById(R.id.displayCodecName)).isChecked());
		assertEquals("10.0.1.5", text(form.findViewById(R.id.defaultRedundantWrapper), R.id.redundant_address));
		endPoints = form.findViewById(R.id.alternativeEndpointWrapper);
		assertEquals(1, endPoints.getChildCount());
		assertEquals("10.0.0.6", text(endPoints.getChildAt(0), R.id.endpoint_address));
		editor.onOptionsItemSelected(new RoboMenuItem(R.id.done));
		screen(activity, "CodecListFragment");
		// Saving the unchanged editor again keeps the server's end point ids, so the ids from the
		// first save equal the ids now.
		assertEquals(saved.getAllEndpointIds(), AppContext.getWebService().getTiePhoneContacts().get(0).getAllEndpointIds());
	}

	@Test
	public void aUsersTickedCodecsAreSavedAndReopenTicked() throws Exception
	{
		server.addCodec("4001", "Field kit", "TLF5300", "VIA");
		server.addCodec("4002", "Studio", "TLR6200", "GATEWAY_2");
		MainMenuActivity activity = AppDriver.startLoggedOn();
		// The authorised-codecs screen for a user is opened directly on the activity, not from the
		// main menu.
		activity.showAuthorizedCodecs(REPORTER);
		AuthorisedCodecsFragment codecs = screen(activity, "AuthorisedCodecsFragment");
		ListView list = codecs.getListView();
		assertEquals("[Field kit, Studio]", AppDriver.texts(list).toString());
		// No codec is authorised for the user at first, so every row starts unticked.
		assertEquals("[false, false]", rows(list, CodecsTest::ticked).toString());

		// Tapping the second row ticks it, and done saves only the Studio codec for the user.
		list.performItemClick(list.getChildAt(1), 1, list.getItemIdAtPosition(1));
		codecs.onOptionsItemSelected(new RoboMenuItem(R.id.done));
		AppDriver.settle(activity);

		List<TiePhoneContact> authorised = AppContext.getWebService().getTiePhoneContactsForUser(REPORTER);
		assertEquals(1, authorised.size());
		assertEquals("Studio", authorised.get(0).getCodec().getName());
		// Going back and reopening loads the ticks again from the server, so the tick on Studio
		// reflects the saved state.
		activity.onBackPressed();
		activity.showAuthorizedCodecs(REPORTER);
		codecs = screen(activity, "AuthorisedCodecsFragment");
		assertEquals("[false, true]", rows(codecs.getListView(), CodecsTest::ticked).toString());
	}
}
