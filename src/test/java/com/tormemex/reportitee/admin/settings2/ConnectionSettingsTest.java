/*
 * Checks that changes on the advanced connection screen and on the SmartStream screen opened from
 * it are saved with the default settings and shown again when reopened. Along the way it checks
 * which preferences appear or hide as others change: a custom caller ID only for the Custom
 * choice, and the fixed or maximum jitter depth depending on the buffer type. Both sub-screens
 * must be backed out of before done is pressed on the settings screen.
 */
package com.tormemex.reportitee.admin.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import app.model.CallerIdType;
import app.model.FecLevel;
import app.model.JitterBufferMode;
import app.model.SettingsStore;
import app.model.ViaType;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportitee.admin.AppDriver;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.TieServerTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(TieServerTestRunner.class)
public class ConnectionSettingsTest
{
	@Before
	public void setUp() throws Exception
	{
		// Each test begins from the server's own defaults.
		AppDriver.server();
	}

	@Test
	public void advancedAndSmartStreamChangesAreSavedWithTheSettings() throws Exception
	{
		MainMenuActivity activity = AppDriver.startLoggedOn();
		SettingsFragment settings = Screens.openDefaults(activity);
		Screens.tap(settings, "viewAdvancedConnectionSettings");
		AdvancedSettingsFragment advanced = Screens.screen(activity, AdvancedSettingsFragment.class);
		// By default the caller ID is the user name, so the custom field and the Wi-Fi choice
		// start hidden.
		assertEquals("TieServer user name", Screens.summary(advanced, "callerId"));
		assertFalse(advanced.findPreference("callerIdCustom").isVisible());
		assertFalse(advanced.findPreference("viaPlus").isVisible());

		Screens.tap(advanced, "autoReconnect");
		// Choosing Custom is what reveals the custom caller ID field checked next.
		Screens.choose(advanced, "callerId", "Custom");
		assertTrue(advanced.findPreference("callerIdCustom").isVisible());
		Screens.enter(advanced, "callerIdCustom", "Studio 1");
		Screens.choose(advanced, "audioRoute", "Audio route 3");
		Screens.tap(advanced, "allowSmartStreamPlus");
		// The viaPlus list, hidden at first, is chosen here only after SmartStream Plus has been
		// allowed.
		Screens.choose(advanced, "viaPlus", "Wi-Fi only");
		assertEquals("Studio 1", Screens.summary(advanced, "callerIdCustom"));
		assertEquals("Audio route 3", Screens.summary(advanced, "audioRoute"));

		Screens.tap(advanced, "viewSmartStreamSettings");
		SmartStreamSettingsFragment smartStream = Screens.screen(activity, SmartStreamSettingsFragment.class);
		assertFalse(smartStream.findPreference("fixedJitterDepth").isVisible());
		// The buffer type decides which depth shows: Fixed shows the fixed depth and hides the
		// maximum depth.
		Screens.choose(smartStream, "jitterBufferType", "Fixed");
		assertTrue(smartStream.findPreference("fixedJitterDepth").isVisible());
		assertFalse(smartStream.findPreference("maximumJitterDepth").isVisible());
		Screens.enter(smartStream, "fixedJitterDepth", "450");
		// Depths are typed in milliseconds and shown with " ms".
		assertEquals("450 ms", Screens.summary(smartStream, "fixedJitterDepth"));
		assertTrue(smartStream.findPreference("sendFecType").isVisible());
		Screens.choose(smartStream, "sendFecType", "Low (33 percent)");
		// Two backs, from SmartStream and then from the advanced screen, return to the settings
		// screen that done expects.
		Screens.back(activity);
		Screens.back(activity);
		Screens.done(activity, Screens.screen(activity, SettingsFragment.class));

		SettingsStore saved = AppContext.getWebService().getDefaultSettings();
		assertTrue(saved.isAutoReconnect());
		assertEquals(CallerIdType.CUSTOM, CallerIdType.fromValue(saved.getCallerId()));
		assertEquals("Studio 1", saved.getCallerIdCustom());
		// The entry "Audio route 3" is saved as the number 3.
		assertEquals(Integer.valueOf(3), saved.getAudioRoute());
		assertTrue(saved.isAllowSmartStreamPlus());
		assertEquals(ViaType.VIA_WIFI_ONLY, saved.getViaPlus());
		assertEquals(JitterBufferMode.FIXED_JITTER, saved.getJitterBufferMode());
		assertEquals(450, saved.getFixedJitterDepth());
		assertEquals(FecLevel.FEC_33_PERCENT, saved.getFecLevel());

		// Opens the defaults afresh, so the summaries below come from the saved settings.
		settings = Screens.openDefaults(activity);
		Screens.tap(settings, "viewAdvancedConnectionSettings");
		advanced = Screens.screen(activity, AdvancedSettingsFragment.class);
		assertEquals("Custom", Screens.summary(advanced, "callerId"));
		assertEquals("Wi-Fi only", Screens.summary(advanced, "viaPlus"));
		Screens.tap(advanced, "viewSmartStreamSettings");
		smartStream = Screens.screen(activity, SmartStreamSettingsFragment.class);
		assertEquals("Fixed", Screens.summary(smartStream, "jitterBufferType"));
		assertEquals("450 ms", Screens.summary(smartStream, "fixedJitterDepth"));
		assertEquals("Low (33 percent)", Screens.summary(smartStream, "sendFecType"));
	}
}
