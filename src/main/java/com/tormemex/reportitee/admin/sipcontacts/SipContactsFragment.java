/*
 * Lists SIP contacts with a checkbox per row, in one of two modes set by the username argument.
 * Without a username, tapping a row opens the contact, checking rows builds a selection, and the
 * menu swaps from add to delete, which runs a DeleteSharesTask after confirmation. With a
 * username, tapping toggles the checkbox, the selection starts as that user's contacts, and Done
 * sends the selection and username to an AuthorizedCodecsTask. Load tasks registered with the
 * activity report to onTaskResult, which reads the lists from the activity and rebuilds the
 * adapter. reloadNeeded makes onResume start the loads again.
 */
package com.tormemex.reportitee.admin.sipcontacts;

import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.fragment.app.ListFragment;

import app.sip.config.SipContact;
import app.task.ProgressTask;
import app.task.TaskResultHandler;
import app.tasks.remote.LoadSipContactListTask;
import app.tasks.remote.LoadSipContactsTask;

import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;
import com.tormemex.reportitee.admin.dialog.MessageDialog;

import util.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * SIP Contact List screen.
 */
public class SipContactsFragment extends ListFragment implements TaskResultHandler {
    
    /**
     * Reference to the parent activity.
     */
    private MainMenuActivity activity;
    
    /**
     * When {@code true} the SIP contacts are reloaded the next time {@link #onResume()} is called.
     */
    private Boolean reloadNeeded = Boolean.TRUE;
    
    /**
     * The set of SIP contacts.
     */
    private ArrayList<SipContact> sipContacts;
    
    /**
     * List of contacts selected by the user.
     */
    private ArrayList<SipContact> selectedContacts;
    
    /**
     * The username to whom SIP contacts are being applied to. If set to {@code null}, assume that
     * we're just browsing SIP contacts.
     */
    private String username;
    
    /**
     * Instance of the message dialog fragment.
     */
    private MessageDialog messageDialog;
    
    /**
     * Returns a new instance of {@link SipContactsFragment}.
     * 
     * @param username the username to whom SIP contacts are being applied to
     * @return a sip contacts fragment
     */
    public static SipContactsFragment newInstance(final String username) {
        // The username may be null, which selects browsing mode; onCreateView reads it back from
        // these arguments.
        final Bundle args = new Bundle();
        args.putString("USERNAME", username);
        
        final SipContactsFragment fragment = new SipContactsFragment();
        fragment.setArguments(args);
        
        return fragment;
    }
    
    /* (non-Javadoc)
     * @see androidx.fragment.app.ListFragment#onResume()
     */
    @Override
    public void onResume() {
        super.onResume();
        
        // A reload clears the selection first, so updateList below does nothing until onTaskResult
        // supplies both lists. The flag is cleared before the tasks start, so a later resume takes
        // the else branch instead of starting the loads again.
        if (reloadNeeded) {
            reloadNeeded = Boolean.FALSE;
            
            selectedContacts = null;
            
            // The full contact list loads on every reload. It runs on the thread pool, so it can
            // run alongside the user's contacts task started below.
            final LoadSipContactListTask task = new LoadSipContactListTask();
            activity.registerTask(task);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            
            if (username != null) {
                // In user mode, the user's current contacts are also loaded, with the username as
                // the task parameter.
                final LoadSipContactsTask userContactsTask = new LoadSipContactsTask();
                activity.registerTask(userContactsTask);
                userContactsTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, username);
            }
        } else {
            
            // We already have what we need - just reload what we have
            sipContacts = activity.getSipContacts();
        }
        
        // Redraws with whatever lists are now set. Right after a reload has started, this does
        // nothing because the selection is null.
        updateList();
    }
    
    /* (non-Javadoc)
     * @see androidx.fragment.app.ListFragment#onListItemClick(android.widget.ListView, android.view.View, int, long)
     */
    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {
        
        // In user mode a tap only toggles the row's checkbox, and the checkbox listener updates
        // the selection. In browsing mode the tapped contact is opened instead.
        if (username != null) {
            final CheckBox cb = v.findViewById(R.id.checkBox);
            cb.toggle();
        } else {
            final SipContact contact = sipContacts.get(position);
            
            activity.showSipContact(contact);
        }
    }
    
    /* (non-Javadoc)
     * @see androidx.fragment.app.ListFragment#onSaveInstanceState(android.os.Bundle)
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Logger.info("Saving instance state");
        super.onSaveInstanceState(outState);
        
        // The selection and reload flag are read back in onCreateView. The contact list itself is
        // not saved; onResume takes it from the activity again or reloads it.
        outState.putSerializable("SELECTED_SIP_CONTACTS", selectedContacts);
        outState.putBoolean("IS_RELOAD_NEEDED", reloadNeeded);
    }
    
    /* (non-Javadoc)
     * @see androidx.fragment.app.ListFragment#onStart()
     */
    @Override
    public void onStart() {
        super.onStart();
        
        activity.setTitle(R.string.sip_contacts);
        final ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
        }
        
        // Multiple choice mode, matching the checkbox rows.
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
    }
    
    /* (non-Javadoc)
     * @see app.task.TaskResultHandler#onTaskResult(app.task.ProgressTask)
     */
    @Override
    public void onTaskResult(final ProgressTask task) {
        // Reads the activity afresh instead of using the field, and ignores the result when the
        // fragment is no longer attached.
        final MainMenuActivity activity = (MainMenuActivity)getActivity();
        
        if (activity != null) {
            // Both load tasks are handled alike. In user mode, each one that finishes rebuilds the
            // lists from what the activity holds at that moment.
            if ((task instanceof LoadSipContactListTask) || (task instanceof LoadSipContactsTask)) {
                
                // A load counts as successful only when it is dismissed and not cancelled.
                // Otherwise reloadNeeded is set, so the next onResume starts the loads again.
                if (task.isDismissed() && !task.isCancelled()) {
                    sipContacts = activity.getSipContacts();
                    
                    // Browsing starts with an empty selection. User mode starts with the user's
                    // existing contacts, which then show as checked.
                    if (username == null) {
                        selectedContacts = new ArrayList<SipContact>();
                    } else {
                        selectedContacts = activity.getUserSipContacts();
                    }
                    
                    updateList();
                } else {
                    reloadNeeded = Boolean.TRUE;
                }
            } else if (task instanceof CodecUpdateTask) {
                // After a codec update only the contact list is refreshed; the selection is left
                // as it is.
                if (task.isDismissed()) {
                    sipContacts = activity.getSipContacts();
                    updateList();
                }
            } else if (task instanceof DeleteSharesTask) {
                if (task.isDismissed()) {
                    // After deletion the selection is emptied and the menu is rebuilt, so
                    // onCreateOptionsMenu switches back from delete to add.
                    selectedContacts.clear();
                    sipContacts = activity.getSipContacts();
                    updateList();
                    activity.invalidateOptionsMenu();
                }
            }
        }
    }
    
    /* (non-Javadoc)
     * @see androidx.fragment.app.ListFragment#onAttach(android.content.Context)
     */
    @Override
    public void onAttach(final Context context) {
        super.onAttach(context);
        
        // The activity is kept for the lifecycle methods and the adapter, and is cleared in
        // onDetach. The cast requires a MainMenuActivity host.
        activity = (MainMenuActivity)context;
        if (activity == null) {
            Logger.error("This fragment must be attached to the MainMenuActivity");
        }
    }
    
    /* (non-Javadoc)
     * @see androidx.fragment.app.ListFragment#onCreate(android.os.Bundle)
     */
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Needed for onCreateOptionsMenu to be called for this fragment.
        setHasOptionsMenu(true);
    }
    
    /* (non-Javadoc)
     * @see androidx.fragment.app.ListFragment#onCreateOptionsMenu(android.view.Menu, android.view.MenuInflater)
     */
    @Override
    public void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater) {
        // Browsing mode shows add when nothing is selected and delete once a row is checked. User
        // mode always shows cancel and done. The checkbox listener calls invalidateOptionsMenu to
        // rebuild this menu.
        if (username == null) {
            if ((selectedContacts == null) || (selectedContacts.size() == 0)) {
                inflater.inflate(R.menu.add_sip, menu);
            } else {
                inflater.inflate(R.menu.delete, menu);
            }
        } else {
            inflater.inflate(R.menu.cancel_done_menu, menu);
        }
        
        super.onCreateOptionsMenu(menu, inflater);
    }
    
    /* (non-Javadoc)
     * @see androidx.fragment.app.ListFragment#onCreateView(android.view.LayoutInflater, android.view.ViewGroup, android.os.Bundle)
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle bundle) {
        final View v = inflater.inflate(R.layout.admin_list_fragment, container, false);
        
        // Restores the selection and reload flag saved in onSaveInstanceState before onResume uses
        // them.
        if (bundle != null) {
            selectedContacts =
                    (ArrayList<SipContact>)bundle.getSerializable("SELECTED_SIP_CONTACTS");
            reloadNeeded = bundle.getBoolean("IS_RELOAD_NEEDED");
        }
        
        if (getArguments() != null) {
            username = getArguments().getString("USERNAME");
        }
        
        // A message dialog already showing under the "MessageDialog" tag, as after recreation, is
        // given this instance's confirmListener, so confirming it acts on this fragment's
        // selection.
        messageDialog = (MessageDialog)activity.getSupportFragmentManager().findFragmentByTag("MessageDialog");
        if (messageDialog != null) {
            messageDialog.setConfirmListener(confirmListener);
        }
        
        return v;
    }
    
    /* (non-Javadoc)
     * @see androidx.fragment.app.ListFragment#onDetach()
     */
    @Override
    public void onDetach() {
        super.onDetach();
        
        // Cleared so the fragment keeps no reference to a detached activity; onTaskResult uses
        // getActivity instead of this field.
        activity = null;
    }
    
    /**
     * Update the list view.
     */
    private void updateList() {
        // Requires the fragment to be attached and both lists to be set. A new adapter over
        // sipContacts is built on every call rather than an existing one being updated.
        if (isAdded() && (sipContacts != null) && (selectedContacts != null)) {
            final SipContactAdapter adapter = new SipContactAdapter(sipContacts);
            setListAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }
    
    /* (non-Javadoc)
     * @see androidx.fragment.app.ListFragment#onOptionsItemSelected(android.view.MenuItem)
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        if (item.getItemId() == R.id.delete) {
            // The message gives the count when more than one contact is selected; for example, 3
            // selected formats delete_contact_multi with 3. Otherwise the single-contact text is
            // used.
            messageDialog = MessageDialog.newInstance(R.string.delete,
                    (selectedContacts.size() > 1)
                            ? String.format(getString(R.string.delete_contact_multi), selectedContacts.size())
                            : getString(R.string.delete_contact_single));
            messageDialog.setConfirmListener(confirmListener);
            // The tag matches the lookup in onCreateView.
            messageDialog.show(activity.getSupportFragmentManager(), "MessageDialog");
            return true;
        }
        if (item.getItemId() == R.id.done) {
            // Sends the current selection for the username this screen was opened for.
            final AuthorizedCodecsTask task = new AuthorizedCodecsTask();
            activity.registerTask(task);
            task.execute(new AuthorizedCodecsTask.AuthorizedCodecsParams(selectedContacts, username));
            
            return true;
        }
        
        return super.onOptionsItemSelected(item);
    }
    
    /**
     * Confirm delete listener. Dispatches a {@link DeleteSharesTask} for the selected contacts.
     */
    DialogInterface.OnClickListener confirmListener = new DialogInterface.OnClickListener() {
        
        public void onClick(final DialogInterface dialog, final int which) {
            // The clicked button (which) is not checked, and the task receives every selected
            // contact.
            final DeleteSharesTask task = new DeleteSharesTask();
            activity.registerTask(task);
            
            // Convert the list of selected contacts to an array...
            final SipContact[] contacts = selectedContacts.toArray(new SipContact[selectedContacts.size()]);
            
            // ...then use it as the parameter for the async task
            task.execute(contacts);
        }
    };
    
    /**
     * Adapter over the contact list. Each row's checkbox reflects the fragment's selectedContacts
     * and edits it.
     */
    private class SipContactAdapter extends BaseAdapter {
        
        /**
         * A list of contacts in the list.
         */
        private List<SipContact> contacts;
        
        SipContactAdapter(final List<SipContact> contacts) {
            this.contacts = contacts;
        }
        
        /* (non-Javadoc)
         * @see android.widget.Adapter#getCount()
         */
        @Override
        public int getCount() {
            return contacts.size();
        }
        
        /* (non-Javadoc)
         * @see android.widget.Adapter#getItem(int)
         */
        @Override
        public Object getItem(final int position) {
            return contacts.get(position);
        }
        
        /* (non-Javadoc)
         * @see android.widget.Adapter#getItemId(int)
         */
        @Override
        public long getItemId(final int position) {
            // Row ids are contact ids, which hasStableIds declares stable across data changes.
            return contacts.get(position).getContactId();
        }
        
        /* (non-Javadoc)
         * @see android.widget.BaseAdapter#hasStableIds()
         */
        @Override
        public boolean hasStableIds() {
            return true;
        }
        
        /* (non-Javadoc)
         * @see android.widget.Adapter#getView(int, android.view.View, android.view.ViewGroup)
         */
        @Override
        public View getView(final int position, View convertView, final ViewGroup parent) {
            ImageView iconImageView;
            TextView textView;
            CheckBox checkBox;
            
            // Do we need to inflate the view?
            if (convertView == null) {
                // A recycled row is reused; only a missing row is inflated.
                convertView = activity.getLayoutInflater().inflate(
                        R.layout.list_item_with_checkbox, parent, false);
            }
            
            final SipContact contact = contacts.get(position);
            
            // Set the icon
            iconImageView = convertView.findViewById(R.id.icon);
            iconImageView.setImageResource(R.drawable.ic_sip_logo);
            
            // Set the title
            textView = convertView.findViewById(R.id.title);
            textView.setText(contact.getContactName());
            
            checkBox = convertView.findViewById(R.id.checkBox);
            // The contact is kept on the checkbox so the shared listener knows which contact a
            // change belongs to.
            checkBox.setTag(contact);
            // The tag is set before setChecked. On a recycled row, the listener from its earlier
            // binding is still attached and fires with this contact. When the selection is set,
            // the state set here already matches it, so the listener's contains checks make that
            // call change nothing. Membership relies on SipContact's equals.
            checkBox.setChecked((selectedContacts != null) && selectedContacts.contains(contact));
            checkBox.setOnCheckedChangeListener(checkedChangeListener);
            
            return convertView;
        }
        
        /**
         * Checked change listener for all list items.
         */
        private CompoundButton.OnCheckedChangeListener checkedChangeListener =
                new CompoundButton.OnCheckedChangeListener() {
                    
                    public void onCheckedChanged(final CompoundButton buttonView,
                                                 final boolean isChecked) {
                        
                        // A check adds the contact only if it is absent, and an uncheck removes it
                        // only if present. Repeated events therefore leave the selection
                        // unchanged.
                        if (buttonView.getTag() != null) {
                            final SipContact contact = (SipContact)buttonView.getTag();
                            
                            // Is the contact checked?
                            if (isChecked && !selectedContacts.contains(contact)) {
                                selectedContacts.add(contact);
                                // Only browsing mode changes its menu with the selection, so the
                                // menu is rebuilt only when there is no username.
                                if (username == null) {
                                    activity.invalidateOptionsMenu();
                                }
                                // When the contact is unchecked
                            } else if (!isChecked && selectedContacts.contains(contact)) {
                                selectedContacts.remove(contact);
                                if (username == null) {
                                    activity.invalidateOptionsMenu();
                                }
                            }
                        }
                    }
                };
    }
}
