package com.tormemex.reportitee.admin.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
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

/** The rules the settings screens rest on. */
@RunWith(TieServerTestRunner.class)
public class SettingsRulesTest
{
	private MainMenuActivity activity;

	@Before
	public void setUp() throws Exception
	{
		AppDriver.server();
		activity = AppDriver.startLoggedOn();
	}

	@Test
	public void aBitrateThatTheListDoesNotNameIsShownAsUnknown() throws Exception
	{
		// another client stored a bitrate that this app does not list
		SettingsStore defaults = AppContext.getWebService().getDefaultSettings();
		defaults.setInitialAudioBitrate(80000);
		AppContext.getWebService().setDefaultSettings(defaults);

		SettingsFragment screen = Screens.openDefaults(activity);

		assertEquals("Unknown", Screens.summary(screen, "initialAudioBitrate"));
	}

	@Test
	public void aUserWithOwnSettingsLikeTheDefaultsDoesNotFollowThem() throws Exception
	{
		AppContext.getWebService().setUserSettings(Screens.REPORTER, AppContext.getWebService().getDefaultSettings());

		SettingsFragment screen = Screens.openReporter(activity);

		assertFalse(((SwitchPreferenceCompat) screen.findPreference("useDefaults")).isChecked());
		assertTrue(screen.findPreference("initialAudioBitrate").isEnabled());
	}
}
