/*
 * Lets the user enter a codec serial number and pick a MAC address through MacAddressDialog, then
 * submits them as an AddCodecTask that is reported to the host activity. The Done menu item is
 * shown only while isValid is true. updateDoneState recomputes that flag whenever the serial field
 * or the dialog's MAC changes, and rebuilds the menu each time the flag flips. Serial text, MAC
 * and isValid are saved in onSaveInstanceState and restored in onCreateView. onStart re-binds the
 * dialog listener so that a dialog which survived recreation reports to the new fragment. When the
 * task finishes dismissed, the fragment pops itself off the back stack.
 */
package com.tormemex.reportitee.admin.codecs;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.task.ProgressListener;
import app.task.ProgressTask;
import app.task.TaskResultHandler;

import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;
import com.tormemex.reportitee.admin.databinding.MacAddressBindingBase;
import com.tormemex.reportitee.admin.dialog.MacAddressDialog;

/**
 * The Add Codec Fragment contains the views which enable the user to add a new codec to the account.
 */
public class AddCodecFragment extends Fragment implements TaskResultHandler {

    /**
     * Data-bound views of add_codec_fragment, set in onCreateView; every method that reads the
     * serial field or the MAC label needs it set first.
     */
    private MacAddressBindingBase binding;
    /**
     * Host activity, cast in onAttach and cleared in onDetach; it is given each AddCodecTask
     * before the task runs.
     */
    private ProgressListener activityCallback;
    /**
     * Last MAC confirmed in the dialog; it stays null until the first confirmation, which keeps
     * Done hidden.
     */
    private String macAddress;
    private MacAddressDialog macAddressDialog;
    /**
     * Whether Done is visible; after restore only updateDoneState changes it, and
     * onCreateOptionsMenu reads it.
     */
    private boolean isValid = false;

    /**
     * Starts the task that adds the codec
     *
     * @param serial      the serial number of the codec to add
     * @param name        the name of the codec to add
     * @param mac         the mac address of the codec to add
     * @param productCode the product code of the codec to add
     */
    private void submitCodec(String serial, String name, String mac, String productCode) {

        // The task is handed to the activity before execute, so the activity is already tracking
        // it when it starts; the strings go in as varargs in the order serial, name, mac, product
        // code.
        AddCodecTask task = new AddCodecTask();
        activityCallback.onTaskAttached(task);
        task.execute(serial, name, mac, productCode);
    }

    /**
     * Displays the Mac Address edit dialog
     */
    private void showMacAddressDialog() {

        // The dialog opens with the current MAC, which may be null, and the tag lets onStart find
        // it again after recreation.
        macAddressDialog = MacAddressDialog.newInstance(macAddress);
        macAddressDialog.setConfirmListener(macDialogListener);
        macAddressDialog.show(getFragmentManager(), "MacAddressDialog");
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);

        // The MAC and validity flag are saved alongside the serial so onCreateView can restore the
        // label and the Done state without re-validating.
        savedInstanceState.putString("SERIAL", binding.codecSerialNumberField.getText().toString());
        savedInstanceState.putString("MAC_ADDRESS", macAddress);
        savedInstanceState.putBoolean("IS_VALID_DATA", isValid);
    }

    @Override
    public void onStart() {
        super.onStart();

        getActivity().setTitle(R.string.add_codec);
        final androidx.appcompat.app.ActionBar actionBar = ((MainMenuActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
        }

        // Check if a dialog is visible
        macAddressDialog = (MacAddressDialog) getFragmentManager().findFragmentByTag("MacAddressDialog");
        // A dialog restored by the fragment manager still holds the old instance's listener, so
        // this instance's macDialogListener is attached.
        if (macAddressDialog != null) {
            macAddressDialog.setConfirmListener(macDialogListener);
        }

        // Listen for clicks
        binding.macAddressButtonLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                showMacAddressDialog();
            }
        });

        // Add text watcher to serial field
        binding.codecSerialNumberField.addTextChangedListener(serialWatcher);
    }

    public void updateDoneState() {

        // Valid means a 17-character MAC (six two-digit hex pairs plus five separators, 12 + 5 =
        // 17) and a serial of at least four characters; for example, serial "123" keeps Done
        // hidden whatever the MAC is.
        if (macAddress == null || macAddress.length() != 17
                || binding.codecSerialNumberField.getText().length() < 4) {
            // The menu is invalidated only when the flag actually flips, so typing more characters
            // into an already valid serial does not rebuild it.
            if (isValid) {
                isValid = false;
                getActivity().invalidateOptionsMenu();
            }
        } else {
            if (!isValid) {
                isValid = true;
                getActivity().invalidateOptionsMenu();
            }
        }
    }

    @Override
    public void onTaskResult(ProgressTask task) {

        if (task instanceof AddCodecTask) {

            // Only a dismissed add closes the screen; otherwise the entered values stay on screen.
            if (task.isDismissed()) {
                // Remove this fragment from view
                getFragmentManager().popBackStack();
            }
        }
    }

    @Override
    public void onAttach(Context activity) {
        // The host must implement ProgressListener; the cast below throws ClassCastException
        // otherwise.
        super.onAttach(activity);

        // Add a reference to the containing activity
        activityCallback = (ProgressListener) activity;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.cancel_done_menu, menu);

        // Done is always inflated but hidden while the entries are invalid, so the
        // invalidateOptionsMenu call in updateDoneState is what reveals it.
        if (!isValid) {
            menu.findItem(R.id.done).setVisible(false);
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater,
                R.layout.add_codec_fragment, container, false);

        // Restoring here, before onStart adds the serial watcher, means setText does not trigger
        // updateDoneState; isValid is taken straight from the bundle instead.
        if (savedInstanceState != null) {

            macAddress = savedInstanceState.getString("MAC_ADDRESS");
            isValid = savedInstanceState.getBoolean("IS_VALID_DATA");
            binding.codecSerialNumberField.setText(savedInstanceState.getString("SERIAL"));
            // A null MAC shows the mac_address_empty text instead.
            binding.macAddressLabelView.setText(macAddress == null ? getString(R.string.mac_address_empty) : macAddress);
        }

        // This fragment has a menu
        setHasOptionsMenu(true);
        return binding.getRoot();
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Remove reference to the (old) attaching activity
        activityCallback = null;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case R.id.done: {
                // The serial field text is sent as both the serial and the name, with "G3" as the
                // product code.
                submitCodec(binding.codecSerialNumberField.getText().toString(),
                        binding.codecSerialNumberField.getText().toString(), macAddress, "G3");
                return true;
            }

            default: {
                return super.onOptionsItemSelected(item);
            }
        }
    }

    TextWatcher serialWatcher = new TextWatcher() {

        public void afterTextChanged(Editable s) {

            updateDoneState();
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }
    };

    DialogInterface.OnClickListener macDialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Focus is cleared before the address is read, then the label and the Done state
            // follow the new value.
            macAddressDialog.clearMacFocus();
            macAddress = macAddressDialog.getMacAddress();
            binding.macAddressLabelView.setText(macAddress);
            updateDoneState();
        }
    };
}
