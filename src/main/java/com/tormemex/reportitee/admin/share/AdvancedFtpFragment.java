/*
 * Edits the port, encryption type and extended-passive flag of one FtpSettings object taken from
 * the fragment arguments, and mirrors those values in data-bound views. Each dialog reports back
 * through a confirm listener field that writes into the settings and then calls refreshViews, so
 * the views always reflect the object. onStart reattaches those listeners to dialogs found by tag,
 * so a dialog shown before the fragment was recreated still reaches it. onCreate must fill
 * ftpSettings and onCreateView must fill binding before onStart runs.
 */
package com.tormemex.reportitee.admin.share;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.Toast;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.model.FtpSettings;
import app.model.FtpSettings.EncryptionType;

import com.tormemex.reportitee.admin.R;
import com.tormemex.reportitee.admin.databinding.PortSettingsBinding;
import com.tormemex.reportitee.admin.dialog.NumberPickerDialog;
import com.tormemex.reportitee.admin.dialog.SingleChoiceDialog;

public class AdvancedFtpFragment extends Fragment {
	// ------------------------
	// Private Member Variables
	// ------------------------
	private FtpSettings ftpSettings;
	private NumberPickerDialog numberPickerDialog;
	private SingleChoiceDialog singleChoiceDialog;
	private PortSettingsBinding binding;

	/**
	 * The chosen position is used as an enum ordinal, so R.array.ftp_encryption_types must list
	 * its entries in EncryptionType declaration order. showPortMessage runs before refreshViews so
	 * that a swapped default port is already shown.
	 */
	DialogInterface.OnClickListener encryptionClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			ftpSettings.setEncryption(EncryptionType.values()[singleChoiceDialog.getSelectedPosition()]);
			showPortMessage();
			refreshViews();
		}
	};
	DialogInterface.OnClickListener portClickListener = new DialogInterface.OnClickListener() {
		public void onClick(DialogInterface dialog, int whichButton) {
			numberPickerDialog.clearPickerFocus();
			ftpSettings.setPort(numberPickerDialog.getPickerValue());
			refreshViews();
		}
	};

	// Show the encryption dialog
	private void showEncryptionDialog() {
		EncryptionType encryption = ftpSettings.getEncryption();
		// A null encryption preselects the first entry in the list.
		singleChoiceDialog = SingleChoiceDialog.newInstance(R.string.encryption, R.array.ftp_encryption_types,
				encryption != null ? encryption.ordinal() : 0);
		singleChoiceDialog.setConfirmListener(encryptionClickListener);
		singleChoiceDialog.show(getFragmentManager(), "SingleChoiceDialog");
	}

	/**
	 * @return Whether the current port is the default port of one of the encryption types.
	 */
	private boolean isDefaultPort() {
		// Only a port equal to one of these three defaults counts as not user-chosen; any other
		// port is left alone when the encryption changes.
		return ftpSettings.getPort() == EncryptionType.NONE.defaultPort ||
				ftpSettings.getPort() == EncryptionType.FTPS.defaultPort ||
				ftpSettings.getPort() == EncryptionType.FTPES.defaultPort;
	}

	public static AdvancedFtpFragment newInstance(FtpSettings ftpSettings) {
		Bundle args = new Bundle();
		// The key must match the one read back in onCreate.
		args.putSerializable("FtpSettings", ftpSettings);
		AdvancedFtpFragment fragment = new AdvancedFtpFragment();
		fragment.setArguments(args);
		return fragment;
	}

	private void refreshViews() {
		binding.portNumberView.setText(String.valueOf(ftpSettings.getPort()));
		EncryptionType encryption = ftpSettings.getEncryption();
		binding.encryptionTypeView.setText(encryption == null ? R.string.ftp_no_encryption : encryption.labelRes);
		// The switch shows the inverse of disableEpasv: checked means extended passive mode is in
		// use. The switch listener in onStart inverts it back.
		binding.disableEpasvSwitch.setChecked(!ftpSettings.isDisableEpasv());
	}

	private void showPortMessage() {
		// A default port is replaced with the new encryption type's default, so switching types
		// moves the port with it, while a custom port is kept. The toast is shown in both cases.
		if (isDefaultPort()) {
			ftpSettings.setPort(ftpSettings.getEncryption().defaultPort);
		}

		// Message to check if the port changed
		Toast.makeText(getContext(), R.string.ftp_port_message_check_valid, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onStart() {
		super.onStart();
		getActivity().setTitle(R.string.advanced);

		// Listeners are plain fields and are not restored with the dialog, so a dialog found under
		// its show tag gets them set again.
		numberPickerDialog = (NumberPickerDialog) getFragmentManager().findFragmentByTag("NumberPickerDialog");
		if (numberPickerDialog != null) {
			numberPickerDialog.setConfirmListener(portClickListener);
		}

		binding.editPortButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPortDialog();
			}
		});

		singleChoiceDialog = (SingleChoiceDialog) getFragmentManager().findFragmentByTag("SingleChoiceDialog");
		if (singleChoiceDialog != null) {
			singleChoiceDialog.setConfirmListener(encryptionClickListener);
		}

		binding.editEncryptionButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showEncryptionDialog();
			}
		});

		binding.disableEpasvSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				ftpSettings.setDisableEpasv(!isChecked);
			}
		});

		refreshViews();
	}

	public void showPortDialog() {
		// The picker allows 1 to 65535, starts at the current port and is also given the current
		// encryption type's default port.
		numberPickerDialog = NumberPickerDialog.newInstance(R.string.port,
				ftpSettings.getPort(), 1, 65535,
				ftpSettings.getEncryption().defaultPort);
		numberPickerDialog.setConfirmListener(portClickListener);
		numberPickerDialog.show(getFragmentManager(), "NumberPickerDialog");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The settings come only from the arguments, so a fragment built without newInstance fails
		// here.
		ftpSettings = (FtpSettings) getArguments().getSerializable("FtpSettings");
		if (ftpSettings == null) {
			throw new IllegalStateException("FTPSettings == null, Use newInstance not Constructor");
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// attachToRoot is false because the fragment manager adds the returned root view to the
		// container.
		binding = DataBindingUtil.inflate(inflater, R.layout.advanced_sharing_form, container, false);
		return binding.getRoot();
	}
}
