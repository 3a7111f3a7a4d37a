/*
 * Lists user accounts under alphabetical section headers and lets the user open an account, tick
 * accounts and delete them after a confirmation dialog. On a reload, onResume starts a licence
 * type task and a user list task. The licence result sets isDeleteAllowed, which shows or hides
 * the row checkboxes. The user list result sets users, from which refreshList fills
 * UserAccountAdapter and buildSectionIndex builds the headers. Placeholder, deleted and admin@
 * accounts are left out of the list, but any placeholder or deleted account sets
 * hasUnusedLicences, which makes the menu offer add_user. selectedUsers is shared by the row
 * checkboxes, the menu choice and the delete task, and is saved with the flags across recreation.
 */
package com.tormemex.reportitee.admin.users;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.ListFragment;

import app.model.LicenseType;
import app.model.UserAccount;
import app.task.ProgressTask;
import app.task.TaskResultHandler;
import shared.core.widget.section.SectionedListAdapter;
import shared.core.widget.section.SectionedListAdapter.Section;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;
import com.tormemex.reportitee.admin.dialog.MessageDialog;

import java.util.ArrayList;

public class UserAccountsListFragment extends ListFragment implements TaskResultHandler {

    /**
     * Holds only the listed accounts; the list view shows sectionAdapter, which wraps this
     * adapter.
     */
    private UserAccountAdapter adapter;
    private MessageDialog messageDialog;
    private SectionedListAdapter sectionAdapter;
    /**
     * Full list from the activity's cache, including hidden accounts; null until a load or a cache
     * read.
     */
    private ArrayList<UserAccount> users;

    /**
     * Set by refreshList when any placeholder or deleted account exists.
     */
    private boolean hasUnusedLicences = false;
    /**
     * False until the licence type is known, which keeps row checkboxes hidden.
     */
    private boolean isDeleteAllowed = false;
    private boolean isReloadNeeded = true;

    /**
     * Accounts ticked in the list, kept without duplicates; replaced by the saved list on
     * recreation.
     */
    private ArrayList<UserAccount> selectedUsers = new ArrayList<>();

    // Builds the section headers from the first letter of each user name
    private Section[] buildSectionIndex() {

        // The skip filter below must match refreshList's, because i counts only listed accounts
        // and therefore is the adapter position where each section starts.
        ArrayList<Section> sections = new ArrayList<Section>();
        char[] firstLetter = new char[1];
        char lastLetter = '\0';
        boolean hasDigits = false;
        int i = 0;

        if (users != null) {
            for (UserAccount user : users) {

                if (user.getPlaceholder() || user.getUserName().startsWith("admin@") || user.getDeletedAccount()) {
                    continue;
                }

                // Takes the upper-cased first character; an empty user name would make getChars
                // throw StringIndexOutOfBoundsException.
                user.getUserName().toUpperCase().getChars(0, 1, firstLetter, 0);

                // The first letter has changed
                if (firstLetter[0] != lastLetter) {

                    // First non-alpha char gets a "#"
                    if (!Character.isLetter(firstLetter[0]) && !hasDigits) {
                        // All accounts starting with a non-letter share one "#" section, opened at
                        // the first such account; later non-letters add nothing and leave
                        // lastLetter as it was. For example, alice, amy, bob, 1x gives A at 0, B
                        // at 2 and # at 3.
                        hasDigits = true;
                        lastLetter = firstLetter[0];
                        sections.add(new Section(i, "#"));
                    }

                    // Create a section for alphabeticals
                    else if (Character.isLetter(firstLetter[0])) {
                        lastLetter = firstLetter[0];
                        // A header starts only when the letter differs from the previous one, so a
                        // run of the same letter shares one header, and a letter that recurs after
                        // a different one gets a second header.
                        sections.add(new Section(i, String.copyValueOf(firstLetter).toUpperCase()));
                    }
                }

                i++;
            }
        }

        // Create the appropriate array
        return sections.toArray(new Section[sections.size()]);
    }

    private DialogInterface.OnClickListener deleteClickListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {

            // Runs only when the user confirms MessageDialog.
            deleteSelectedUsers();

        }
    };


    /**
     * Executes the delete task on the selected userAccounts
     */
    private void deleteSelectedUsers() {

        DeleteUsersTask task = new DeleteUsersTask();
        ((MainMenuActivity) getActivity()).onTaskAttached(task);
        // The task gets an array copy of the current selection, so later ticks do not change which
        // accounts it receives.
        task.execute(selectedUsers.toArray(new UserAccount[selectedUsers.size()]));
    }

    /**
     * Factory method to get a new instance of this fragment
     */
    public static UserAccountsListFragment newInstance() {

        Bundle args = new Bundle();

	/*
	 * Create the fragment
	 */
        UserAccountsListFragment fragment = new UserAccountsListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Repopulates the adapter with data
     */
    private void refreshList() {

        if (isAdded()) {

            // With no users yet, the rows already on screen are left as they are.
            if(users == null) {
                return;
            }

            adapter.clear();
            // Sections are emptied before the adapter is refilled, then rebuilt from the same
            // users below.
            sectionAdapter.setSections(new Section[]{});
            hasUnusedLicences = false;
            for (UserAccount user : users) {

                if (!user.getPlaceholder() && !user.getUserName().startsWith("admin@")
                        && !user.getDeletedAccount()) {
                    adapter.add(user);
                }

                // Placeholder and deleted accounts count as free licences even though they are not
                // listed.
                if (user.getDeletedAccount() || user.getPlaceholder()) {
                    hasUnusedLicences = true;
                }
            }

            sectionAdapter.setSections(buildSectionIndex());
            getListView().setAdapter(sectionAdapter);
            setListShown(true);

            // Enable fast scroll and the scrolling cache
            ListView lv = getListView();
            lv.setFastScrollEnabled(true);
            lv.setScrollingCacheEnabled(true);

            // After the data change the menu is rebuilt below, so add_user follows the new
            // hasUnusedLicences.
            adapter.notifyDataSetChanged();

	    /*
	     * Redraw the menu
	     */
            getActivity().invalidateOptionsMenu();
        }
    }

    private void confirmDelete() {

        // Tagged "MessageDialog" so onCreate can find a dialog that survived recreation and
        // reattach deleteClickListener.
        messageDialog = MessageDialog.newInstance(R.string.delete_warning_title,
                getString(R.string.delete_wwarning_message));
        messageDialog.setConfirmListener(deleteClickListener);
        messageDialog.show(getFragmentManager(), "MessageDialog");
    }

    @Override
    public void onResume() {
        super.onResume();

        if (isReloadNeeded) {

            // Cleared before starting both tasks; onTaskResult sets it again when a task does not
            // complete normally.
            isReloadNeeded = false;

            // Retrieve the license types
            LicenceTypeTask licenceTypeTask = new LicenceTypeTask();
            ((MainMenuActivity) getActivity()).onTaskAttached(licenceTypeTask);
            licenceTypeTask.execute();

            // Retrieve the user list
            UserListTask userListTask = new UserListTask();
            ((MainMenuActivity) getActivity()).onTaskAttached(userListTask);
            userListTask.execute();

        } else {

            // Refresh using cache
            MainMenuActivity activity = (MainMenuActivity) getActivity();
            // Uses the activity's cached accounts, for example when returning from an account
            // screen.
            users = activity.getUserAccounts();
            refreshList();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        // The clicked position belongs to sectionAdapter, which the list shows, and is mapped
        // through its getItemPosition to an index into adapter.
        UserAccount selected = adapter.getItem(sectionAdapter.getItemPosition(position));
        ((MainMenuActivity) getActivity()).showUserAccount(selected);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("HAS_UNUSED_LICENCES", hasUnusedLicences);
        outState.putBoolean("IS_DELETE_ALLOWED", isDeleteAllowed);
        outState.putBoolean("IS_RELOAD_NEEDED", isReloadNeeded);
        // ArrayList is Serializable, so the selection is stored whole and restored in onCreate.
        outState.putSerializable("SELECTED_ITEMS", selectedUsers);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Set the mode to select multiple
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);

        getActivity().setTitle(R.string.user_accounts_title);
        final androidx.appcompat.app.ActionBar actionBar = ((MainMenuActivity) getActivity()).getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
        }

        // Set the section adapter
        setListAdapter(sectionAdapter);

        // The section adapter set just above was created in onCreate; the list is shown at once
        // and stays empty until refreshList fills it.
        setListShownNoAnimation(true);
    }

    @Override
    public void onTaskResult(ProgressTask task) {

        // Don't do anything if the activity was destroyed
        final MainMenuActivity activity = (MainMenuActivity) getActivity();

        if (activity != null) {

            if (task instanceof LicenceTypeTask) {

                // A cancelled licence lookup closes the screen by popping back to, and including,
                // the "UserAccountsListFragment" entry; otherwise delete is allowed for every
                // licence type except SINGLE_USER_REPORTER_LICENSE.
                if (task.isCancelled()) {
                    getActivity().getSupportFragmentManager().popBackStack("UserAccountsListFragment",
                            FragmentManager.POP_BACK_STACK_INCLUSIVE);
                } else {

                    // Reload next time if the task was not dismissed
                    if (!task.isDismissed()) {
                        // Not dismissed means the lookup did not finish, so the next resume tries
                        // again.
                        isReloadNeeded = true;
                    }

                    // Deleting is not allowed with a single user licence
                    isDeleteAllowed = ((LicenseType) task.getResult() != LicenseType.SINGLE_USER_REPORTER_LICENSE);
                }

            } else if (task instanceof UserListTask) {

                // Successful update, refresh the list
                if (task.isDismissed() && !task.isCancelled()) {

                    users = activity.getUserAccounts();
                    // The old selection may name accounts that have changed, so it is cleared
                    // before the rows are rebuilt.
                    selectedUsers.clear();
                    refreshList();
                } else {
                    isReloadNeeded = true;
                }

            } else if (task instanceof DeleteUsersTask) {

                // Successful delete, refresh the list
                if (task.isDismissed()) {

                    // Reads the activity's cached accounts after the delete and drops the
                    // selection, so refreshList's menu rebuild removes the delete item.
                    users = activity.getUserAccounts();
                    selectedUsers.clear();
                    refreshList();
                }

            } else if (task instanceof CreateUserTask) {

                // Successful create, reload the cached users
                if (task.isDismissed()) {
                    // Rows are not redrawn here; the new users appear once refreshList runs, for
                    // example from the next onResume that uses the cache.
                    users = activity.getUserAccounts();
                    selectedUsers.clear();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);

        // Configure the adapter
        adapter = new UserAccountAdapter(getActivity());
        // Both adapters are made here, before onStart hands sectionAdapter to the list; the
        // section adapter draws headers with section_header and takes its items from adapter.
        sectionAdapter = new SectionedListAdapter(getActivity(), R.layout.section_header, adapter);

        // A confirmation dialog restored after recreation still holds the old instance's listener,
        // so this instance's deleteClickListener is attached.
        messageDialog = (MessageDialog) getFragmentManager().findFragmentByTag("MessageDialog");
        if (messageDialog != null) {
            messageDialog.setConfirmListener(deleteClickListener);
        }

        // Restore the saved state
        if (savedInstanceState != null) {
            hasUnusedLicences = savedInstanceState.getBoolean("HAS_UNUSED_LICENCES");
            isDeleteAllowed = savedInstanceState.getBoolean("IS_DELETE_ALLOWED");
            isReloadNeeded = savedInstanceState.getBoolean("IS_RELOAD_NEEDED");
            // The saved selection replaces the empty list, so ticked rows and the delete menu
            // survive recreation.
            selectedUsers = (ArrayList<UserAccount>) savedInstanceState.getSerializable("SELECTED_ITEMS");
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);

        // Get the appropriate menu res to inflate
        int menuId = -1;

        // If there are unused licences, inflate the add menu
        if (hasUnusedLicences && selectedUsers.size() == 0) {
            menuId = R.menu.add_user;
        }

        // Selection has been made, inflate delete menu
        else if (selectedUsers.size() > 0) {
            menuId = R.menu.delete;
        }

        if (menuId > -1) {
            inflater.inflate(menuId, menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Confirm deletion of the selected users
        if (item.getItemId() == R.id.delete) {

            // Deletion waits for confirmation in MessageDialog, whose listener then starts the
            // task.
            confirmDelete();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    private class UserAccountAdapter extends ArrayAdapter<UserAccount> {

        UserAccountAdapter(Context context) {
            // Rows use list_item_with_detail with text1 as the default text view, although getView
            // binds every row itself.
            super(context, R.layout.list_item_with_detail, R.id.text1);
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }

        @Override
        public long getItemId(int position) {

            UserAccount ua = getItem(position);
            if (ua == null) {
                // A missing item is reported as a RuntimeException with the system_error text
                // instead of returning an id.
                throw new RuntimeException(AppContext.getString(R.string.system_error));
            } else {
                return ua.getId();
            }
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            UserAccount userAccount = getItem(position);
            if (userAccount == null) {
                throw new RuntimeException(AppContext.getString(R.string.system_error));
            }

            View view;
            if (convertView == null) {
                LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                view = layoutInflater.inflate(R.layout.list_item_with_detail, parent, false);
            } else {
                view = convertView;
            }

            TextView title = view.findViewById(R.id.text1);
            TextView detail = view.findViewById(R.id.detail);

            String name = userAccount.getUserName();
            // Only the part before "@" is shown, so "bob@domain" shows "bob"; a name starting with
            // "@" has index 0 and is kept whole.
            if (name.indexOf("@") > 0) {
                name = name.substring(0, name.indexOf("@"));
            }

            title.setText(name);

            // The detail text is cleared for enabled accounts because a recycled row may still
            // show the disabled label.
            if (!userAccount.getEnabled()) {
                detail.setText(getString(R.string.disabled));
            } else {
                detail.setText("");
            }

            CheckBox checkBox = view.findViewById(R.id.checkBox);

            checkBox.setVisibility(isDeleteAllowed ? View.VISIBLE : View.GONE);
            // The tag is set before setChecked, so on a recycled row the old listener, which still
            // fires on setChecked, reads this row's account and finds the selection already
            // matching.
            checkBox.setTag(userAccount);

            // Set the checkbox state
            if (selectedUsers.contains(userAccount)) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }

            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    UserAccount userAccount = (UserAccount) buttonView.getTag();
                    if (isChecked) {
                        // The contains checks keep the selection free of duplicates and make
                        // repeated check events harmless.
                        if (!selectedUsers.contains(userAccount)) {
                            selectedUsers.add(userAccount);
                        }
                    } else {
                        if (selectedUsers.contains(userAccount)) {
                            selectedUsers.remove(userAccount);
                        }
                    }

                    // Rebuilding the menu switches between add_user and delete as the selection
                    // empties or fills.
                    getActivity().invalidateOptionsMenu();
                }
            });

            return view;
        }
    }
}
