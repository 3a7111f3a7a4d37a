/*
 * Drives the admin app's share screens against the test server and checks both what they show and
 * what the server holds afterwards. These are the domain share list, the share editor, the
 * advanced FTP options, the delete confirmation and a user's authorised shares. Each test starts
 * logged on, and shares are seeded through the same web-service calls the app uses. The UI is then
 * driven through clicks on lists, spinners, dialogs and menu items. After each action, settle runs
 * the main looper and waits for the app's tasks, so the next screen or server reply is in place
 * before it is looked up by fragment tag.
 */
package com.tormemex.reportitee.admin.share;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.preference.PreferenceFragmentCompat;

import app.model.AudioEncodeFormat;
import app.model.FtpSettings;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.webservice.WebServiceClient;
import com.tormemex.reportitee.admin.AppDriver;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;
import com.tormemex.reportitee.admin.TieServerTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(TieServerTestRunner.class)
public class SharingTest
{
	/**
	 * The user whose authorised shares and default share the last test edits; the admin's own
	 * default is kept apart from it.
	 */
	private static final String REPORTER = "reporter@newsroom.example";

	private MainMenuActivity activity;
	private WebServiceClient server;

	@Before
	public void setUp() throws Exception
	{
		AppDriver.server();
		activity = AppDriver.startLoggedOn();
		server = AppContext.getWebService();
	}

	/** Adds a share on the server as the app does; @return it */
	private FtpSettings addShare(String name, String type) throws Exception
	{
		// The add call here takes no type, so the type is set afterwards through an update, and
		// the updated copy is returned so tests compare against what the server holds.
		FtpSettings share = server.addFTPSettings(name, "ftp.newsroom.example", "uploader", "secret", "/in", 44100f,
				AudioEncodeFormat.AAC_LC.getCode());
		share.setType(type);
		return server.updateFTPSettings(share);
	}

	/**
	 * The caller's target type decides T, so a wrong fragment type fails at the assignment and a
	 * missing tag yields null.
	 */
	@SuppressWarnings("unchecked")
	private <T extends Fragment> T screen(String tag)
	{
		return (T) activity.getSupportFragmentManager().findFragmentByTag(tag);
	}

	/** Opens "Sharing" from the main menu; @return the screen once its shares are loaded */
	private DomainSharesFragment openSharing()
	{
		PreferenceFragmentCompat menu = screen("MainMenuFragment");
		menu.onPreferenceTreeClick(menu.findPreference("sharingClicked"));
		settle();
		return screen("DomainSharesFragment");
	}

	/** Runs what the last action queued, then waits for the tasks it started. */
	private void settle()
	{
		// The looper is idled first because the queued work is what starts the tasks that
		// AppDriver.settle then waits for.
		shadowOf(Looper.getMainLooper()).idle();
		AppDriver.settle(activity);
	}

	/** @return the row the list shows at the position */
	private static View row(ListView list, int position)
	{
		// getChildAt indexes only the rows on screen, so the adapter position is offset by the
		// first visible one; a row scrolled out of view gives null.
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** @return each row's texts and icon */
	private static List<String> rows(ListView list)
	{
		List<String> rows = new ArrayList<>();
		for (int i = 0; i < list.getChildCount(); i++)
		{
			ImageView icon = list.getChildAt(i).findViewById(R.id.icon);
			// The icon is named by the resource its drawable was created from, so a row reads for
			// example "[Studio] ftp_icon".
			rows.add(AppDriver.texts(list.getChildAt(i)) + " " + list.getResources().getResourceEntryName(shadowOf(icon.getDrawable()).getCreatedFromResId()));
		}
		return rows;
	}

	private static void click(ListView list, int position)
	{
		// The row view, position and id are passed together, as a real tap delivers them to the
		// list's item listener.
		list.performItemClick(row(list, position), position, list.getItemIdAtPosition(position));
	}

	private void select(Spinner spinner, int position)
	{
		// A selection reaches the spinner's listener only through the looper, so settle runs
		// before its effect, often a server call, is checked.
		spinner.setSelection(position);
		settle();
	}

	private static void type(Fragment screen, int id, String text)
	{
		((EditText) screen.getView().findViewById(id)).setText(text);
	}

	private static String text(Fragment screen, int id)
	{
		return ((TextView) screen.getView().findViewById(id)).getText().toString();
	}

	private AlertDialog dialog(String tag)
	{
		// The dialog fragment is found by tag and its dialog cast to the platform AlertDialog, so
		// buttons and views can be reached by id.
		return (AlertDialog) this.<DialogFragment>screen(tag).getDialog();
	}

	private void done()
	{
		// Clicking done through the activity's menu runs the screen's save, and settle waits for
		// the server call it starts.
		shadowOf(activity).clickMenuItem(R.id.done);
		settle();
	}

	/** Taps the share in the list; @return the editor it opens */
	private EditShareFragment open(DomainSharesFragment sharing, int position)
	{
		click(sharing.getListView(), position);
		settle();
		return screen("EditShareFragment");
	}

	/** Chooses the share type in the add menu's dialog; @return the editor it opens */
	private EditShareFragment add(int type)
	{
		shadowOf(activity).clickMenuItem(R.id.add_share);
		settle();
		// Item 0 of the type dialog gives an FTP form and item 1 a NETIA form, which later tests
		// tell apart by the host label ("Host" or "Site").
		shadowOf(dialog("ShareTypeSelectionDialog")).clickOnItem(type);
		settle();
		return screen("EditShareFragment");
	}

	@Test
	public void theDomainSharesShowWithTheirIconsAndTheDefaultShare() throws Exception
	{
		addShare("Studio", "FTP");
		FtpSettings netia = addShare("newsroom archive", "NETIA");
		server.setDefaultFTPSettings(netia.getSettingsId());

		DomainSharesFragment sharing = openSharing();

		// Each row shows the share's name followed by an icon chosen by its type, FTP or NETIA.
		assertEquals("[[newsroom archive] netia_icon, [Studio] ftp_icon]", rows(sharing.getListView()).toString());
		Spinner spinner = sharing.getView().findViewById(R.id.spinner);
		// The spinner holds the "First share in list" entry followed by the two shares; position 0
		// stands for no default.
		assertEquals(3, spinner.getCount());
		assertEquals("[First share in list]", AppDriver.texts(spinner.getAdapter().getView(0, null, spinner)).toString());
		assertEquals(netia, spinner.getSelectedItem());
		// The header shows the default share's name under its label, ahead of the "Shares" list
		// title.
		assertEquals("[Default domain share, newsroom archive, Shares]", AppDriver.texts(sharing.getView()).subList(0, 3).toString());
		// Opening the screen leaves the default set earlier on the server unchanged.
		assertEquals(netia, server.getDefaultFTPSettingsForUser(AppDriver.ADMIN));
	}

	@Test
	public void anFtpShareIsAddedWithWhatTheFormHolds() throws Exception
	{
		DomainSharesFragment sharing = openSharing();
		EditShareFragment editor = add(0);
		editor.getView().findViewById(R.id.advancedView).performClick();
		settle();
		// The EPSV box is ticked on the advanced screen first; back returns to the editor, which
		// is then looked up again by tag rather than reusing the old reference.
		this.<AdvancedFtpFragment>screen("AdvancedFtpFragment").getView().findViewById(R.id.disableEPASV).performClick();
		activity.onBackPressed();
		settle();
		editor = screen("EditShareFragment");
		assertEquals("Host", text(editor, R.id.hostLabel));
		type(editor, R.id.shareName, "Studio");
		type(editor, R.id.hostName, "ftp.newsroom.example");
		type(editor, R.id.userName, "uploader");
		type(editor, R.id.password, "secret");
		type(editor, R.id.directory, "/in");
		// Positions index the editor's spinners: sample rate 5 is saved as 48000 and format 2 as
		// BWAVE.
		select(editor.getView().findViewById(R.id.sampleRateSpinner), 5);
		select(editor.getView().findViewById(R.id.formatSpinner), 2);
		done();

		assertEquals("[[Studio] ftp_icon]", rows(sharing.getListView()).toString());
		FtpSettings share = server.getAllFTPSettings().get(0);
		// Only the text before ", f1" is compared, so the fields after it stay out of this check.
		assertEquals("FTPSettings [id=" + share.getSettingsId() + ", settingsName=Studio, host=ftp.newsroom.example, userName=uploader, "
				+ "directory=/in, password=secret, encodeSampleRate=48000.0, encodeFormat=BWAVE", share.toString().split(", f1")[0]);
		assertEquals("FTP", share.getType());
		// Ticking "Use EPSV" is saved as disableEpasv true.
		assertTrue(share.isDisableEpasv());
	}

	@Test
	public void aNetiaShareIsAddedWithTheOptionsOnTheForm() throws Exception
	{
		// The zone is set before the NETIA form opens and restored right after, so the spinner
		// shows the zone read at opening while later code sees the device zone again.
		TimeZone deviceZone = TimeZone.getDefault();
		TimeZone.setDefault(TimeZone.getTimeZone("Europe/Warsaw"));
		DomainSharesFragment sharing = openSharing();
		EditShareFragment editor = add(1);
		TimeZone.setDefault(deviceZone);
		assertEquals("Site", text(editor, R.id.hostLabel));
		assertEquals("Europe/Warsaw", ((Spinner) editor.getView().findViewById(R.id.timeZone)).getSelectedItem());
		type(editor, R.id.shareName, "Radio");
		type(editor, R.id.hostName, "netia.newsroom.example");
		// User-data position 4 is saved as option2 "SITE_CUSTOM", the custom tag as option3 and
		// the time zone as option1.
		select(editor.getView().findViewById(R.id.userData), 4);
		type(editor, R.id.customTag, "desk");
		done();

		assertEquals("[[Radio] netia_icon]", rows(sharing.getListView()).toString());
		FtpSettings share = server.getAllFTPSettings().get(0);
		assertEquals("NETIA", share.getType());
		assertEquals("Europe/Warsaw", share.getOption1());
		assertEquals("SITE_CUSTOM", share.getOption2());
		assertEquals("desk", share.getOption3());
	}

	@Test
	public void anEditedShareIsSavedAndReopensAsSaved() throws Exception
	{
		addShare("Studio", "BURLI");
		DomainSharesFragment sharing = openSharing();
		EditShareFragment editor = open(sharing, 0);
		assertEquals("Studio", text(editor, R.id.shareName));
		// The editor shows the stored password in plain text.
		assertEquals("secret", text(editor, R.id.password));
		type(editor, R.id.shareName, "Burli studio");
		type(editor, R.id.directory, "/burli");
		select(editor.getView().findViewById(R.id.userData), 4);
		type(editor, R.id.customTag, "desk");
		done();

		// The BURLI type gives the burli icon, and after done the row shows the new name.
		assertEquals("[[Burli studio] burli_icon]", rows(sharing.getListView()).toString());
		FtpSettings share = server.getAllFTPSettings().get(0);
		assertEquals("/burli", share.getDirectory());
		assertEquals("SITE_CUSTOM", share.getOption2());
		assertEquals("desk", share.getOption3());
		editor = open(sharing, 0);
		assertEquals("Burli studio", text(editor, R.id.shareName));
		assertEquals("/burli", text(editor, R.id.directory));
		assertEquals("desk", text(editor, R.id.customTag));
	}

	@Test
	public void advancedSettingsSetPortEncryptionAndEpsvAndTheEncryptedPasswordReadsBack() throws Exception
	{
		addShare("Studio", "FTP");
		DomainSharesFragment sharing = openSharing();
		EditShareFragment editor = open(sharing, 0);
		editor.getView().findViewById(R.id.advancedView).performClick();
		settle();
		AdvancedFtpFragment advanced = screen("AdvancedFtpFragment");
		// AppDriver.texts lists the screen's texts in order, each label followed by its value.
		assertEquals("[Port, 21, Encryption, None, Use EPSV]", AppDriver.texts(advanced.getView()).toString());

		advanced.getView().findViewById(R.id.editEncryptionTypeButton).performClick();
		settle();
		ListView encryptions = dialog("SingleChoiceDialog").findViewById(android.R.id.list);
		assertEquals("[None, FTPS (implicit), FTPES (explicit)]", AppDriver.texts(encryptions).toString());
		// Item 2 is "FTPES (explicit)", and OK applies it.
		encryptions.performItemClick(encryptions.getChildAt(2), 2, 2);
		dialog("SingleChoiceDialog").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		// Changing the encryption shows a toast asking the user to check the port and sets the
		// port to 990.
		assertEquals(activity.getString(R.string.ftp_port_message_check_valid), ShadowToast.getTextOfLatestToast());
		assertEquals("990", text(advanced, R.id.portNumber));
		advanced.getView().findViewById(R.id.editPortValueButton).performClick();
		settle();
		AlertDialog portDialog = dialog("NumberPickerDialog");
		((NumberPicker) portDialog.findViewById(R.id.picker)).setValue(2121);
		portDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();
		advanced.getView().findViewById(R.id.disableEPASV).performClick();
		// Clicking the EPSV view toggles the option, while its label stays "Use EPSV".
		assertEquals("[Port, 2121, Encryption, FTPES (explicit), Use EPSV]", AppDriver.texts(advanced.getView()).toString());
		activity.onBackPressed();
		settle();
		editor = screen("EditShareFragment");
		// Back on the editor, the summary joins the encryption and the port, e.g. "FTPES
		// (explicit), Port:2121".
		assertEquals("FTPES (explicit), Port:2121", text(editor, R.id.advancedSummaryLabel));
		assertEquals("secret", text(editor, R.id.password));
		done();

		FtpSettings share = server.getAllFTPSettings().get(0);
		assertEquals(FtpSettings.EncryptionType.FTPES, share.getEncryption());
		assertEquals(2121, share.getPort());
		assertTrue(share.isDisableEpasv());
		assertEquals("secret", share.getPassword());
		// getPassword returns "secret", yet toString does not hold "password=secret", and
		// reopening the editor still shows the plain value.
		assertFalse(share.toString().contains("password=secret"));
		assertEquals("secret", text(open(sharing, 0), R.id.password));
	}

	@Test
	public void theTickedSharesAreDeleted() throws Exception
	{
		addShare("Archive", "FTP");
		FtpSettings studio = addShare("Studio", "FTP");
		addShare("Website", "FTP");
		DomainSharesFragment sharing = openSharing();
		// The add item is offered while nothing is ticked.
		assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.add_share));
		row(sharing.getListView(), 0).findViewById(R.id.checkBox).performClick();
		row(sharing.getListView(), 2).findViewById(R.id.checkBox).performClick();
		settle();
		// While any row is ticked, the add item leaves the menu.
		assertNull(shadowOf(activity).getOptionsMenu().findItem(R.id.add_share));

		shadowOf(activity).clickMenuItem(R.id.delete);
		settle();
		// The confirmation counts the ticked rows: two ticks read "Delete 2 shares?".
		assertEquals("Delete 2 shares?", ((TextView) dialog("MessageDialog").findViewById(android.R.id.message)).getText().toString());
		dialog("MessageDialog").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		settle();

		assertEquals("[[Studio] ftp_icon]", rows(sharing.getListView()).toString());
		// Only Studio remains on the server, compared by toString with the object returned when it
		// was added.
		assertEquals("[" + studio + "]", server.getAllFTPSettings().toString());
		assertNotNull(shadowOf(activity).getOptionsMenu().findItem(R.id.add_share));
	}

	@Test
	public void theDefaultShareIsChosenInTheSpinner() throws Exception
	{
		addShare("Archive", "FTP");
		FtpSettings studio = addShare("Studio", "NETIA");
		DomainSharesFragment sharing = openSharing();
		Spinner spinner = sharing.getView().findViewById(R.id.spinner);
		// With no default set, the spinner starts at position 0, "First share in list".
		assertEquals(0, spinner.getSelectedItemPosition());

		// Position 2 is Studio, after the first entry and Archive; choosing it sets the admin's
		// default at once, with no done.
		select(spinner, 2);
		assertEquals(studio, server.getDefaultFTPSettingsForUser(AppDriver.ADMIN));
		select(spinner, 0);
		// Position 0 clears the default to null.
		assertNull(server.getDefaultFTPSettingsForUser(AppDriver.ADMIN));
		select(spinner, 2);
		activity.onBackPressed();
		settle();
		// The reopened screen selects the default saved on the server.
		assertEquals(studio, ((Spinner) openSharing().getView().findViewById(R.id.spinner)).getSelectedItem());
	}

	@Test
	public void aUsersAuthorisedSharesAndDefaultShareAreTickedAndChosen() throws Exception
	{
		FtpSettings archive = addShare("Archive", "FTP");
		FtpSettings studio = addShare("Studio", "BURLI");
		addShare("Website", "FTP");
		// the domain's default, chosen before, is none of the user's
		select(openSharing().getView().findViewById(R.id.spinner), 3);
		activity.onBackPressed();
		settle();
		activity.showAuthorizedShares(REPORTER);
		settle();
		SharingListFragment shares = screen("SharingListFragment");
		Spinner spinner = shares.getView().findViewById(R.id.spinner);
		assertEquals("[Default share, First share in list, Authorized shares]", AppDriver.texts(shares.getView()).subList(0, 3).toString());
		// With none of the user's shares ticked, the spinner holds only "First share in list".
		assertEquals(1, spinner.getCount());

		click(shares.getListView(), 0);
		click(shares.getListView(), 1);
		settle();
		// Each ticked share adds a spinner entry: Archive and Studio give 3 entries, and position
		// 2 is Studio.
		assertEquals(3, spinner.getCount());
		select(spinner, 2);
		done();

		// Done saves the ticked shares and the chosen default for the reporter.
		assertEquals("[" + archive + ", " + studio + "]", server.getFTPSettingsForUser(REPORTER).toString());
		assertEquals(studio, server.getDefaultFTPSettingsForUser(REPORTER));
		activity.showAuthorizedShares(REPORTER);
		settle();
		shares = screen("SharingListFragment");
		assertEquals(studio, ((Spinner) shares.getView().findViewById(R.id.spinner)).getSelectedItem());
		assertTrue(((CheckBox) row(shares.getListView(), 1).findViewById(R.id.checkBox)).isChecked());

		// untick the default share
		click(shares.getListView(), 1);
		settle();
		// Unticking the default share removes it from the spinner, which falls back to position 0;
		// done then clears the user's default.
		assertEquals(0, ((Spinner) shares.getView().findViewById(R.id.spinner)).getSelectedItemPosition());
		done();
		assertEquals("[" + archive + "]", server.getFTPSettingsForUser(REPORTER).toString());
		assertNull(server.getDefaultFTPSettingsForUser(REPORTER));
	}
}
