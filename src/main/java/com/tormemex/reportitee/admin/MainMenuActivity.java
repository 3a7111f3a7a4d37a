/*
 * Runs the menu and every screen it opens inside one activity, with shared data held in five
 * fragments stored under fixed tags. onCreate must run first. It adds those fragments, builds the
 * ordered tag list passed to setFragmentTags, and then either shows the log-on dialog or starts a
 * LogonTask. Screens open through show, which swaps the content view and adds each screen's tag to
 * the same list. The getters and setters read and write the data fragments by tag, so several
 * pairs of getters return items from the same fragment.
 */
package com.tormemex.reportitee.admin;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.model.FtpSettings;
import app.model.SettingsStore;
import app.model.TiePhoneContact;
import app.model.UserAccount;
import app.sip.config.SipAccount;
import app.sip.config.SipAuthCredentials;
import app.sip.config.SipConfiguration;
import app.sip.config.SipContact;
import app.sip.config.SipProxy;
import app.sip.config.SipStunServer;
import app.task.ProgressTask;
import app.task.TaskActivity;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportit.webservice.WebServiceClient;
import com.tormemex.reportitee.admin.codecs.AddCodecFragment;
import com.tormemex.reportitee.admin.codecs.AuthorisedCodecsFragment;
import com.tormemex.reportitee.admin.codecs.CodecEditFragment;
import com.tormemex.reportitee.admin.codecs.CodecListFragment;
import com.tormemex.reportitee.admin.dialog.AppVersionDialog;
import com.tormemex.reportitee.admin.dialog.SendLogsDialog;
import com.tormemex.reportitee.admin.fragments.FilterListFragment;
import com.tormemex.reportitee.admin.fragments.ItemListFragment;
import com.tormemex.reportitee.admin.fragments.KeyedValueFragment;
import com.tormemex.reportitee.admin.fragments.SelectableListFragment;
import com.tormemex.reportitee.admin.fragments.SettingsListFragment;
import com.tormemex.reportitee.admin.fragments2.AnswerListsFragment;
import com.tormemex.reportitee.admin.fragments2.SipAccountFragment;
import com.tormemex.reportitee.admin.fragments2.SipEncoderOrderFragment;
import com.tormemex.reportitee.admin.fragments2.SipProxyFragment;
import com.tormemex.reportitee.admin.fragments2.SipSettingsFragment;
import com.tormemex.reportitee.admin.fragments2.StunServerFragment;
import com.tormemex.reportitee.admin.fragments2.StunServersFragment;
import com.tormemex.reportitee.admin.fragments2.TurnServerFragment;
import com.tormemex.reportitee.admin.logon.LogonDialogFragment;
import com.tormemex.reportitee.admin.logon.LogonTask;
import com.tormemex.reportitee.admin.settings2.AdvancedSettingsFragment;
import com.tormemex.reportitee.admin.settings2.LogoSettingsFragment;
import com.tormemex.reportitee.admin.settings2.SettingsFragment;
import com.tormemex.reportitee.admin.settings2.SmartStreamSettingsFragment;
import com.tormemex.reportitee.admin.share.AdvancedFtpFragment;
import com.tormemex.reportitee.admin.share.DomainSharesFragment;
import com.tormemex.reportitee.admin.share.EditShareFragment;
import com.tormemex.reportitee.admin.share.SharingListFragment;
import com.tormemex.reportitee.admin.sipcontacts.DefaultContactFragment;
import com.tormemex.reportitee.admin.sipcontacts.SipContactFragment;
import com.tormemex.reportitee.admin.sipcontacts.SipContactsFragment;
import com.tormemex.reportitee.admin.users.NewUserFragment;
import com.tormemex.reportitee.admin.users.UserAccountsListFragment;
import com.tormemex.reportitee.admin.users.UserSettingsFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * The single activity of the app: it hosts the main menu and every screen it opens, and the
 * retained fragments that keep the data the screens' tasks load. A task's result reaches the data
 * fragments first, then the screens.
 */
public class MainMenuActivity extends TaskActivity
{
	/**
	 * Tags in the order passed to setFragmentTags: the data fragments first, then the menu and the
	 * logon dialog, then screens restored or opened later. The field is not saved, so it is
	 * rebuilt on every onCreate.
	 */
	private final List<String> fragmentTags = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		// super.onCreate restores the fragments of a recreated activity, and the tag loop and the
		// findFragmentByTag checks below depend on that.
		super.onCreate(savedInstanceState);

		// the retained fragments that keep the screens' data hear of a task's result first
		FragmentManager manager = getSupportFragmentManager();
		// This runs only on a fresh start. After recreation the manager has already restored the
		// menu fragment, and adding it again would stack a second copy.
		if (savedInstanceState == null)
		{
			manager.beginTransaction()
					.add(android.R.id.content, MainMenuFragment.newInstance(), "MainMenuFragment")
					.commit();
		}
		fragmentTags.add("MainMenuFragment");
		fragmentTags.add("LogonDialogFragment");
		// Each keepData call moves its tag to the front, so the final order is FilterList,
		// KeyedValue, SelectableList, SettingsList, ItemList, then MainMenu and LogonDialog.
		keepData("ItemListFragment", ItemListFragment.newInstance());
		keepData("SettingsListFragment", SettingsListFragment.newInstance());
		keepData("SelectableListFragment", SelectableListFragment.newInstance());
		keepData("KeyedValueFragment", KeyedValueFragment.newInstance());
		keepData("FilterListFragment", FilterListFragment.newInstance());
		// Appends the tags of fragments the manager restored, such as screens opened through show
		// before recreation. Tags already present are skipped, so each appears once.
		for (Fragment fragment : manager.getFragments())
		{
			if (fragment.getTag() != null && !fragmentTags.contains(fragment.getTag()))
			{
				fragmentTags.add(fragment.getTag());
			}
		}
		setFragmentTags(fragmentTags);

		WebServiceClient client = AppContext.getWebService();
		// After recreation the dialog may already be back from the previous instance; the null
		// check keeps a second copy from showing.
		if (!client.isLoggedIn() && manager.findFragmentByTag("LogonDialogFragment") == null)
		{
			LogonDialogFragment.newInstance().show(manager, "LogonDialogFragment");
		}
		else if (client.isLoggedIn() && client.getAccountType() == null && !hasTasks())
		{
			// a remembered log on holds only the credentials: log on again for the roles and SIP support
			LogonTask logonTask = new LogonTask();
			// The hasTasks check above keeps a recreated activity from starting another LogonTask
			// while any task is still attached.
			attachTask(logonTask);
			// If no password was stored, the task gets an empty string.
			logonTask.execute(client.getUserName(), PreferenceManager.getDefaultSharedPreferences(this).getString("LastPassword", ""));
		}
	}

	/** Adds the retained data fragment unless it is there; its tag goes before the screens'. */
	private void keepData(String tag, Fragment fragment)
	{
		// A recreated activity gets the fragment back from the manager, so the new instance passed
		// in is dropped unused.
		if (getSupportFragmentManager().findFragmentByTag(tag) == null)
		{
			// commitNow rather than commit, so data() and the getFragments loop in onCreate can
			// find the fragment straight away.
			getSupportFragmentManager().beginTransaction().add(fragment, tag).commitNow();
		}
		// Removing the tag and then inserting it at index 0 keeps one copy and puts it ahead of
		// all others, so the last call's tag ends up first.
		fragmentTags.remove(tag);
		fragmentTags.add(0, tag);
	}

	@SuppressWarnings("unchecked")
	private <T extends Fragment> T data(String tag)
	{
		// Unchecked cast: T is whatever the caller names, so a wrong type throws
		// ClassCastException at the caller's assignment, not here. The result is null only for a
		// tag that onCreate did not add.
		return (T) getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.support, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// The up arrow acts like back, returning to the screen that show replaced.
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
			return true;
		}
		if (item.getItemId() == R.id.app_version)
		{
			AppVersionDialog.newInstance().show(getSupportFragmentManager(), "AppVersionDialog");
			return true;
		}
		if (item.getItemId() == R.id.send_logs)
		{
			SendLogsDialog.newInstance().show(getSupportFragmentManager(), "SendLogsDialog");
			return true;
		}
		if (item.getItemId() == R.id.add_sip)
		{
			// A new, empty SipContact opens the same editor used for existing contacts.
			showSipContact(new SipContact());
			return true;
		}
		if (item.getItemId() == R.id.add_codec)
		{
			show(new AddCodecFragment());
			return true;
		}
		if (item.getItemId() == R.id.add_user)
		{
			show(NewUserFragment.newInstance());
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	public void attachTask(ProgressTask<TaskActivity> task)
	{
		// attachTask and registerTask both forward to onTaskAttached, so they behave the same.
		onTaskAttached(task);
	}

	public void registerTask(ProgressTask<TaskActivity> task)
	{
		onTaskAttached(task);
	}

	public boolean isBusy()
	{
		return hasTasks();
	}

	/** Shows a screen in place of the current one; back returns to it. */
	private void show(Fragment fragment)
	{
		// The simple class name serves as both the fragment tag and the back-stack name, so two
		// screens of one class share a tag. The contains check keeps that tag in the list once.
		String tag = fragment.getClass().getSimpleName();
		if (!fragmentTags.contains(tag))
		{
			fragmentTags.add(tag);
		}
		// replace takes the current screen out of the container, and addToBackStack lets back
		// bring it back. commit is asynchronous, so the new screen is not in the manager until the
		// transaction runs.
		getSupportFragmentManager().beginTransaction()
				.replace(android.R.id.content, fragment, tag)
				.addToBackStack(tag)
				.commit();
	}

	// User accounts

	public void showUserAccounts()
	{
		show(UserAccountsListFragment.newInstance());
	}

	public void showUserAccount(UserAccount account)
	{
		show(UserSettingsFragment.newInstance(account));
	}

	public ArrayList<UserAccount> getUserAccounts()
	{
		return this.<FilterListFragment>data("FilterListFragment").getItems();
	}

	// Sharing

	public void showSharing()
	{
		show(DomainSharesFragment.newInstance());
	}

	public void showShareDetails(FtpSettings share)
	{
		show(EditShareFragment.newInstance(share));
	}

	public void showAdvancedShareSettings(FtpSettings share)
	{
		show(AdvancedFtpFragment.newInstance(share));
	}

	/** Opens the editor for a new share of the type chosen: "FTP", "NETIA" or "BURLI". */
	public void onShareTypeSelected(String type)
	{
		// Only the type is set; every other field of the new share stays as the FtpSettings
		// constructor leaves it.
		FtpSettings share = new FtpSettings();
		share.setType(type);
		showShareDetails(share);
	}

	public void showAuthorizedShares(String userName)
	{
		// the user's own default loads with the screen, not the one the screen before chose
		setDefaultShare(null);
		show(SharingListFragment.newInstance(userName));
	}

	/** @return the domain's shares */
	public ArrayList<FtpSettings> getShares()
	{
		return this.<SettingsListFragment>data("SettingsListFragment").getItems();
	}

	/** @return the domain's shares, those a user may be authorised to */
	public ArrayList<FtpSettings> getAvailableShares()
	{
		// Reads the same SettingsListFragment items as getShares.
		return getShares();
	}

	/** @return the shares the user on screen is authorised to */
	public ArrayList<FtpSettings> getAuthorisedShares()
	{
		// The authorised shares are kept as the secondary items of the same fragment that holds
		// the domain shares, so loading another user's list replaces them.
		return this.<SettingsListFragment>data("SettingsListFragment").getSecondaryItems();
	}

	/** @return the default share last loaded or chosen: the domain's, or the user's on screen */
	public FtpSettings getDefaultShare()
	{
		return this.<SettingsListFragment>data("SettingsListFragment").getSelectedItem();
	}

	public void setDefaultShare(FtpSettings share)
	{
		// null is accepted and clears the selection, which showAuthorizedShares relies on.
		this.<SettingsListFragment>data("SettingsListFragment").setSelectedItem(share);
	}

	// Codecs

	public void showCodecs()
	{
		show(CodecListFragment.newInstance());
	}

	public void showCodec(TiePhoneContact contact)
	{
		show(CodecEditFragment.newInstance(contact));
	}

	public void showAuthorizedCodecs(String userName)
	{
		show(AuthorisedCodecsFragment.newInstance(userName));
	}

	/** @return the domain's codecs */
	public ArrayList<TiePhoneContact> getCodecs()
	{
		return this.<SelectableListFragment>data("SelectableListFragment").getItems();
	}

	/** @return the domain's codecs, of which a user's authorised ones are ticked */
	public ArrayList<TiePhoneContact> getCodecList()
	{
		// Reads the same SelectableListFragment items as getCodecs.
		return getCodecs();
	}

	public ArrayList<TiePhoneContact> getAuthorisedCodecs()
	{
		// The authorised codecs sit beside the domain codecs in one fragment, as its secondary
		// items.
		return this.<SelectableListFragment>data("SelectableListFragment").getSecondaryItems();
	}

	/** @return the default codec last loaded or chosen */
	public TiePhoneContact getDefaultCodec()
	{
		return this.<SelectableListFragment>data("SelectableListFragment").getSelectedItem();
	}

	// SIP contacts and default contacts

	public void showSipContacts(String userName)
	{
		show(SipContactsFragment.newInstance(userName));
	}

	public void showSipContact(SipContact contact)
	{
		show(SipContactFragment.newInstance(contact));
	}

	public ArrayList<SipContact> getSipContacts()
	{
		return this.<ItemListFragment>data("ItemListFragment").getItems();
	}

	public ArrayList<SipContact> getUserSipContacts()
	{
		// The user's contacts are the secondary items of the fragment whose primary items
		// getSipContacts returns.
		return this.<ItemListFragment>data("ItemListFragment").getSecondaryItems();
	}

	/** @return the default SIP contact last loaded or chosen */
	public SipContact getDefaultSipContact()
	{
		return this.<ItemListFragment>data("ItemListFragment").getSelectedItem();
	}

	public void showDefaultContact(String userName)
	{
		show(DefaultContactFragment.newInstance(userName));
	}

	// ReportIT settings

	public void showDefaultDomainSettings()
	{
		// A null user name with true selects the domain defaults. showReportItSettings passes the
		// account's name and false.
		show(SettingsFragment.newInstance(null, true));
	}

	public void showReportItSettings(UserAccount account)
	{
		// account must be non-null, since its user name is read here.
		show(SettingsFragment.newInstance(account.getUserName(), false));
	}

	public void showAdvancedConnectionSettings(boolean usingDefaults, String userName)
	{
		show(AdvancedSettingsFragment.newInstance(usingDefaults, userName));
	}

	public void showSmartStreamSettings(boolean usingDefaults, String userName)
	{
		show(SmartStreamSettingsFragment.newInstance(usingDefaults, userName));
	}

	public void showLogoSettings(String userName, boolean usingDefaults)
	{
		// The arguments follow the order LogoSettingsFragment.newInstance takes, user name first,
		// unlike the neighbouring settings calls.
		show(LogoSettingsFragment.newInstance(userName, usingDefaults));
	}

	public void showAnswerWhiteBlackList(boolean usingDefaults, String userName)
	{
		show(AnswerListsFragment.newInstance(usingDefaults, userName));
	}

	public void showSipSettings(SipConfiguration configuration, boolean usingDefaults)
	{
		show(SipSettingsFragment.newInstance(configuration, usingDefaults));
	}

	public void showSipAccount(SipAccount account, boolean usingDefaults)
	{
		show(SipAccountFragment.newInstance(account, usingDefaults));
	}

	public void showSipAuthCredentials(SipAuthCredentials credentials, boolean usingDefaults)
	{
		// Reuses the proxy screen, passing null where showSipOutboundProxy passes the proxy.
		show(SipProxyFragment.newInstance(null, credentials, usingDefaults));
	}

	public void showSipEncoderOrder(SipConfiguration configuration, boolean usingDefaults)
	{
		show(SipEncoderOrderFragment.newInstance(configuration, usingDefaults));
	}

	public void showSipOutboundProxy(SipProxy proxy, SipAuthCredentials credentials, boolean usingDefaults)
	{
		show(SipProxyFragment.newInstance(proxy, credentials, usingDefaults));
	}

	public void showStunServers(SipConfiguration configuration, boolean usingDefaults)
	{
		show(StunServersFragment.newInstance(configuration, usingDefaults));
	}

	public void showStunServer(SipStunServer server, boolean usingDefaults)
	{
		show(StunServerFragment.newInstance(server, usingDefaults));
	}

	public void showTurnServer(SipConfiguration configuration, boolean usingDefaults)
	{
		show(TurnServerFragment.newInstance(configuration, usingDefaults));
	}

	/** @return the domain's default settings, as the last DefaultSettingsTask loaded them */
	public SettingsStore getDefaultSettings()
	{
		// The domain defaults are the fragment's selected item, while user settings are values
		// keyed by user name in the same KeyedValueFragment.
		return this.<KeyedValueFragment>data("KeyedValueFragment").getSelectedItem();
	}

	/** @return the user's settings being edited, as the last UserSettingsTask loaded them */
	public SettingsStore getUserSettings(String userName)
	{
		return this.<KeyedValueFragment>data("KeyedValueFragment").getValue(userName);
	}

	public void setUserSettings(String userName, SettingsStore settings)
	{
		// Stores under the user name, which is the key getUserSettings reads back.
		this.<KeyedValueFragment>data("KeyedValueFragment").putValue(userName, settings);
	}
}
