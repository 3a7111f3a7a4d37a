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
    private SipContact contact;

    public static SipContactFragment newInstance(SipContact share) {
        Bundle args = new Bundle();
        args.putSerializable("CONTACT",
                SipContact.fromSoapObject(share.toSoapObject()));
        SipContactFragment fragment = new SipContactFragment();
        fragment.q1(args);
        return fragment;
    }

    private void refreshPreferences() {
        EditTextPreference contactName = (EditTextPreference) findPreference("sipContactName");
        EditTextPreferenceWithInputType sipUri = (EditTextPreferenceWithInputType) findPreference("sipContactUri");
        EditTextPreference manufacturer = (EditTextPreference) findPreference("sipContactManufacturer");
        EditTextPreferenceWithInputType codecStream = (EditTextPreferenceWithInputType) findPreference("sipContactModel");
        contactName.Q0(contact.getContactName());
        contactName.z0(contact.getContactName());
        sipUri.setText(contact.getSipUri());
        sipUri.z0(contact.getSipUri());
        manufacturer.Q0(contact.getManufacturer());
        manufacturer.z0(contact.getManufacturer());
        codecStream.setText(contact.getModel());
        codecStream.z0(contact.getModel());
    }

    @Override
    public void E0() {
        super.E0();
        // register the preference change listener
        G1().F().registerOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void F0(Bundle outState) {
        super.F0(outState);
        outState.putSerializable("CONTACT", contact);
    }

    @Override
    public void G0() {
        super.G0();
        n().setTitle(R.string.sip_contact);
        ActionBar actionBar = ((MainMenuActivity) n())
                .D();
        if (actionBar != null) {
            actionBar.t(true);
            actionBar.s(true);
            actionBar.v(true);

            actionBar.u(true);
            actionBar
                    .w(R.drawable.sip_logo_wrapper);
        }

        refreshPreferences();

    }

    @Override
    public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
        if (savedInstanceState == null) {
            contact = (SipContact) s().get("CONTACT");
        } else {
            contact = (SipContact) savedInstanceState.get("CONTACT");
        }

        // enable the options menu
        r1(true);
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
    public boolean x0(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.done) {
            CodecUpdateTask updateTask = new CodecUpdateTask();
            ((MainMenuActivity) n())
                    .attachTask(updateTask);
            updateTask.execute(contact);
        }
        return super.x0(item);
    }

    @Override
    public void z0() {
        super.z0();

        // unregister the preference change listener
        G1().F()
                .unregisterOnSharedPreferenceChangeListener(this);
    }
}
