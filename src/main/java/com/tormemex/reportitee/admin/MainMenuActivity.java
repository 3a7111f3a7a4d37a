package com.tormemex.reportitee.admin;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.model.FtpSettings;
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
import com.tormemex.reportitee.admin.fragments.FilterListFragment;
import com.tormemex.reportitee.admin.logon.LogonDialogFragment;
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
	private final List<String> fragmentTags = new ArrayList<>();

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// the retained fragments that keep the screens' data hear of a task's result first
		FragmentManager manager = getSupportFragmentManager();
		if (savedInstanceState == null)
		{
			manager.beginTransaction()
					.add(android.R.id.content, MainMenuFragment.newInstance(), "MainMenuFragment")
					.commit();
		}
		fragmentTags.add("MainMenuFragment");
		fragmentTags.add("LogonDialogFragment");
		keepData("FilterListFragment", FilterListFragment.newInstance());
		for (Fragment fragment : manager.getFragments())
		{
			if (fragment.getTag() != null && !fragmentTags.contains(fragment.getTag()))
			{
				fragmentTags.add(fragment.getTag());
			}
		}
		setFragmentTags(fragmentTags);

		if (!AppContext.getWebService().isLoggedIn() && manager.findFragmentByTag("LogonDialogFragment") == null)
		{
			LogonDialogFragment.newInstance().show(manager, "LogonDialogFragment");
		}
	}

	/** Adds the retained data fragment unless it is there; its tag goes before the screens'. */
	private void keepData(String tag, Fragment fragment)
	{
		if (getSupportFragmentManager().findFragmentByTag(tag) == null)
		{
			getSupportFragmentManager().beginTransaction().add(fragment, tag).commitNow();
		}
		fragmentTags.remove(tag);
		fragmentTags.add(0, tag);
	}

	@SuppressWarnings("unchecked")
	private <T extends Fragment> T data(String tag)
	{
		return (T) getSupportFragmentManager().findFragmentByTag(tag);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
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
		String tag = fragment.getClass().getSimpleName();
		if (!fragmentTags.contains(tag))
		{
			fragmentTags.add(tag);
		}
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
	}

	public void showShareDetails(FtpSettings share)
	{
	}

	public void showAdvancedShareSettings(FtpSettings share)
	{
	}

	public void onShareTypeSelected(String type)
	{
	}

	public void showAuthorizedShares(String userName)
	{
	}

	// Codecs

	public void showCodecs()
	{
	}

	public void showCodec(TiePhoneContact contact)
	{
	}

	public void showAuthorizedCodecs(String userName)
	{
	}

	// SIP contacts and default contacts

	public void showSipContacts(String userName)
	{
	}

	public void showSipContact(SipContact contact)
	{
	}

	public void showDefaultContact(String userName)
	{
	}

	// ReportIT settings

	public void showDefaultDomainSettings()
	{
	}

	public void showReportItSettings(UserAccount account)
	{
	}

	public void showAdvancedConnectionSettings(boolean usingDefaults, String userName)
	{
	}

	public void showSmartStreamSettings(boolean usingDefaults, String userName)
	{
	}

	public void showLogoSettings(String userName, boolean usingDefaults)
	{
	}

	public void showAnswerWhiteBlackList(boolean usingDefaults, String userName)
	{
	}

	public void showSipSettings(SipConfiguration configuration, boolean usingDefaults)
	{
	}

	public void showSipAccount(SipAccount account, boolean usingDefaults)
	{
	}

	public void showSipAuthCredentials(SipAuthCredentials credentials, boolean usingDefaults)
	{
	}

	public void showSipEncoderOrder(SipConfiguration configuration, boolean usingDefaults)
	{
	}

	public void showSipOutboundProxy(SipProxy proxy, SipAuthCredentials credentials, boolean usingDefaults)
	{
	}

	public void showStunServers(SipConfiguration configuration, boolean usingDefaults)
	{
	}

	public void showStunServer(SipStunServer server, boolean usingDefaults)
	{
	}

	public void showTurnServer(SipConfiguration configuration, boolean usingDefaults)
	{
	}
}
