package com.tormemex.reportitee.admin;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import tieserver.TieServer;

/** Drives the app as a user does, from its start, against the TieServer replacement. */
public final class AppDriver
{
	/**
	 * The domain admin's account, which startLoggedOn uses.
	 */
	public static final String ADMIN = "admin@newsroom.example";
	public static final String ADMIN_PASSWORD = "admin-password";

	private AppDriver()
	{
	}

	/** The TieServer replacement, running, holding a new domain. */
	public static TieServer server() throws Exception
	{
		TieServer server = TieServer.start();
		// One server serves every test, so each test starts from a new domain.
		server.reset();
		return server;
	}

	/** Runs the main looper until the condition holds (background tasks run on their own threads). */
	public static void waitFor(String what, BooleanSupplier condition)
	{
		// Gives up after 30 seconds.
		long end = System.currentTimeMillis() + 30000;
		while (!condition.getAsBoolean())
		{
			// Background tasks post their results to the main looper, which only runs when idled
			// here.
			shadowOf(Looper.getMainLooper()).idle();
			if (System.currentTimeMillis() > end)
			{
				throw new AssertionError("Timed out waiting for " + what);
			}
			try
			{
				Thread.sleep(10);
			}
			catch (InterruptedException e)
			{
				throw new AssertionError(e);
			}
		}
		// Runs what the last task posted, so the caller sees its effect.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Launches StartupActivity with the intent and follows it to the main menu. */
	public static MainMenuActivity start(Intent intent)
	{
		// a device has an id, Robolectric's none
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f3c0a1b2d4e6f70");
		// setup() takes StartupActivity through create, start and resume.
		ShadowActivity startup = shadowOf(Robolectric.buildActivity(StartupActivity.class, intent).setup().get());
		waitFor("the start to open the main menu", () -> startup.peekNextStartedActivity() != null);
		// Robolectric records a started activity but does not launch it, so the main menu is built
		// from the recorded intent.
		return Robolectric.buildActivity(MainMenuActivity.class, startup.getNextStartedActivity()).setup().get();
	}

	public static MainMenuActivity start()
	{
		return start(new Intent(Intent.ACTION_MAIN).setClass(RuntimeEnvironment.getApplication(), StartupActivity.class));
	}

	/** Starts the app and logs on as the domain's admin. */
	public static MainMenuActivity startLoggedOn()
	{
		MainMenuActivity activity = start();
		logOn(activity, ADMIN, ADMIN_PASSWORD);
		return activity;
	}

	/** Fills in the log on dialog and presses OK; @return the dialog */
	public static AlertDialog logOn(MainMenuActivity activity, String userName, String password)
	{
		// Fails here unless the main menu shows the log on dialog.
		DialogFragment fragment = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("LogonDialogFragment");
		assertNotNull("the log on dialog", fragment);
		AlertDialog dialog = (AlertDialog) fragment.getDialog();
		((EditText) dialog.findViewById(R.id.UsernameField)).setText(userName);
		((EditText) dialog.findViewById(R.id.PasswordField)).setText(password);
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Returns the dialog even when it stays open, so a caller can read its error label.
		waitFor("the log on", () -> !activity.hasTasks());
		return dialog;
	}

	/** Waits until the screen's tasks are done. */
	public static void settle(MainMenuActivity activity)
	{
		// clicks and new screens start their tasks on the main looper
		shadowOf(Looper.getMainLooper()).idle();
		waitFor("the screen's tasks", () -> !activity.hasTasks());
	}

	/** @return the texts the view shows, in order */
	public static List<String> texts(View view)
	{
		List<String> texts = new ArrayList<>();
		collect(view, texts);
		return texts;
	}

	private static void collect(View view, List<String> texts)
	{
		// Hidden views and all their children are left out.
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		// Empty texts are skipped, and the order is depth first, as the views are nested.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0)
		{
			texts.add(((TextView) view).getText().toString());
		}
		if (view instanceof ViewGroup)
		{
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
			{
				collect(((ViewGroup) view).getChildAt(i), texts);
			}
		}
	}
}
