/*
 * Shows a form for a new domain user: a user name field, an email address field and a label with
 * the current domain. A text watcher on the email field keeps emailValid in step with
 * Utils.isValidEmail. It rebuilds the options menu each time that flag flips, so the done item
 * appears only while the address is valid. Tapping done starts a CreateUserTask, attached to
 * MainMenuActivity, with the typed name and email; the task adds the domain itself.
 */
package com.tormemex.reportitee.admin.users;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.appcompat.app.ActionBar;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;
import com.tormemex.reportitee.admin.databinding.UserNameBindingBase;
import com.tormemex.reportitee.admin.util.Utils;

public class NewUserFragment extends Fragment {

/*--------------------------------------------------------------------------
 | Static Methods
 --------------------------------------------------------------------------*/
    public static NewUserFragment newInstance() {

        Bundle args = new Bundle();

        NewUserFragment fragment = new NewUserFragment();
        fragment.setArguments(args);
        return fragment;
    }

/*--------------------------------------------------------------------------
 | Private Members
 --------------------------------------------------------------------------*/
    private UserNameBindingBase binding;
    /**
     * Starts false, so the done item stays hidden until the first valid address is typed. The text
     * watcher and onCreateOptionsMenu both use this flag.
     */
    private boolean emailValid = false;

/*--------------------------------------------------------------------------
 | Overridden Methods
 --------------------------------------------------------------------------*/
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Without this call, the fragment's onCreateOptionsMenu is not called and no done item
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.cancel_done_menu, menu);

        MenuItem menuItem = menu.findItem(R.id.done);
        // Enabled and visible together, both taken from emailValid. invalidateOptionsMenu in the
        // watcher runs this method again.
        menuItem.setEnabled(emailValid);
        menuItem.setVisible(emailValid);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case R.id.done:
                submitNewUser();
                return true;
        }
        // Any item other than done goes to the default handling.
        return super.onOptionsItemSelected(item);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.new_user_form,
                container, false);

        binding.emailAddressField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                // Not needed.
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // An invalid address shows the format error on every keystroke. The menu is
                // rebuilt only when the flag flips from valid to invalid.
                if (!Utils.isValidEmail(s)) {
                    binding.emailAddressField.setError(getString(R.string.email_address_format));
                    if (emailValid) {
                        emailValid = false;
                        getActivity().invalidateOptionsMenu();
                    }

                } else {

                    // The error is cleared and the menu rebuilt only on the flip to valid; further
                    // valid keystrokes do nothing.
                    if (!emailValid) {
                        binding.emailAddressField.setError(null);
                        emailValid = true;
                        getActivity().invalidateOptionsMenu();
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

                // Not needed.
            }
        });

        String domainName = AppContext.getWebService().getUserName();
        // The substring starts at the "@" itself, so for a name of the form user@domain the label
        // shows "@domain".
        binding.domainNameLabel.setText(domainName.substring(domainName.indexOf('@')));
        binding.userNameField.requestFocus();

        // Opens the soft keyboard on the user name field, which has just taken focus.
        InputMethodManager imm =
                (InputMethodManager)getActivity().getSystemService(
                        Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(binding.userNameField, 0);

        return binding.getRoot();
    }

    @Override
    public void onStart() {

        super.onStart();

        getActivity().setTitle(R.string.create_user_account);

        // Unlike the main menu, this screen shows the title and an up arrow instead of the logo.
        ActionBar actionBar = ((MainMenuActivity)getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
        }
    }

/*--------------------------------------------------------------------------
 | Private Methods
 --------------------------------------------------------------------------*/
    private void submitNewUser() {

        CreateUserTask task = new CreateUserTask();
        ((MainMenuActivity)getActivity()).attachTask(task);
        // The user name is sent without a domain; CreateUserTask adds "@" and the domain.
        task.execute(binding.userNameField.getText().toString(),
                binding.emailAddressField.getText().toString());
    }
}
