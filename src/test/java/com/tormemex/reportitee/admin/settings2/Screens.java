package com.tormemex.reportitee.admin.settings2;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.ListPreference;
import androidx.preference.PreferenceFragmentCompat;

import app.model.UserAccount;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportitee.admin.AppDriver;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;

import java.util.Arrays;

import org.robolectric.fakes.RoboMenuItem;

/** Acts on the settings screens as a user does: opens them, picks list entries, fills in preference dialogs. */
public final class Screens
{
	/**
	 * The user name the test server is expected to hold; reporter() fails when no account has it.
	 */
	public static final String REPORTER = "reporter@newsroom.example";

	private Screens()
	{
	}

	/** @return the screen of that class that the activity shows, or has on its back stack */
	public static <T extends Fragment> T screen(MainMenuActivity activity, Class<T> type)
	{
		// Fragment transactions run on the main looper; idling commits them so the tag lookup
		// finds the new screen.
		shadowOf(Looper.getMainLooper()).idle();
		// Screens are tagged with their class's simple name, so renaming a fragment class changes
		// the tag looked up.
		T screen = type.cast(activity.getSupportFragmentManager().findFragmentByTag(type.getSimpleName()));
		assertNotNull(type.getSimpleName(), screen);
		return screen;
	}

	/** Opens the domain's default settings from the main menu. */
	public static SettingsFragment openDefaults(MainMenuActivity activity)
	{
		PreferenceFragmentCompat menu = (PreferenceFragmentCompat) activity.getSupportFragmentManager().findFragmentByTag("MainMenuFragment");
		// Goes through the menu's tree-click handler, as a tap on that entry does.
		menu.onPreferenceTreeClick(menu.findPreference("defaultDomainSettingsClicked"));
		AppDriver.settle(activity);
		return screen(activity, SettingsFragment.class);
	}

	/** @return the reporter's account, as the user accounts list has it */
	public static UserAccount reporter() throws Exception
	{
		for (UserAccount account : AppContext.getWebService().getDomainUserAccountDTOs())
		{
			if (REPORTER.equals(account.getUserName()))
			{
				return account;
			}
		}
		throw new AssertionError("no " + REPORTER);
	}

	/** Opens the reporter's ReportIT settings, as the user's page does. */
	public static SettingsFragment openReporter(MainMenuActivity activity) throws Exception
	{
		activity.showReportItSettings(reporter());
		AppDriver.settle(activity);
		return screen(activity, SettingsFragment.class);
	}

	/** Taps the preference: switches toggle, dialogs open, entries open their screens. */
	public static void tap(PreferenceFragmentCompat screen, String key)
	{
		screen.findPreference(key).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** @return the summary the preference shows */
	public static String summary(PreferenceFragmentCompat screen, String key)
	{
		CharSequence summary = screen.findPreference(key).getSummary();
		return summary == null ? null : summary.toString();
	}

	/** @return the dialog of the preference that was tapped last */
	public static AlertDialog dialog(PreferenceFragmentCompat screen)
	{
		// androidx.preference adds a preference's dialog under this fixed tag in the parent
		// fragment manager.
		DialogFragment dialog = (DialogFragment) screen.getParentFragmentManager().findFragmentByTag("androidx.preference.PreferenceFragment.DIALOG");
		assertNotNull("the preference's dialog", dialog);
		return (AlertDialog) dialog.getDialog();
	}

	/** Taps the list preference and picks the entry shown with that text. */
	public static void choose(PreferenceFragmentCompat screen, String key, String entry)
	{
		tap(screen, key);
		// The position comes from the entry's text, so it follows the list's order; an unknown
		// text gives -1.
		int position = Arrays.asList(((ListPreference) screen.findPreference(key)).getEntries()).indexOf(entry);
		ListView list = dialog(screen).getListView();
		list.performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Taps the text preference, types the text in its dialog and presses OK; @return the dialog */
	public static AlertDialog enter(PreferenceFragmentCompat screen, String key, String text)
	{
		tap(screen, key);
		AlertDialog dialog = dialog(screen);
		// the app's text dialogs, or androidx's EditTextPreference dialog
		EditText edit = dialog.findViewById(R.id.edit);
		(edit != null ? edit : (EditText) dialog.findViewById(android.R.id.edit)).setText(text);
		// Dialogs that ask for the text twice have a verify field; it gets the same text so they
		// can accept it.
		View verify = dialog.findViewById(R.id.verify);
		if (verify != null)
		{
			((EditText) verify).setText(text);
		}
		// OK is pressed even when the text is refused; callers tell by whether the dialog is still
		// showing.
		ok(dialog);
		return dialog;
	}

	/** Presses the dialog's OK. */
	public static void ok(AlertDialog dialog)
	{
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Goes back one screen, as the up button does. */
	public static void back(MainMenuActivity activity)
	{
		activity.onBackPressed();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Presses done on the settings screen and waits for the save. */
	public static void done(MainMenuActivity activity, SettingsFragment screen)
	{
		// The done item is sent to the fragment directly, not through the activity's menu.
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.done));
		AppDriver.settle(activity);
	}
}
