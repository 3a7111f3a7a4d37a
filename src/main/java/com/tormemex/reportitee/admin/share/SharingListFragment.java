/*
 * Lets an administrator edit, for the user named in the arguments, which shares are authorised and
 * which of them is the default. All shares appear in a checkable list. A spinner above it offers a
 * placeholder entry followed by the authorised shares. On the first resume, three load tasks are
 * attached to the MainMenuActivity, and their results are read back from the activity in
 * onTaskResult; later resumes read the activity's lists straight away. Ticking a box edits
 * selectedShares and rebuilds the spinner, picking a spinner entry pushes the default to the
 * activity, and the done menu item starts two save tasks.
 */
package com.tormemex.reportitee.admin.share;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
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

import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;
import com.tormemex.reportitee.admin.databinding.ListBindingBase;

import app.model.FtpSettings;
import app.task.ProgressTask;
import app.task.TaskResultHandler;
import app.ui.util.IconHelper;
import util.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class SharingListFragment extends ListFragment implements
		AdapterView.OnItemSelectedListener, TaskResultHandler {

	/**
	 * Current default share: null when none is chosen, but the spinner's placeholder object itself
	 * once the user picks row 0.
	 */
	private FtpSettings selectedShare;
	private ListBindingBase binding;
	/**
	 * All shares, shown as rows of the checklist.
	 */
	private ArrayList<FtpSettings> availableShares;
	/**
	 * Authorised shares; the checkbox listener adds to and removes from this list in place, and it
	 * is the list the done action saves.
	 */
	private ArrayList<FtpSettings> selectedShares;
	/**
	 * Starts true so the first onResume loads from the server, and is set back to true when a load
	 * fails so the next resume retries.
	 */
	private boolean reloadNeeded = true;
	/**
	 * Replaced on every refreshSpinner call and read by onItemSelected to map a position to a
	 * share.
	 */
	private SpinnerShareAdapter shareAdapter;
	private String username;

	public static SharingListFragment newInstance(String username) {
		Bundle args = new Bundle();
		args.putString("USERNAME", username);
		SharingListFragment fragment = new SharingListFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Does nothing until the fragment is attached and both lists are loaded, because onTaskResult
	 * calls it once per finished load task. A fresh adapter is set each time, so every checkbox is
	 * re-derived from selectedShares.
	 */
	private void refreshCheckList() {
		if (isAdded() && availableShares != null && selectedShares != null) {
			CheckableShareAdapter adapter = new CheckableShareAdapter(
					availableShares);
			setListAdapter(adapter);
			adapter.notifyDataSetChanged();
		}
	}

	private void refreshSpinner() {
		if (isAdded() && availableShares != null && selectedShares != null) {
			shareAdapter = new SpinnerShareAdapter(getActivity());
			binding.spinnerSettingBinding.spinner.setAdapter(shareAdapter);
			// Row 0 is a placeholder that carries only a name, so the authorised shares start at
			// position 1.
			FtpSettings noSetting = new FtpSettings();
			noSetting.setSettingsName(getString(R.string.first_share_in_list));
			shareAdapter.add(noSetting);
			// Add the authorised shares
			shareAdapter.addAll(selectedShares);

			// With no default the placeholder row is shown; otherwise the row equal to the default
			// share is looked up.
			if (selectedShare == null)
				binding.spinnerSettingBinding.spinner.setSelection(0);
			else
				binding.spinnerSettingBinding.spinner.setSelection(shareAdapter.getPosition(selectedShare));
			shareAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		MainMenuActivity activity = (MainMenuActivity) getActivity();

		// The flag is cleared before the tasks start, so another resume while they run does not
		// start them a second time.
		if (reloadNeeded) {
			reloadNeeded = false;

			// Load the authorised shares for this user
			LoadAuthorisedSharesTask loadAuthorisedSharesTask = new LoadAuthorisedSharesTask();
			// Each task is attached to the activity so that its result is delivered to
			// onTaskResult.
			activity.attachTask(loadAuthorisedSharesTask);
			loadAuthorisedSharesTask.execute(username);

			// Load the default share for this user
			LoadShareTask loadShareTask = new LoadShareTask();
			activity.attachTask(loadShareTask);
			loadShareTask.execute(username);

			// Load all shares
			LoadSharesTask loadSharesTask = new LoadSharesTask();
			activity.attachTask(loadSharesTask);
			loadSharesTask.execute();

		} else {
			// Data already loaded is taken from the activity instead of being fetched again.
			availableShares = activity.getAvailableShares();
			selectedShares = activity.getAuthorisedShares();
			selectedShare = activity.getDefaultShare();

			refreshCheckList();
			refreshSpinner();
		}
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {

		// Toggling the row's checkbox fires its change listener, which updates selectedShares and
		// the spinner.
		CheckBox checkBox = v.findViewById(R.id.checkBox);
		checkBox.toggle();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved so that a recreated fragment skips reloading when the data was already fetched.
		outState.putBoolean("IS_RELOAD_NEEDED", reloadNeeded);
	}

	@Override
	public void onStart() {
		super.onStart();

		MainMenuActivity activity = (MainMenuActivity) getActivity();
		activity.setTitle(R.string.sharing);
		ActionBar actionBar = activity.getSupportActionBar();
		if (actionBar != null) {
			actionBar.setDisplayShowHomeEnabled(true);
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setDisplayShowTitleEnabled(true);
			actionBar.setDisplayUseLogoEnabled(false);
		}

        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
	}

	/**
	 * Runs once per finished task, so the three loads refresh the views up to three times; the
	 * refresh methods skip until both lists are present. A load counts as successful only if it
	 * was dismissed and not cancelled. Otherwise the current data is kept, and reloadNeeded is set
	 * so that onResume loads again.
	 */
	@Override
	public void onTaskResult(ProgressTask task) {

		MainMenuActivity activity = (MainMenuActivity) getActivity();
		if (activity != null
				&& (task instanceof LoadAuthorisedSharesTask
						|| task instanceof LoadShareTask || task instanceof LoadSharesTask)) {

			if (task.isDismissed() && !task.isCancelled()) {
				selectedShares = activity.getAuthorisedShares();
				availableShares = activity.getAvailableShares();
				selectedShare = activity.getDefaultShare();
			} else {
				reloadNeeded = true;
			}
			refreshCheckList();
			refreshSpinner();
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Set by newInstance; if the fragment were created any other way, getArguments would be
		// null and this line would throw.
		username = getArguments().getString("USERNAME");
		if (savedInstanceState != null) {
			// Restores the flag saved in onSaveInstanceState, overriding its initial true.
			reloadNeeded = savedInstanceState.getBoolean("IS_RELOAD_NEEDED");
		}

		// enable the options menu
		setHasOptionsMenu(true);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.cancel_done_menu, menu);
		super.onCreateOptionsMenu(menu, inflater);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Header texts and the spinner listener are set up here before any data arrives; the
		// spinner and the list are filled later by the refresh methods.
		binding = DataBindingUtil.inflate(inflater,
				R.layout.admin_list_with_default_fragment, container, false);
		binding.firstHeaderBinding.textView
				.setText(R.string.default_share);
		binding.secondHeaderBinding.textView
				.setText(R.string.authorized_shares_section_title);
		// Handle spinner changes
		binding.spinnerSettingBinding.spinner
				.setOnItemSelectedListener(this);
		return binding.getRoot();
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {

		// Choosing row 0 stores the placeholder object, not null, both here and on the activity.
		// The setSelection calls in refreshSpinner can also lead here, so rebuilding the spinner
		// may report the default again.
		selectedShare = shareAdapter.getItem(position);
		((MainMenuActivity) getActivity()).setDefaultShare(selectedShare);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		Integer id = item.getItemId();
		// Starts the two save tasks independently, neither waiting for the other, and passes
		// selectedShare as it stands, which may be null or the placeholder. Only done is marked
		// handled; every other item goes to the superclass.
		if (id == R.id.done) {
			SetAuthorisedSharesTask authorisedSharesTask = new SetAuthorisedSharesTask();
			((MainMenuActivity) getActivity()).attachTask(authorisedSharesTask);
			authorisedSharesTask
					.execute(new SetAuthorisedSharesTask.SetAuthorisedSharesParams(username, selectedShares));
			SetDefaultShareTask defaultShareTask = new SetDefaultShareTask();
			((MainMenuActivity) getActivity()).attachTask(defaultShareTask);
			defaultShareTask.execute(new SetDefaultShareTask.SetDefaultShareParams(username, selectedShare));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {
	}

	/**
	 * Binds each share to a row whose checkbox mirrors whether that share is in selectedShares.
	 */
	private class CheckableShareAdapter extends BaseAdapter {

		private List<FtpSettings> shares;
		private CompoundButton.OnCheckedChangeListener
				checkedListener = new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The tag is the share the row currently shows; a checkbox without a tag is
				// ignored.
				if (buttonView.getTag() != null) {
					FtpSettings ftpSetting = (FtpSettings) buttonView
							.getTag();
					// The contains checks turn repeated events into no-ops, such as the setChecked
					// call in getView firing with the state the list already has.
					if (isChecked && !selectedShares.contains(ftpSetting)) {
						selectedShares.add(ftpSetting);
						refreshSpinner();
					} else if (!isChecked && selectedShares.contains(ftpSetting)) {
						// Unchecking the current default, matched by settings id, moves the
						// spinner to the placeholder and clears selectedShare before the rebuild.
						// That way refreshSpinner selects row 0 instead of looking up a share that
						// is no longer listed.
						if (selectedShare != null && ftpSetting.getSettingsId().equals(selectedShare.getSettingsId())) {
							binding.spinnerSettingBinding.spinner
									.setSelection(0, true);
							selectedShare = null;
						}
						selectedShares.remove(ftpSetting);
						refreshSpinner();
					}

				}
			}
		};

		CheckableShareAdapter(List<FtpSettings> shares) {
			this.shares = shares;
		}

		@Override
		public int getCount() {
			return shares.size();
		}

		@Override
		public Object getItem(int position) {
			return shares.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Serves as a stable id because hasStableIds returns true, so settings ids must be
			// unique across the list.
			return shares.get(position).getSettingsId();
		}

		@Override
		public boolean hasStableIds() {
			return true;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Get the layout inflater
				LayoutInflater inflater = getActivity().getLayoutInflater();
				// Inflate the layout
				convertView = inflater.inflate(
						R.layout.list_item_with_checkbox, parent, false);
			}

			FtpSettings ftpSetting = shares.get(position);

			TextView titleView = convertView
					.findViewById(R.id.title);
			titleView.setText(ftpSetting.getSettingsName());
			ImageView iconView = convertView
					.findViewById(R.id.icon);
			iconView.setImageResource(IconHelper.getProtocolIcon(ftpSetting));

			CheckBox checkBox = convertView
					.findViewById(R.id.checkBox);
			// The tag and listener are set before setChecked, so a recycled checkbox reports
			// against the share it now shows. Because the new state matches selectedShares, the
			// listener's guards skip the event.
			checkBox.setTag(ftpSetting);
			checkBox.setOnCheckedChangeListener(checkedListener);
			// If authorized, check the checkbox
			checkBox.setChecked(selectedShares != null
					&& selectedShares.contains(ftpSetting));

			return convertView;
		}
	}

	/**
	 * Uses the same list_item row both for the closed spinner and for its drop-down.
	 */
	private class SpinnerShareAdapter extends ArrayAdapter<FtpSettings>
			implements SpinnerAdapter {

		SpinnerShareAdapter(Context context) {
			super(context, R.layout.list_item);
		}

		@Override
		public View getDropDownView(int position, View convertView,
				ViewGroup parent) {
			return getView(position, convertView, parent);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				LayoutInflater inflater = getActivity().getLayoutInflater();
				// Inflate the layout
				convertView = inflater.inflate(R.layout.list_item, parent,
						false);
			}
			FtpSettings ftpSetting = getItem(position);
			// A missing item is only logged; the row is returned as inflated or recycled, and may
			// still show an earlier share.
			if (ftpSetting == null) {
				Logger.warn("FTPSetting not found");
				return convertView;
			}

			TextView titleView = convertView
					.findViewById(R.id.title);
			titleView.setText(ftpSetting.getSettingsName());
			ImageView iconView = convertView
					.findViewById(R.id.icon);
			iconView.setImageResource(IconHelper.getProtocolIcon(ftpSetting));

			// Entries without a type get an icon that is invisible but still takes its space; the
			// else branch restores visibility on recycled rows.
			if (ftpSetting.getType() == null) {
				iconView.setVisibility(View.INVISIBLE);
			} else {
				iconView.setVisibility(View.VISIBLE);
			}
			return convertView;
		}
	}
}
