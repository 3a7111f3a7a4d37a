/*
 * Drives the SIP screens of the domain's default settings through the Screens and Lists helpers,
 * then checks what the web service saved and what the reopened screens show. Each test gets a
 * fresh server and a logged-on main menu from setUp. openSip opens the defaults and taps into the
 * SIP screen, so each screen opened from there goes on a back stack that Screens.back climbs one
 * level at a time. Saved values are read only after every sub-screen has been backed out of and
 * done has been pressed on the top settings screen.
 */
package com.tormemex.reportitee.admin.fragments2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.SwitchPreferenceCompat;

import app.model.SettingsStore;

import app.sip.config.SipAccount;
import app.sip.config.SipAuthCredentials;
import app.sip.config.SipConfiguration;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportitee.admin.AppDriver;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;
import com.tormemex.reportitee.admin.TieServerTestRunner;
import com.tormemex.reportitee.admin.settings2.Screens;
import com.tormemex.reportitee.admin.settings2.SettingsFragment;
import com.woxthebox.draglistview.DragListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(TieServerTestRunner.class)
public class SipSettingsTest
{
	/**
	 * The main menu activity of the running test; setUp replaces it before each test, and every
	 * Screens call below finds its fragments through it.
	 */
	private MainMenuActivity activity;

	@Before
	public void setUp() throws Exception
	{
		// The server is set up before the activity starts and logs on, so each test begins from
		// the server's own default settings.
		AppDriver.server();
		activity = AppDriver.startLoggedOn();
	}

	/**
	 * Opens the defaults from the main menu and taps "viewSipSettings"; Screens.screen idles the
	 * looper and fails the test unless a SipSettingsFragment is found under its class name as tag.
	 */
	private SipSettingsFragment openSip()
	{
		Screens.tap(Screens.openDefaults(activity), "viewSipSettings");
		return Screens.screen(activity, SipSettingsFragment.class);
	}

	/**
	 * Expects the STUN servers list on screen: the add menu item opens a StunServerFragment, host
	 * and port go in through their text dialogs, and back returns to the list, whose row then
	 * reads "host:port".
	 */
	private void addStunServer(StunServersFragment list, String host, String port)
	{
		list.onOptionsItemSelected(new RoboMenuItem(R.id.add_stun_server));
		StunServerFragment server = Screens.screen(activity, StunServerFragment.class);
		Screens.enter(server, "sipStunServerHost", host);
		Screens.enter(server, "sipStunServerPort", port);
		Screens.back(activity);
	}

	@Test
	public void sipSettingsAndTheScreensTheyOpenAreSavedWithTheSettings() throws Exception
	{
		SipSettingsFragment sip = openSip();
		// The codec order summary joins the display names with ", ", and a session port that was
		// never set reads "Random".
		assertEquals("Opus, G.722, G.711 µ-law, G.711 A-law", Screens.summary(sip, "viewSipEncoderOrder"));
		assertEquals("Random", Screens.summary(sip, "sipSessionPort"));
		// Tapping the switch turns the account on; the saved account is checked for this further
		// down.
		Screens.tap(sip, "sipAccountEnabled");
		Screens.tap(sip, "sipSessionPort");
		// The session port dialog has a toggle and a text field; with the toggle off the typed
		// 5070 is used, and the summary changes from "Random" to the number.
		AlertDialog dialog = Screens.dialog(sip);
		((Switch) dialog.findViewById(R.id.toggle)).setChecked(false);
		((EditText) dialog.findViewById(R.id.edit)).setText("5070");
		Screens.ok(dialog);
		assertEquals("5070", Screens.summary(sip, "sipSessionPort"));
		Screens.enter(sip, "sipPublicAddress", "203.0.113.5");

		Screens.tap(sip, "viewSipAccount");
		SipAccountFragment account = Screens.screen(activity, SipAccountFragment.class);
		Screens.enter(account, "sipAccountUsername", "desk");
		Screens.enter(account, "sipAccountDomain", "sip.example");
		Screens.enter(account, "sipAccountRegistrar", "registrar.example");
		Screens.enter(account, "sipAccountRegistrarPort", "5080");
		// The timeout is typed in seconds and shown as "600 seconds"; it is saved in milliseconds,
		// 600 × 1000 = 600000.
		Screens.enter(account, "sipAccountTimeout", "600");
		Screens.enter(account, "sipAccountProxyHost", "proxy.example");
		assertEquals("600 seconds", Screens.summary(account, "sipAccountTimeout"));
		Screens.tap(account, "viewSipAccountAuthentication");
		// Authentication opens the same fragment class that the outbound proxy uses, but with its
		// host field hidden.
		SipProxyFragment credentials = Screens.screen(activity, SipProxyFragment.class);
		assertFalse(credentials.findPreference("sipProxyHost").isVisible());
		Screens.enter(credentials, "sipAuthUsername", "desk-auth");
		Screens.enter(credentials, "sipAuthPassword", "sip-secret");
		// A password summary shows "Password set", never the text typed.
		assertEquals("Password set", Screens.summary(credentials, "sipAuthPassword"));
		// Two backs are needed, one for the credentials screen and one for the account screen, to
		// reach the SIP screen again.
		Screens.back(activity);
		Screens.back(activity);
		// The account summary is built as sip:username@domain from the two fields entered above.
		assertEquals("sip:desk@sip.example", Screens.summary(sip, "viewSipAccount"));

		Screens.tap(sip, "viewSipEncoderOrder");
		SipEncoderOrderFragment order = Screens.screen(activity, SipEncoderOrderFragment.class);
		assertEquals("[Opus, G.722, G.711 µ-law, G.711 A-law]", AppDriver.texts(order.getView()).toString());
		// Moves the fourth codec (G.711 A-law) to the top; the others shift down by one, as the
		// summary below shows.
		Lists.drag((DragListView) order.getView(), 3, 0);
		Screens.back(activity);
		// The new order carries through to the save as codec names, A-law as PCMA, Opus as opus,
		// G.722 as G722 and µ-law as PCMU.
		assertEquals("G.711 A-law, Opus, G.722, G.711 µ-law", Screens.summary(sip, "viewSipEncoderOrder"));

		Screens.tap(sip, "viewTurnServer");
		TurnServerFragment turn = Screens.screen(activity, TurnServerFragment.class);
		Screens.enter(turn, "sipTurnHost", "turn.example");
		// Host and port are stored as a single "host:port" string, as the check on getTurnServer
		// further down expects.
		Screens.enter(turn, "sipTurnPort", "3479");
		Screens.enter(turn, "sipTurnUsername", "turn-user");
		Screens.enter(turn, "sipTurnPassword", "turn-secret");
		Screens.back(activity);

		Screens.tap(sip, "viewSipOutboundProxy");
		// Here the proxy screen shows its host field, unlike the authentication screen opened from
		// the account.
		SipProxyFragment proxy = Screens.screen(activity, SipProxyFragment.class);
		Screens.enter(proxy, "sipProxyHost", "outbound.example");
		Screens.enter(proxy, "sipAuthUsername", "proxy-user");
		Screens.enter(proxy, "sipAuthPassword", "proxy-secret");
		Screens.back(activity);

		Screens.tap(sip, "viewStunServers");
		StunServersFragment stun = Screens.screen(activity, StunServersFragment.class);
		addStunServer(stun, "stun1.example", "3478");
		addStunServer(stun, "stun2.example", "3480");
		assertEquals("[stun1.example:3478, stun2.example:3480]", AppDriver.texts(stun.getView()).toString());
		// After the drag stun2 is first; ticking stun1 and deleting, confirmed in the
		// "MessageDialog", leaves stun2 alone, which is what the saved list holds.
		Lists.drag((DragListView) stun.getView(), 1, 0);
		Lists.tick(stun.getView(), "stun1.example:3478");
		stun.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
		Lists.confirm(activity, "MessageDialog");
		assertEquals("[stun2.example:3480]", AppDriver.texts(stun.getView()).toString());
		Screens.back(activity);
		// The list summary counts the servers, one here after the delete.
		assertEquals("1 configured", Screens.summary(sip, "viewStunServers"));
		// Leaves the SIP screen so that done can be pressed on the settings screen it was opened
		// from.
		Screens.back(activity);
		Screens.done(activity, Screens.screen(activity, SettingsFragment.class));

		SipConfiguration saved = AppContext.getWebService().getDefaultSettings().getSipConfiguration();
		SipAccount savedAccount = saved.getAccount();
		assertTrue(savedAccount.getAccountEnabled());
		assertEquals(Integer.valueOf(5070), saved.getSessionPort());
		assertEquals("203.0.113.5", saved.getPublicAddress());
		assertEquals("sip:desk@sip.example", savedAccount.getAccountUri());
		// The registrar host and port entered separately are saved as one SIP URI, "sip:" + host +
		// ":" + port.
		assertEquals("sip:registrar.example:5080", savedAccount.getRegistrarUri());
		assertEquals(Long.valueOf(600000), savedAccount.getRegistrationTimeoutMs());
		// The proxy host from the account screen lands in the account's proxy list, while the
		// outbound proxy further down goes to the configuration's own list.
		assertEquals("proxy.example", savedAccount.getProxies().get(0).getHost());
		assertEquals("desk-auth", savedAccount.getAuthCreds().get(0).getUsername());
		// The credentials keep the password in their encrypted-data field; the test expects the
		// text exactly as typed.
		assertEquals("sip-secret", savedAccount.getAuthCreds().get(0).getEncryptedData());
		assertEquals("PCMA,opus,G722,PCMU", saved.getCodecOrder());
		assertEquals("turn.example:3479", saved.getTurnServer());
		assertEquals("turn-user", saved.getTurnUserName());
		assertEquals("turn-secret", saved.getTurnPassword());
		assertEquals("outbound.example", saved.getOutboundProxies().get(0).getHost());
		assertEquals("proxy-secret", saved.getProxyAuthCreds().get(0).getEncryptedData());
		assertEquals(1, saved.getStunServers().size());
		assertEquals("stun2.example", saved.getStunServers().get(0).getHost());

		// Reopening after the save shows the saved values again, not the ones first shown.
		sip = openSip();
		assertEquals("sip:desk@sip.example", Screens.summary(sip, "viewSipAccount"));
		assertEquals("5070", Screens.summary(sip, "sipSessionPort"));
		assertEquals("1 configured", Screens.summary(sip, "viewStunServers"));
		assertEquals("G.711 A-law, Opus, G.722, G.711 µ-law", Screens.summary(sip, "viewSipEncoderOrder"));
		assertTrue(((SwitchPreferenceCompat) sip.findPreference("sipAccountEnabled")).isChecked());
		Screens.tap(sip, "viewSipAccount");
		assertEquals("proxy.example", Screens.summary(Screens.screen(activity, SipAccountFragment.class), "sipAccountProxyHost"));
	}

	/**
	 * Covers two input rules: the domain typed before the user name is kept once the name is
	 * added, and a proxy port too large to hold leaves the last good port in place.
	 */
	@Test
	public void aDomainEnteredBeforeTheUserNameStaysAndAPortTooLongForANumberLeavesThePort() throws Exception
	{
		SipSettingsFragment sip = openSip();
		Screens.tap(sip, "viewSipAccount");
		SipAccountFragment account = Screens.screen(activity, SipAccountFragment.class);
		Screens.enter(account, "sipAccountDomain", "sip.example");
		Screens.enter(account, "sipAccountUsername", "desk");
		assertEquals("sip.example", Screens.summary(account, "sipAccountDomain"));
		Screens.back(activity);
		assertEquals("sip:desk@sip.example", Screens.summary(sip, "viewSipAccount"));

		Screens.tap(sip, "viewSipOutboundProxy");
		SipProxyFragment proxy = Screens.screen(activity, SipProxyFragment.class);
		Screens.enter(proxy, "sipProxyPort", "5070");
		// Eleven digits, greater than Integer.MAX_VALUE (2147483647); the 5070 entered just before
		// is what the summary must still show.
		Screens.enter(proxy, "sipProxyPort", "99999999999");
		assertEquals("5070", Screens.summary(proxy, "sipProxyPort"));
	}

	/**
	 * The credentials are seeded in the stored defaults before the screens open, so the only
	 * passwords in play are those read back from the server.
	 */
	@Test
	public void savedPasswordsAreReadBackAndKeptWhenNotEnteredAgain() throws Exception
	{
		SettingsStore defaults = AppContext.getWebService().getDefaultSettings();
		SipConfiguration config = new SipConfiguration();
		config.setTurnPassword("turn-secret");
		SipAuthCredentials credentials = new SipAuthCredentials();
		credentials.setUsername("desk-auth");
		credentials.setEncryptedData("sip-secret");
		config.getAccount().getAuthCreds().add(credentials);
		defaults.setSipConfiguration(config);
		AppContext.getWebService().setDefaultSettings(defaults);

		SipSettingsFragment sip = openSip();
		Screens.tap(sip, "viewTurnServer");
		TurnServerFragment turn = Screens.screen(activity, TurnServerFragment.class);
		assertEquals("Password set", Screens.summary(turn, "sipTurnPassword"));
		Screens.tap(turn, "sipTurnPassword");
		// The password dialog opens with an empty field: the stored secret is marked as set but
		// not put into the editor.
		assertEquals("", ((EditText) Screens.dialog(turn).findViewById(R.id.edit)).getText().toString());
		// Cancelled rather than confirmed, so no new password is entered.
		Screens.dialog(turn).cancel();
		Screens.back(activity);
		Screens.tap(sip, "viewSipAccount");
		Screens.tap(Screens.screen(activity, SipAccountFragment.class), "viewSipAccountAuthentication");
		assertEquals("Password set", Screens.summary(Screens.screen(activity, SipProxyFragment.class), "sipAuthPassword"));
		Screens.back(activity);
		Screens.back(activity);
		// Only the public address changes; the save must still carry both stored passwords as they
		// were.
		Screens.enter(sip, "sipPublicAddress", "203.0.113.9");
		Screens.back(activity);
		Screens.done(activity, Screens.screen(activity, SettingsFragment.class));

		SipConfiguration saved = AppContext.getWebService().getDefaultSettings().getSipConfiguration();
		assertEquals("203.0.113.9", saved.getPublicAddress());
		assertEquals("turn-secret", saved.getTurnPassword());
		assertEquals("sip-secret", saved.getAccount().getAuthCreds().get(0).getEncryptedData());
	}
}
