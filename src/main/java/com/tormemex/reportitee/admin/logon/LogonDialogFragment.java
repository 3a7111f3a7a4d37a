/*
 * Shows a non-cancelable logon dialog that collects a user name and password and starts a
 * LogonTask through the hosting MainMenuActivity. refreshState gates the input fields and OK
 * button on network connectivity. onTaskResult either stores the credentials and closes the
 * dialog, or shows the task's message in the label. Default shared preferences are cleared when
 * the dialog is built and whenever the user name is edited; only LastUserName is carried over on
 * creation.
 */
package com.tormemex.reportitee.admin.logon;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;

import app.task.ProgressTask;
import app.task.TaskResultHandler;
import app.ui.util.UiUtils;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportitee.admin.Application;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;
import com.tormemex.reportitee.admin.databinding.LoginFormBindingBase;

public class LogonDialogFragment extends DialogFragment implements TextWatcher, TaskResultHandler {

    /**
     * Set in onAttach and cleared in onDetach; the OK handler needs it to attach the logon task.
     */
    private MainMenuActivity mainActivity;
    private LoginFormBindingBase binding;
    AlertDialog logonDialog;

    /**
     * There is no active network when getActiveNetworkInfo returns null, and a network that is
     * present but not connected also counts as offline.
     */
    public static boolean isOffline() {
        ConnectivityManager cm = (ConnectivityManager) Application.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isConnected();
    }

    public static LogonDialogFragment newInstance() {
        Bundle args = new Bundle();

        LogonDialogFragment fragment = new LogonDialogFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);

        mainActivity = (MainMenuActivity) context;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        mainActivity = null;
    }

    /**
     * When offline, the label shows the airplane-mode warning; that warning is not cleared here
     * when connectivity returns. The OK button exists only once the dialog is showing, so before
     * that only the fields are toggled.
     */
    private void refreshState() {
        if (isOffline()) {
            binding.labelView.setText(R.string.airplane_mode_warning);
            binding.usernameField.setEnabled(false);
            binding.passwordField.setEnabled(false);
            if (logonDialog.isShowing()) {
                logonDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);
            }
        }
        else {
            binding.usernameField.setEnabled(true);
            binding.passwordField.setEnabled(true);
            if (logonDialog.isShowing()) {
                logonDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
            }
        }

        // The label takes up space only when it has text to show.
        if (!binding.labelView.getText().equals(""))
            binding.labelView.setVisibility(View.VISIBLE);
        else
            binding.labelView.setVisibility(View.GONE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // These keys are read back in onCreateDialog, so a rebuilt dialog restores the error, the
        // user name and the typed password.
        outState.putString("ERROR", binding.labelView.getText().toString());
        outState.putString("USER_NAME", binding.usernameField.getText().toString());
        outState.putString("PASSWORD", binding.passwordField.getText().toString());
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Start from cleared preferences, keeping the last user name to fill in
        SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(AppContext.getApplication()).edit();
        // Read before clear, then written back; SharedPreferences.Editor applies clear before any
        // puts in the same edit, so LastUserName survives.
        String lastUserName = PreferenceManager.getDefaultSharedPreferences(AppContext.getApplication()).getString("LastUserName", "");
        prefs.clear();
        prefs.putString("LastUserName", lastUserName);
        prefs.apply();

        // Passing the content view as parent with attachToRoot false lets the layout params
        // resolve without adding the form to the activity.
        ViewGroup rootView = getActivity().findViewById(android.R.id.content);
        binding = DataBindingUtil.inflate(getActivity().getLayoutInflater(), R.layout.logon_dialog, rootView, false);
        if (savedInstanceState != null) {
            binding.labelView.setText(savedInstanceState.getString("ERROR"));
            binding.usernameField.setText(savedInstanceState.getString("USER_NAME"));
            binding.passwordField.setText(savedInstanceState.getString("PASSWORD"));
        }

        // The positive listener is null here; onShow installs its own click handler instead. That
        // handler bypasses AlertDialog's automatic dismiss, so the dialog stays open while logon
        // runs.
        logonDialog = new AlertDialog.Builder(getActivity())
            .setTitle(getString(R.string.logon_dialog_title))
            .setView(binding.getRoot())
            .setCancelable(false)
            .setPositiveButton(android.R.string.ok, null)
            .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Logout runs off the main thread when a session exists, and the activity
                    // finishes right away without waiting for it.
                    if (AppContext.getWebService().isLoggedIn()) {
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                AppContext.getWebService().logOut();
                                return null;
                            }
                        }.execute();
                    }
                    getActivity().finish();
                }
            })
            .setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    // Back closes the whole activity rather than only the dialog; returning true
                    // consumes the key.
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        getActivity().finish();
                        return true;
                    }
                    return false;
                }
            })
            .create();
        logonDialog.setCanceledOnTouchOutside(false);

        binding.passwordField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The IME Done action on the password field acts like pressing OK. Returning false
                // leaves the editor's default handling in place.
                if (actionId == EditorInfo.IME_ACTION_DONE)
                    logonDialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
                return false;
            }
        });

        logonDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                // This is the first point where the OK button exists, so its enabled state is
                // applied here.
                refreshState();
                logonDialog.getButton(AlertDialog.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LogonTask logonTask = new LogonTask();
                        mainActivity.attachTask(logonTask);
                        // The current field contents are read at click time and passed as username
                        // then password.
                        logonTask.execute(new String[] { binding.usernameField.getText().toString(), binding.passwordField.getText().toString() });
                    }
                });
            }
        });

        // Runs before the dialog is shown, so it only sets the fields and the label.
        refreshState();

        // Update last used username, we need the remove the listener in order to skip the callback
        binding.usernameField.removeTextChangedListener(this);
        // Restored instance state wins; the saved last user name only fills an empty field.
        if (binding.usernameField.getText().toString().equals("")) {
            SharedPreferences lastPrefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
            String lastUsername = lastPrefs.getString("LastUserName", "");
            binding.usernameField.setText(lastUsername);
        }
        // From here on, every user name edit clears the default preferences via onTextChanged.
        binding.usernameField.addTextChangedListener(this);

        // Set focus to password field if already entered a user name
        if(binding.usernameField.getText().length() > 0) {
            binding.passwordField.requestFocus();
            binding.passwordField.setSelection(binding.passwordField.getText().length());
        } else {
            binding.usernameField.requestFocus();
            binding.usernameField.setSelection(binding.usernameField.getText().length());
        }

        UiUtils.setAdjustPan(logonDialog);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From Android O, autofill is disabled for the whole form and all of its descendants.
            binding.getRoot().setImportantForAutofill(View.IMPORTANT_FOR_AUTOFILL_NO_EXCLUDE_DESCENDANTS);
        }

        return logonDialog;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    /**
     * Clears every key, LastUserName included, so a later dialog cannot prefill an edited user
     * name.
     */
    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Clear preference on user name change
        PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().clear().apply();
    }

    @Override
    public void afterTextChanged(Editable s) { }

    /**
     * A result counts as success only when the task reports itself dismissed. Results from other
     * task types are ignored.
     */
    @Override
    public void onTaskResult(ProgressTask task) {
        if (task instanceof LogonTask) {
            if (task.isDismissed()) {
                // Switches the window back from pan to resize mode, undoing the setAdjustPan call
                // made in onCreateDialog.
                UiUtils.setAdjustResize(getDialog());
                // Cache last user name to the default shared preferences
                PreferenceManager.getDefaultSharedPreferences(getActivity()).edit().putString("LastUserName", binding.usernameField.getText().toString()).apply();

                SharedPreferences.Editor prefs = PreferenceManager.getDefaultSharedPreferences(Application.getInstance()).edit();

                // Cache username/password
                prefs.putString("LastUserName", binding.usernameField.getText().toString());
                prefs.putString("LastPassword", binding.passwordField.getText().toString());
                // Indicate that we've logged in successfully at least once
                prefs.putBoolean("LOGGED_IN", true);
                prefs.apply();

                // Invalidating the options menu lets it rebuild now that a logon has succeeded.
                getActivity().invalidateOptionsMenu();
                dismiss();
            } else {
                // In this branch the task was not dismissed, so its message becomes the label
                // text. refreshState then makes the label visible.
                binding.labelView.setText(!task.isDismissed() ? task.getMessage() : "");
                refreshState();
            }
        }
    }
}
