/*
 * Drives the reporter's settings screen through the logged-on admin app and checks on the server
 * which settings record the user is tied to. The steps run in this order. With "useDefaults" on,
 * the bitrate field is disabled and shows the domain default. Turning it off and choosing a value
 * gives the user a record of their own. Turning it back on ties the user to the default record's
 * id again. Each check after done reads the server anew rather than trusting the screen.
 */
package com.tormemex.reportitee.admin.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import androidx.preference.SwitchPreferenceCompat;

import app.model.SettingsStore;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportitee.admin.AppDriver;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.TieServerTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(TieServerTestRunner.class)
public class UserSettingsTest
{
	@Before
	public void setUp() throws Exception
	{
		AppDriver.server();
	}

	/**
	 * Reads the switch's checked state; the cast holds only while "useDefaults" is a
	 * SwitchPreferenceCompat on this screen.
	 */
	private static boolean usingDefaults(SettingsFragment screen)
	{
		return ((SwitchPreferenceCompat) screen.findPreference("useDefaults")).isChecked();
	}

	@Test
	public void aUserGetsOwnSettingsWithUseDefaultsOffAndFollowsTheDefaultsAgainWithItOn() throws Exception
	{
		MainMenuActivity activity = AppDriver.startLoggedOn();
		SettingsFragment screen = Screens.openReporter(activity);
		assertTrue(usingDefaults(screen));
		assertFalse(screen.findPreference("initialAudioBitrate").isEnabled());
		assertEquals("64 kbit/s", Screens.summary(screen, "initialAudioBitrate"));

		// Tapping the switch turns it off, which enables the bitrate field so a value can be
		// chosen.
		Screens.tap(screen, "useDefaults");
		assertTrue(screen.findPreference("initialAudioBitrate").isEnabled());
		Screens.choose(screen, "initialAudioBitrate", "32 kbit/s");
		Screens.done(activity, screen);

		SettingsStore own = AppContext.getWebService().getUserSettings(Screens.REPORTER);
		SettingsStore defaults = AppContext.getWebService().getDefaultSettings();
		// Distinct ids show that done created a separate record for the user instead of editing
		// the shared defaults, which keep 64000 below.
		assertNotEquals(defaults.getId(), own.getId());
		// The screen's "32 kbit/s" is stored as the integer 32000, and the "64 kbit/s" default as
		// 64000.
		assertEquals(Integer.valueOf(32000), own.getInitialAudioBitrate());
		assertEquals(Integer.valueOf(64000), defaults.getInitialAudioBitrate());

		screen = Screens.openReporter(activity);
		assertFalse(usingDefaults(screen));
		assertEquals("32 kbit/s", Screens.summary(screen, "initialAudioBitrate"));

		Screens.tap(screen, "useDefaults");
		assertEquals("64 kbit/s", Screens.summary(screen, "initialAudioBitrate"));
		assertFalse(screen.findPreference("initialAudioBitrate").isEnabled());
		Screens.done(activity, screen);

		// Switching back on and pressing done points the user at the default record again, matched
		// by id.
		assertEquals(defaults.getId(), AppContext.getWebService().getUserSettings(Screens.REPORTER).getId());
		screen = Screens.openReporter(activity);
		assertTrue(usingDefaults(screen));
		assertEquals("64 kbit/s", Screens.summary(screen, "initialAudioBitrate"));
	}
}
