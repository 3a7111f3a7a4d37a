/*
 * Edits a SipContact through a preference screen built from sip_contact_form, and starts
 * CodecUpdateTask with it when done is chosen. The contact comes from the arguments on first
 * creation and from saved state after recreation. refreshPreferences copies the contact's four
 * fields into the matching preferences. onSharedPreferenceChanged copies edited values back into
 * the contact and then refreshes. The change listener is registered in onResume and removed in
 * onPause, so edits are tracked only while the screen is in the foreground.
 */
package com.tormemex.reportitee.admin.sipcontacts;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBar;
import androidx.preference.EditTextPreference;

import com.tormemex.reportit.preference.CustomPreferenceDialogFactory;
import com.tormemex.reportit.preference.EditTextPreferenceWithInputType;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;

import app.sip.config.SipContact;

public class SipContactFragment extends CustomPreferenceDialogFactory
        implements
        SharedPreferences.OnSharedPreferenceChangeListener {
    /**
     * The contact being edited; each handled preference change is written into it, and it is saved
     * across recreation.
     */
    private SipContact contact;

    public static SipContactFragment newInstance(SipContact share) {
        Bundle args = new Bundle();
        // The contact is rebuilt from its SOAP form before it goes into the arguments.
        args.putSerializable("CONTACT",
                SipContact.fromSoapObject(share.toSoapObject()));
        SipContactFragment fragment = new SipContactFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Each key must exist in sip_contact_form, or findPreference returns null and the following
     * setText throws. Text and summary get the same value so that the screen shows the current
     * field.
     */
    private void refreshPreferences() {
        EditTextPreference contactName = findPreference("sipContactName");
        EditTextPreferenceWithInputType sipUri = findPreference("sipContactUri");
        EditTextPreference manufacturer = findPreference("sipContactManufacturer");
        EditTextPreferenceWithInputType model = findPreference("sipContactModel");
        contactName.setText(contact.getContactName());
        contactName.setSummary(contact.getContactName());
        sipUri.setText(contact.getSipUri());
        sipUri.setSummary(contact.getSipUri());
        manufacturer.setText(contact.getManufacturer());
        manufacturer.setSummary(contact.getManufacturer());
        model.setText(contact.getModel());
        model.setSummary(contact.getModel());
    }

    @Override
    public void onResume() {
        // Registered here and removed in onPause, so it matches the foreground period;
        // refreshPreferences has already run in onStart by this point.
        super.onResume();
        // register the preference change listener
        getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Keeps the edits made so far; onCreatePreferences prefers this copy over the arguments
        // after recreation.
        outState.putSerializable("CONTACT", contact);
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(R.string.sip_contact);
        ActionBar actionBar = ((MainMenuActivity) getActivity())
                .getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);

            actionBar.setDisplayUseLogoEnabled(true);
            actionBar
                    .setLogo(R.drawable.sip_logo_wrapper);
        }

        // Fills the form before onResume registers the change listener, so loading the contact
        // does not run through onSharedPreferenceChanged.
        refreshPreferences();

    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        // Saved state wins after recreation, so edits in progress are not replaced by the contact
        // first passed in.
        if (savedInstanceState == null) {
            contact = (SipContact) getArguments().get("CONTACT");
        } else {
            contact = (SipContact) savedInstanceState.get("CONTACT");
        }

        // enable the options menu
        setHasOptionsMenu(true);
        // Inflated after contact is set; the values are filled in later by refreshPreferences from
        // onStart.
        setPreferencesFromResource(R.xml.sip_contact_form, rootKey);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        inflater.inflate(R.menu.cancel_done_menu, menu);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,
                                          String key) {
        // A missing value reads as an empty string. Keys other than the four contact fields change
        // nothing but still trigger a refresh.
        if ("sipContactName".equals(key)) {
            contact.setContactName(sharedPreferences.getString(key, ""));
        } else if ("sipContactUri".equals(key)) {
            contact.setSipUri(sharedPreferences.getString(key, ""));
        } else if ("sipContactManufacturer".equals(key)) {
            contact.setManufacturer(sharedPreferences.getString(key, ""));
        } else if ("sipContactModel".equals(key)) {
            contact.setModel(sharedPreferences.getString(key, ""));
        }
        refreshPreferences();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The task receives the edited contact; the method still returns the superclass result
        // whether or not done was chosen.
        if (id == R.id.done) {
            CodecUpdateTask updateTask = new CodecUpdateTask();
            ((MainMenuActivity) getActivity())
                    .attachTask(updateTask);
            updateTask.execute(contact);
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        // Stops tracking preference changes once the screen leaves the foreground.
        super.onPause();

        // unregister the preference change listener
        getPreferenceScreen().getSharedPreferences()
                .unregisterOnSharedPreferenceChangeListener(this);
    }
}
