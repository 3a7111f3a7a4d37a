/*
 * Checks rules the settings screens keep beyond plain saving. A stored bitrate that the list lacks
 * shows as "Unknown". A user whose own settings equal the defaults still does not follow them.
 * Jitter depths outside their ranges are refused, and the dialog's default button restores the
 * default. The FEC level is hidden, together with its category, once the stream encoding is Opus.
 * depthError enters a value and reports either the dialog's error or null when the value was
 * taken.
 */
package com.tormemex.reportitee.admin.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import androidx.appcompat.app.AlertDialog;
import androidx.preference.SwitchPreferenceCompat;

import app.model.SettingsStore;

import com.google.android.material.textfield.TextInputLayout;
import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportitee.admin.AppDriver;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;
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
		// 80000 is not among the bitrates that the list offers.
		defaults.setInitialAudioBitrate(80000);
		AppContext.getWebService().setDefaultSettings(defaults);

		SettingsFragment screen = Screens.openDefaults(activity);

		assertEquals("Unknown", Screens.summary(screen, "initialAudioBitrate"));
	}

	@Test
	public void aUserWithOwnSettingsLikeTheDefaultsDoesNotFollowThem() throws Exception
	{
		// Stores settings for the reporter that are equal to, but not marked as, the defaults.
		AppContext.getWebService().setUserSettings(Screens.REPORTER, AppContext.getWebService().getDefaultSettings());

		SettingsFragment screen = Screens.openReporter(activity);

		// Since the user has settings of their own, "use defaults" is off and the preferences stay
		// editable.
		assertFalse(((SwitchPreferenceCompat) screen.findPreference("useDefaults")).isChecked());
		assertTrue(screen.findPreference("initialAudioBitrate").isEnabled());
	}

	/**
	 * Goes through the advanced screen, because SmartStream opens only from there; the settings
	 * screen passed in stays below on the back stack.
	 */
	private SmartStreamSettingsFragment openSmartStream(SettingsFragment settings)
	{
		Screens.tap(settings, "viewAdvancedConnectionSettings");
		Screens.tap(Screens.screen(activity, AdvancedSettingsFragment.class), "viewSmartStreamSettings");
		return Screens.screen(activity, SmartStreamSettingsFragment.class);
	}

	/** Enters the depth; @return the error its dialog shows, or null when the dialog took it */
	private static String depthError(SmartStreamSettingsFragment screen, String key, String depth)
	{
		AlertDialog dialog = Screens.enter(screen, key, depth);
		// Screens.enter has already pressed OK; a dialog that closed took the value.
		if (!dialog.isShowing())
		{
			return null;
		}
		TextInputLayout layout = dialog.findViewById(R.id.editLayout);
		String error = layout.getError().toString();
		// The default button then puts back the default and OK closes the dialog, so the next call
		// starts with no dialog open.
		dialog.findViewById(R.id.defaultButton).performClick();
		Screens.ok(dialog);
		return error;
	}

	@Test
	public void jitterDepthsOutsideTheirRangesAreRefusedAndTheDefaultButtonGivesTheDefault()
	{
		SmartStreamSettingsFragment screen = openSmartStream(Screens.openDefaults(activity));

		// The maximum depth accepts 60 to 5000; 59 is refused, and the default button leaves 1000
		// ms.
		assertEquals("Enter a number from 60 to 5000.", depthError(screen, "maximumJitterDepth", "59"));
		assertEquals("1000 ms", Screens.summary(screen, "maximumJitterDepth"));
		assertEquals("Enter a number from 60 to 5000.", depthError(screen, "maximumJitterDepth", "5001"));
		assertNull(depthError(screen, "maximumJitterDepth", "5000"));
		assertEquals("5000 ms", Screens.summary(screen, "maximumJitterDepth"));

		Screens.choose(screen, "jitterBufferType", "Fixed");
		// The fixed depth accepts 0 to 5000, so 5001 is refused, the default restores 300 ms, and
		// 0 is taken.
		assertEquals("Enter a number from 0 to 5000.", depthError(screen, "fixedJitterDepth", "5001"));
		assertEquals("300 ms", Screens.summary(screen, "fixedJitterDepth"));
		assertNull(depthError(screen, "fixedJitterDepth", "0"));
		assertEquals("0 ms", Screens.summary(screen, "fixedJitterDepth"));
	}

	@Test
	public void theFecLevelIsOfferedOnlyForMusic()
	{
		SettingsFragment settings = Screens.openDefaults(activity);
		assertTrue(openSmartStream(settings).findPreference("sendFecType").isVisible());
		// Back twice, from SmartStream and from the advanced screen, before the encoding is
		// changed on the settings screen.
		Screens.back(activity);
		Screens.back(activity);

		Screens.choose(settings, "streamEncoding", "Opus");
		SmartStreamSettingsFragment screen = openSmartStream(settings);

		assertFalse(screen.findPreference("sendFecType").isVisible());
		// Once the encoding is Opus, both the FEC preference and its parent group are hidden.
		assertFalse(screen.findPreference("sendFecType").getParent().isVisible());
	}
}
