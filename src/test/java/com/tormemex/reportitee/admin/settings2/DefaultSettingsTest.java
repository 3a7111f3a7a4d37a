/*
 * Changes the domain's default settings on the top settings screen, presses done, then checks the
 * stored values and the reopened screen. The report prefix uses the app's own dialog, in which a
 * "default prefix" switch turns off the text field; the other preferences are list choices and
 * switches.
 */
package com.tormemex.reportitee.admin.settings2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.Switch;

import androidx.appcompat.app.AlertDialog;

import app.model.AnswerMode;
import app.model.RecordingMode;
import app.model.SettingsStore;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportitee.admin.AppDriver;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;
import com.tormemex.reportitee.admin.TieServerTestRunner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(TieServerTestRunner.class)
public class DefaultSettingsTest
{
	@Before
	public void setUp() throws Exception
	{
		AppDriver.server();
	}

	@Test
	public void theDefaultsAreSavedAndShownWhenReopened() throws Exception
	{
		MainMenuActivity activity = AppDriver.startLoggedOn();
		SettingsFragment screen = Screens.openDefaults(activity);
		// The "use defaults" switch is hidden when the defaults themselves are being edited.
		assertFalse(screen.findPreference("useDefaults").isVisible());
		assertEquals("64 kbit/s", Screens.summary(screen, "initialAudioBitrate"));
		assertEquals("Default report prefix", Screens.summary(screen, "reportPrefix"));

		// The bitrate shown in kbit/s is stored in bit/s: 128 × 1000 = 128000, as checked after
		// the save.
		Screens.choose(screen, "initialAudioBitrate", "128 kbit/s");
		Screens.choose(screen, "recordOnConnect", "Record when connected");
		Screens.tap(screen, "shareOnDisconnect");
		Screens.tap(screen, "returnChannel");
		Screens.choose(screen, "answerCalls", "Answer automatically");
		// the prefix dialog: "default prefix" on at first, then off and a prefix typed
		Screens.tap(screen, "reportPrefix");
		AlertDialog dialog = Screens.dialog(screen);
		// While the default prefix is on, the text field is disabled, so the switch must be turned
		// off before a prefix can be typed.
		Switch defaultPrefix = dialog.findViewById(R.id.toggle);
		assertTrue(defaultPrefix.isChecked());
		assertFalse(dialog.findViewById(R.id.edit).isEnabled());
		defaultPrefix.setChecked(false);
		((EditText) dialog.findViewById(R.id.edit)).setText("NEWS");
		Screens.ok(dialog);
		assertEquals("NEWS", Screens.summary(screen, "reportPrefix"));
		// done saves and closes the screen; the null fragment check below confirms that it closed.
		Screens.done(activity, screen);

		SettingsStore saved = AppContext.getWebService().getDefaultSettings();
		assertEquals(Integer.valueOf(128000), saved.getInitialAudioBitrate());
		assertEquals(RecordingMode.CXN_RECORDING_ACTIVE, saved.getRecordingMode());
		assertTrue(saved.isShareOnDisconnect());
		assertTrue(saved.isReturnChannel());
		assertEquals("NEWS", saved.getReportPrefix());
		assertEquals(AnswerMode.ANSWER_MODE_AUTO, saved.getAnswerMode());
		assertNull(activity.getSupportFragmentManager().findFragmentByTag("SettingsFragment"));

		screen = Screens.openDefaults(activity);
		assertEquals("128 kbit/s", Screens.summary(screen, "initialAudioBitrate"));
		assertEquals("Record when connected", Screens.summary(screen, "recordOnConnect"));
		assertTrue(screen.findPreference("shareOnDisconnect").isEnabled());
		assertEquals("NEWS", Screens.summary(screen, "reportPrefix"));
		assertEquals("Answer automatically", Screens.summary(screen, "answerCalls"));
		// The answer white/black list entry shows once calls are answered automatically.
		assertTrue(screen.findPreference("viewAnswerWhiteBlackList").isVisible());
	}
}
