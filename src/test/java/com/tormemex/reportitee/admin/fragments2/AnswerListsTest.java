/*
 * Robolectric test of the screen holding the white and black call-answer lists within the default
 * domain settings. The list entry is hidden until manual answering is chosen; entries are then
 * added through a two-step dialog, one is moved by dragging and one is deleted by ticking. The
 * result is checked on screen, in the saved default settings and after reopening. The add helper
 * drives the list-choice dialog and then the entry dialog, idling the main looper after each step
 * so that each dialog is showing before it is used. Screens and Lists supply the navigation,
 * tapping, dragging and ticking.
 */
package com.tormemex.reportitee.admin.fragments2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;

import app.model.SettingsStore;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportitee.admin.AppDriver;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;
import com.tormemex.reportitee.admin.TieServerTestRunner;
import com.tormemex.reportitee.admin.settings2.Screens;
import com.tormemex.reportitee.admin.settings2.SettingsFragment;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(TieServerTestRunner.class)
public class AnswerListsTest
{
	/**
	 * Started logged on before each test; the add helper finds the list-choice dialog through this
	 * activity's fragment manager.
	 */
	private MainMenuActivity activity;

	@Before
	public void setUp() throws Exception
	{
		AppDriver.server();
		activity = AppDriver.startLoggedOn();
	}

	/**
	 * Depth-first search of a view tree for the first EditText, so the entry dialog's text field
	 * can be found without knowing its id; returns null when there is none.
	 */
	private static EditText editText(View view)
	{
		if (view instanceof EditText)
		{
			return (EditText) view;
		}
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
		{
			EditText found = editText(((ViewGroup) view).getChildAt(i));
			if (found != null)
			{
				return found;
			}
		}
		return null;
	}

	/** Adds the entry through the add menu: the list is chosen first (the black list is listed first), then the entry typed. */
	private void add(AnswerListsFragment screen, String list, String entry)
	{
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.settings_add_entry));
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment choice = (DialogFragment) activity.getSupportFragmentManager().findFragmentByTag("ListChoiceDialog");
		// The positions follow the choice dialog's order, black list at 0 and white list at 1, so
		// any name other than white selects the black list.
		int position = list.equals("white") ? 1 : 0;
		((AlertDialog) choice.getDialog()).getListView().performItemClick(null, position, position);
		shadowOf(Looper.getMainLooper()).idle();
		// The entry dialog is not looked up by tag; it is the latest alert dialog Robolectric has
		// recorded, which must be the one the choice just opened.
		AlertDialog entryDialog = ShadowAlertDialog.getLatestAlertDialog();
		editText(entryDialog.getWindow().getDecorView()).setText(entry);
		entryDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void entriesAddedReorderedAndDeletedAreSavedWithTheSettings() throws Exception
	{
		SettingsFragment settings = Screens.openDefaults(activity);
		// With the default answering mode the entry is hidden; choosing manual answering is what
		// shows it.
		assertFalse(settings.findPreference("viewAnswerWhiteBlackList").isVisible());
		Screens.choose(settings, "answerCalls", "Answer manually");
		Screens.tap(settings, "viewAnswerWhiteBlackList");
		AnswerListsFragment screen = Screens.screen(activity, AnswerListsFragment.class);
		// The screen shows only the two section headers, white first and black second, with no
		// entries yet.
		assertEquals("[Always answer, Never answer]", AppDriver.texts(screen.getView()).toString());

		add(screen, "white", "sip:desk@studio.example");
		add(screen, "white", "sip:news@studio.example");
		add(screen, "black", "sip:spam@example.com");
		add(screen, "black", "sip:robot@example.com");
		// Dragging the white list's second row to position 0 swaps the two white entries; ticking
		// the spam entry and deleting removes it from the black list.
		Lists.drag(screen.getView().findViewById(R.id.whiteList), 1, 0);
		Lists.tick(screen.getView(), "sip:spam@example.com");
		screen.onOptionsItemSelected(new RoboMenuItem(R.id.delete));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("[Always answer, sip:news@studio.example, sip:desk@studio.example, Never answer, sip:robot@example.com]",
				AppDriver.texts(screen.getView()).toString());
		// The lists are saved only when done is used on the settings screen after going back to
		// it.
		Screens.back(activity);
		Screens.done(activity, Screens.screen(activity, SettingsFragment.class));

		// The saved settings keep the white list in the dragged order, news before desk.
		SettingsStore saved = AppContext.getWebService().getDefaultSettings();
		assertEquals(Arrays.asList("sip:news@studio.example", "sip:desk@studio.example"), saved.getAnswerWhitelist());
		assertEquals(Arrays.asList("sip:robot@example.com"), saved.getAnswerBlacklist());

		// On reopening, the entry is visible without choosing an answer mode again, because manual
		// answering was saved, and the lists come back in the saved order.
		settings = Screens.openDefaults(activity);
		assertTrue(settings.findPreference("viewAnswerWhiteBlackList").isVisible());
		Screens.tap(settings, "viewAnswerWhiteBlackList");
		screen = Screens.screen(activity, AnswerListsFragment.class);
		assertEquals("[Always answer, sip:news@studio.example, sip:desk@studio.example, Never answer, sip:robot@example.com]",
				AppDriver.texts(screen.getView()).toString());
	}
}
