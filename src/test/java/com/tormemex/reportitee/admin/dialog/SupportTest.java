/*
 * Robolectric tests of the support dialogs opened from the main menu's options: the app version
 * dialog, and the send-logs dialog that uploads log files with a description to the server. setUp
 * starts a logged-on activity. sendLogs fills in and confirms the dialog, waits on notification
 * 101 until it exists and is no longer ongoing, and returns its title as the outcome. A
 * LogReceiver set as the server's handler captures the upload; with the handler cleared, the
 * upload fails.
 */
package com.tormemex.reportitee.admin.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.tormemex.reportit.es.logging.FileLoggingTree;
import com.tormemex.reportitee.admin.AppDriver;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;
import com.tormemex.reportitee.admin.TieServerTestRunner;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowNotificationManager;

import tieserver.LogReceiver;
import tieserver.TieServer;

@RunWith(TieServerTestRunner.class)
public class SupportTest
{
	private TieServer server;
	/**
	 * Started logged on before each test, because the tested options menu items are handled by
	 * this activity.
	 */
	private MainMenuActivity activity;

	@Before
	public void setUp() throws Exception
	{
		server = AppDriver.server();
		activity = AppDriver.startLoggedOn();
	}

	/**
	 * Passes the menu item straight to the activity and waits until a fragment with the tag is
	 * attached, since it is not there at once, then returns that fragment's dialog cast to
	 * AlertDialog.
	 */
	private AlertDialog open(int menuItem, String tag)
	{
		activity.onOptionsItemSelected(new RoboMenuItem(menuItem));
		AppDriver.waitFor("the dialog", () -> activity.getSupportFragmentManager().findFragmentByTag(tag) != null);
		return (AlertDialog) ((DialogFragment) activity.getSupportFragmentManager().findFragmentByTag(tag)).getDialog();
	}

	/** Sends the logs with the description; @return the title of the notification that follows */
	private String sendLogs(String description)
	{
		AlertDialog dialog = open(R.id.send_logs, "SendLogsDialog");
		((EditText) dialog.findViewById(R.id.errorDescription)).setText(description);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowNotificationManager notifications = shadowOf((NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE));
		// Waiting until notification 101 exists and is no longer ongoing makes the title read next
		// the final outcome rather than an in-progress state.
		AppDriver.waitFor("the upload", () -> notifications.getNotification(101) != null
				&& !shadowOf(notifications.getNotification(101)).isOngoing());
		return shadowOf(notifications.getNotification(101)).getContentTitle().toString();
	}

	private static void writeLog(String name, String text) throws IOException
	{
		// The files go into the directory FileLoggingTree reports, so the upload can find them; a
		// file with the same name is overwritten.
		try (FileWriter writer = new FileWriter(new File(FileLoggingTree.getLogDirectory(), name)))
		{
			writer.write(text);
		}
	}

	@Test
	public void theAppVersionDialogShowsTheVersionAndBuild()
	{
		AlertDialog dialog = open(R.id.app_version, "AppVersionDialog");

		String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
		// The message puts the version name and the build number on separate lines, here 1.0 and
		// 1.
		assertEquals("Version : 1.0\n\nBuild : 1\n", message);
	}

	@Test
	public void theLogsReachTormemexWithTheDescription() throws Exception
	{
		LogReceiver receiver = new LogReceiver();
		// Registered before sending, so the upload lands in receiver as a map from file name to
		// content, with the description under comment.txt.
		server.setHandler(LogReceiver.PATH, receiver);
		writeLog("fileLog1.log", "\n2026-12-10 10:00:00.000 LogonTask: Log in successful");
		writeLog("fileLog2.log", "\n2026-12-09 09:00:00.000 StartupActivity: Changing server type to TEST");

		String title = sendLogs("The upload of a report fails");

		assertEquals(activity.getString(R.string.logs_uploaded_to_tormemex), title);
		Map<String, String> upload = receiver.getUploads().get(0);
		assertEquals("The upload of a report fails", upload.get("comment.txt"));
		assertTrue(upload.get("fileLog1.log").contains("Log in successful"));
		assertTrue(upload.get("fileLog2.log").contains("Changing server type to TEST"));
	}

	@Test
	public void aFailedUploadSaysSo()
	{
		// With no handler for the log path, the upload has no receiver and the notification title
		// reports the failure.
		server.setHandler(LogReceiver.PATH, null);

		assertEquals(activity.getString(R.string.logs_upload_failed), sendLogs("Nobody answers"));
	}
}
