package com.tormemex.reportitee.admin;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import app.task.ProgressTask;
import app.task.TaskActivity;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportitee.admin.logon.LogonDialogFragment;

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

		FragmentManager manager = getSupportFragmentManager();
		if (savedInstanceState == null)
		{
			manager.beginTransaction()
					.add(android.R.id.content, MainMenuFragment.newInstance(), "MainMenuFragment")
					.commit();
		}
		fragmentTags.add("MainMenuFragment");
		fragmentTags.add("LogonDialogFragment");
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

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		if (item.getItemId() == android.R.id.home)
		{
			onBackPressed();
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

	// Main menu

	public void showSipContacts(String userName)
	{
		// the SIP contacts screen arrives with its issue
	}

	public void showDefaultContact(String userName)
	{
		// the default contact screen arrives with its issue
	}

	public void showCodecs()
	{
		// the codecs screen arrives with its issue
	}

	public void showDefaultDomainSettings()
	{
		// the settings screen arrives with its issue
	}

	public void showSharing()
	{
		// the sharing screen arrives with its issue
	}

	public void showUserAccounts()
	{
		// the user accounts screen arrives with its issue
	}
}
