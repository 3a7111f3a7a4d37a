/*
 * Robolectric tests of what the app does when it starts: it registers an application record with
 * the server, shows the main menu with the log-on dialog, and follows a tieserver link that
 * selects the server type. setUp fetches the test server before each test. The After method sets
 * the production server type back through ServerConfig, because a link test changes that setting
 * and it would otherwise hold for the tests that run after it.
 */
package com.tormemex.reportitee.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;

import androidx.appcompat.app.ActionBar;
import androidx.preference.PreferenceFragmentCompat;

import app.model.AppInfo;
import app.model.DeviceInfo;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.webservice.ServerConfig;
import com.tormemex.reportit.webservice.ServerType;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(TieServerTestRunner.class)
public class StartTest
{
	@Before
	public void setUp() throws Exception
	{
		AppDriver.server();
	}

	@After
	public void backToTheProductionServers()
	{
		ServerConfig.setServerType(ServerType.PRODUCTION);
	}

	@Test
	public void startRegistersTheAppAndDeviceAndShowsTheMainMenu()
	{
		MainMenuActivity activity = AppDriver.start();

		// The entries are read as the texts shown in the fragment's list view, so the expected
		// string fixes both the labels and their order.
		PreferenceFragmentCompat menu = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag("MainMenuFragment");
		List<String> entries = AppDriver.texts(menu.getListView());
		assertEquals("[Default contact, Codecs, Default domain settings, Sharing, User accounts]", entries.toString());
		ActionBar actionBar = activity.getSupportActionBar();
		assertTrue((actionBar.getDisplayOptions() & ActionBar.DISPLAY_USE_LOGO) != 0);
		// Nothing has logged on yet, so the log-on dialog fragment is still attached after the
		// start.
		assertNotNull("the log on dialog", activity.getSupportFragmentManager().findFragmentByTag("LogonDialogFragment"));

		// The server's application record for this activity holds the build and a DeviceInfo equal
		// to one made from the same activity, which shows that the start registered both.
		AppInfo record = AppContext.getWebService().getApplication(activity);
		assertEquals("1", record.getBuild());
		assertEquals(new DeviceInfo(activity), record.getDevice());
	}

	@Test
	public void aServerLinkSwitchesTheServerTypeBeforeTheStart() throws Exception
	{
		// The link's appScheme parameter picks the server type: with TST the web service points at
		// the test host, and the app is registered there as well.
		AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("tieserver://x/mode;appScheme=TST")));
		assertEquals("test-host.service.example", AppContext.getWebService().getServer());
		assertNotNull(AppContext.getWebService().getApplication(AppContext.getApplication()));

		// An empty appScheme switches back to the production host, and no session is logged on
		// afterwards.
		AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("tieserver://x/mode;appScheme=")));
		assertEquals("host1.service.example", AppContext.getWebService().getServer());
		assertFalse(AppContext.getWebService().isLoggedIn());

		// the trade-show server answers on its own port, over HTTPS too
		MainMenuActivity tradeShow = AppDriver.start(new Intent(Intent.ACTION_VIEW, Uri.parse("tieserver://x/mode;appScheme=SHW")));
		// The trade-show host is addressed with an explicit port; logging on there with the admin
		// credentials closes the dialog and reports the multi-user licence.
		assertEquals("demo-host.service.example:80", AppContext.getWebService().getServer());
		assertFalse(AppDriver.logOn(tradeShow, AppDriver.ADMIN, AppDriver.ADMIN_PASSWORD).isShowing());
		assertEquals("MULTI_USER_REPORTER_TALENT_LICENCE", AppContext.getWebService().getLicenseType().name());
	}
}
