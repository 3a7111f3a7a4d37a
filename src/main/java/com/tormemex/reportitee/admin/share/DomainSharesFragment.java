/*
 * Lists the domain's FTP shares, lets the user tick shares to delete, and offers a spinner for
 * choosing the default share. The share list and the default share are read from MainMenuActivity.
 * Background tasks registered with that activity load or change them and report back through
 * onTaskResult, which posts refreshRunnable to the main thread to rebuild both adapters.
 * reloadNeeded and selectedShares are kept across recreation through the saved state. The options
 * menu switches between add and delete depending on whether any share is ticked. The activity
 * field is set in onAttach and is used by almost every other method.
 */
package com.tormemex.reportitee.admin.share;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.ListFragment;

import app.model.FtpSettings;
import app.task.ProgressTask;
import app.task.TaskResultHandler;
import app.ui.util.IconHelper;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;
import com.tormemex.reportitee.admin.databinding.ListBindingBase;
import com.tormemex.reportitee.admin.dialog.MessageDialog;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class DomainSharesFragment extends ListFragment implements TaskResultHandler {

	/**
	 * Cleared when loading starts in onResume. It is set again when a load task ends undismissed
	 * or cancelled, so the next onResume retries the load.
	 */
	private boolean reloadNeeded = true;

	/**
	 * Shares ticked in the list. The set drives the delete menu and the delete task, and
	 * membership relies on FtpSettings equals and hashCode.
	 */
	private HashSet<FtpSettings> selectedShares = new HashSet<FtpSettings>();
	private Handler handler = new Handler(Looper.getMainLooper());
	private MainMenuActivity activity;

	private MessageDialog messageDialog;
	private ShareSpinnerAdapter spinnerAdapter;
	private ListBindingBase binding;

	private Runnable refreshRunnable = new Runnable() {
		@Override public void run() {
			// Populate shares list view
			List<FtpSettings> shares = activity.getShares() == null ? new ArrayList<FtpSettings>() : activity.getShares();

			// Get user's default share
			FtpSettings defaultFtpSetting = activity.getDefaultShare();

			// Returns without touching any view when the fragment is detached or the activity is
			// busy. The next task result posts the runnable again.
			if (!isAdded() || activity.isBusy()) {
				return; // Ensure fragment is attached and the activity is not busy
			}

			// Populate shares list
			ShareListAdapter adapter = new ShareListAdapter(shares);
			// A new adapter is built on each refresh from the activity's current list, so list
			// positions match activity.getShares() as of the last refresh.
			setListAdapter(adapter);
			adapter.notifyDataSetChanged();

			// Populate and select default spinner item
			spinnerAdapter = new ShareSpinnerAdapter(shares);
			binding.spinnerSettingBinding.spinner.setAdapter(spinnerAdapter);

			// Set default share spinner selection quietly
			binding.spinnerSettingBinding.spinner.setOnItemSelectedListener(null);

			if (defaultFtpSetting == null) {
				// Position 0 is the hint row, so having no default share shows the hint.
				binding.spinnerSettingBinding.spinner.setSelection(0, false);
			} else {
				// Compares each row with equals. The hint row's item is null, and if no row
				// matches, no selection call is made here.
				for (int i = 0; i < spinnerAdapter.getCount(); i++) {
					if (defaultFtpSetting.equals(spinnerAdapter.getItem(i))) {
						binding.spinnerSettingBinding.spinner.setSelection(i, false);
					}
				}
			}

			// Allow spinner selection changes
			binding.spinnerSettingBinding.spinner.setOnItemSelectedListener(itemSelectedListener);
			spinnerAdapter.notifyDataSetChanged();
		}
	};

	AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Choosing the hint row gives a null share, and that null is still passed to the task.
			FtpSettings share = (FtpSettings) spinnerAdapter.getItem(position);

			// Set user's default share in a background task.
			SetDefaultShareTask task = new SetDefaultShareTask();
			activity.registerTask(task);

			task.execute(new SetDefaultShareTask.SetDefaultShareParams(null, share));
		}

		@Override public void onNothingSelected(AdapterView<?> parent) {
			// Not implemented
		}
	};

	public static DomainSharesFragment newInstance() {
		Bundle args = new Bundle();
		DomainSharesFragment fragment = new DomainSharesFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onResume() {
		super.onResume();
		if (reloadNeeded) {
			// Cleared before the tasks start, so a later onResume only refreshes and does not
			// start a second load.
			reloadNeeded = false;

			// Load user's default share.
			LoadShareTask loadShareTask = new LoadShareTask();
			activity.registerTask(loadShareTask);
			// Both loads use the thread pool executor, so they run side by side instead of one
			// after the other on the default serial executor.
			loadShareTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, AppContext.getWebService().getUserName());

			// Load shares in a background task. The shares list is the source for all of the spinner entries as well.
			LoadSharesTask loadSharesTask = new LoadSharesTask();
			activity.registerTask(loadSharesTask);
			loadSharesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		} else {
			// Already loaded; just refresh the views.
			handler.post(refreshRunnable);
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		// On click of one item, show its details
		List<FtpSettings> shares = activity.getShares();
		if (shares != null) {
			// The click position indexes the activity's list directly. If that list is null, the
			// click is ignored.
			activity.showShareDetails(shares.get(position));
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Keys must match those read in onCreate.
		outState.putBoolean("IS_RELOAD_NEEDED", reloadNeeded);
		outState.putSerializable("SELECTED_SHARES", selectedShares);
	}

	@Override
	public void onStart() {
		super.onStart();
		activity.setTitle(R.string.domain_shares_title);
		ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
		}
		// Multiple choice mode lets several rows be marked at once. The ticked shares themselves
		// are tracked through the checkbox listener.
		getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}

	@Override
	public void onTaskResult(ProgressTask task) {
		// This local shadows the activity field. A task that finishes after the fragment is
		// detached is ignored.
		MainMenuActivity activity = (MainMenuActivity) getActivity();
		if (activity == null) {
			return;
		}
		// Refresh shares list
		if (task instanceof LoadShareTask || task instanceof LoadSharesTask) {
			// A load that did not finish normally marks the data for reload on the next onResume.
			// The views are still refreshed with whatever the activity holds.
			if (!task.isDismissed() || task.isCancelled()) {
				reloadNeeded = true;
			}
			handler.post(refreshRunnable);
			getActivity().invalidateOptionsMenu();
		} else if (task instanceof CreateShareTask || task instanceof SaveShareTask) {
			handler.post(refreshRunnable);
			getActivity().invalidateOptionsMenu();
		} else if (task instanceof DeleteSharesTask) {
			// The selection is reset only after a completed, uncancelled delete. That empties the
			// set, and the options menu then shows the add item again.
			if (task.isDismissed() && !task.isCancelled()) {
				selectedShares = new HashSet<FtpSettings>();
			}
			handler.post(refreshRunnable);
			getActivity().invalidateOptionsMenu();
		}
	}

	@Override
	public void onAttach(Context context) {
		super.onAttach(context);
		this.activity = (MainMenuActivity) context;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);

		if (savedInstanceState != null) {
			reloadNeeded = savedInstanceState.getBoolean("IS_RELOAD_NEEDED");
			// Replaces the initial empty set with the one saved in onSaveInstanceState.
			selectedShares = (HashSet<FtpSettings>) savedInstanceState.getSerializable("SELECTED_SHARES");
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		// invalidateOptionsMenu calls this again, so ticking the first share or unticking the last
		// swaps the add item for delete or back.
		if (selectedShares == null || selectedShares.size() == 0) {
			inflater.inflate(R.menu.add_share, menu);
		} else {
			inflater.inflate(R.menu.delete, menu);
		}
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		binding = DataBindingUtil.inflate(inflater, R.layout.admin_list_with_default_fragment, container, false);

		binding.firstHeaderBinding.textView.setText(R.string.default_domain_share);
		binding.secondHeaderBinding.textView.setText(R.string.domain_shares_section_title);

		// If available, reattach the dialog listener after configuration change
		messageDialog = (MessageDialog) activity.getSupportFragmentManager().findFragmentByTag("MessageDialog");
		if (messageDialog != null) {
			messageDialog.setConfirmListener(deleteClickListener);
		}

		return binding.getRoot();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// The add branch does not return here, so it falls through to the delete check and then to
		// super.
		if (item.getItemId() == R.id.add_share) {
			ShareTypeDialogFragment dialog = ShareTypeDialogFragment.newInstance();
			dialog.show(activity.getSupportFragmentManager(), "ShareTypeSelectionDialog");
		}
		if (item.getItemId() == R.id.delete) {
			// With three shares ticked, for example, delete_share_multi is formatted with 3. A
			// single ticked share uses delete_share_single.
			messageDialog = MessageDialog.newInstance(R.string.delete, selectedShares.size() > 1 ? String.format(getString(R.string.delete_share_multi), selectedShares.size()) : getString(R.string.delete_share_single));
			messageDialog.setConfirmListener(deleteClickListener);
			messageDialog.show(activity.getSupportFragmentManager(), "MessageDialog");
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	// Deletes the selected shares once the user confirms.
	DialogInterface.OnClickListener deleteClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int which) {
			// Delete selected share
			DeleteSharesTask task = new DeleteSharesTask();
			activity.registerTask(task);
			// The task gets an array snapshot of the set as it is at confirm time.
			task.execute(selectedShares.toArray(new FtpSettings[selectedShares.size()]));
		}
	};

	private class ShareListAdapter extends BaseAdapter {
		private List<FtpSettings> shares;

		ShareListAdapter(List<FtpSettings> shares) {
			this.shares = shares;
		}

		public int getCount() {
			return shares.size();
		}

		public Object getItem(int position) {
			return shares.get(position);
		}

		public long getItemId(int position) {
			// Row ids come from the settings id. hasStableIds returns true, which assumes these
			// ids are unique and do not change.
			return shares.get(position).getSettingsId()
			;
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = activity.getLayoutInflater();
				view = inflater.inflate(R.layout.list_item_with_checkbox, parent, false);
			}

			FtpSettings ftpSettings = shares.get(position);

			// Set the share title
			TextView title = view.findViewById(R.id.title);
			title.setText(ftpSettings.getSettingsName());

			// Set icon for protocol
			ImageView icon = view.findViewById(R.id.icon);
			icon.setImageResource(IconHelper.getProtocolIcon(ftpSettings));

			// Set checkbox tag and checked-change listener
			CheckBox checkBox = view.findViewById(R.id.checkBox);
			// The tag is set before setChecked, so on a recycled row the listener already sees
			// this row's share. Because the checked state is taken from the set, that call never
			// changes the set.
			checkBox.setTag(ftpSettings);
			checkBox.setOnCheckedChangeListener(checkListener);

			// Set whether checkbox is checked
			checkBox.setChecked(selectedShares == null ? false : selectedShares.contains(ftpSettings));

			return view;
		}

		// Keeps the set of selected shares in step with the checkboxes
		CompoundButton.OnCheckedChangeListener checkListener = new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Checkboxes without a tag are ignored.
				if (buttonView.getTag() != null) {
					FtpSettings ftpSettings = (FtpSettings) buttonView.getTag();
					if (isChecked && !selectedShares.contains(ftpSettings)) { // Add share to set when checked
						selectedShares.add(ftpSettings);
					} else if (!isChecked && selectedShares.contains(ftpSettings)) {
						selectedShares.remove(ftpSettings); // Remove from set when unchecked
					}
					// Runs on every change, including the setChecked calls from getView, so the
					// menu matches the set.
					activity.invalidateOptionsMenu();
				}
			}
		};
	}

	private class ShareSpinnerAdapter extends BaseAdapter implements SpinnerAdapter {

		private List<FtpSettings> shares;

		ShareSpinnerAdapter(List<FtpSettings> shares) {
			this.shares = shares;
		}

		public int getCount() {
			// Add one to size for first element spinner hint
			return shares.size() + 1;
		}

		public Object getItem(int position) {
			// Ignore first element used as spinner hint
			return position == 0 ? null : shares.get(position - 1);
		}

		public long getItemId(int position) {
			// Ignore first element used as spinner hint
			return position == 0 ? AdapterView.INVALID_POSITION : shares.get(position - 1).getSettingsId();
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			if (view == null) {
				LayoutInflater inflater = activity.getLayoutInflater();
				view = inflater.inflate(R.layout.list_item, parent, false);
			}

			// Set the share title
			TextView title = view.findViewById(R.id.title);

			// Set icon for protocol
			ImageView icon = view.findViewById(R.id.icon);

			if (position == 0) {
				title.setText(R.string.first_share_in_list);
				icon.setImageDrawable(null);
				// INVISIBLE rather than GONE keeps the icon's space, so the hint text lines up
				// with the share names.
				icon.setVisibility(View.INVISIBLE);
			} else {
				FtpSettings ftpSettings = shares.get(position - 1); // Ignore first element used as spinner hint

				title.setText(ftpSettings.getSettingsName());
				icon.setImageResource(IconHelper.getProtocolIcon(ftpSettings));
				// A share with no type gets no visible icon.
				icon.setVisibility(ftpSettings.getType() == null ? View.INVISIBLE : View.VISIBLE);
			}
			return view;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			// The dropdown rows reuse the same layout, including the hint row.
			return getView(position, convertView, parent);
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}
	}
}
