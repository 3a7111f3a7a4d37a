/*
 * Edits the answer white list and black list of one SettingsStore, taken from MainMenuActivity as
 * either the defaults or a named user's settings. Each list is shown as a checkable drag list
 * through SipEncoderOrderFragment's helpers, and checking entries fills a selection set. The
 * options menu offers add while both sets are empty and delete otherwise. Add asks which list
 * through ListChoiceDialog, then for the text in an AlertDialog. Every change writes into the
 * lists the store returns and redraws both through showLists. On the defaults the lists are
 * read-only and no menu appears.
 */
package com.tormemex.reportitee.admin.fragments2;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import app.model.SettingsStore;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;
import com.tormemex.reportitee.admin.databinding.ListsBinding;
import com.woxthebox.draglistview.DragListView;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * The callers whose SIP calls are always (white list) or never (black list) answered: add, delete, reorder.
 */
public class AnswerListsFragment extends Fragment {
    private SettingsStore settings;
    private boolean usingDefaults;
    private ListsBinding binding;
    /**
     * Entries checked for deletion, held by their text; the adapters read these sets to show the
     * checks. Delete removes every occurrence of each string, so two equal entries both go.
     */
    private HashSet<String> selectedWhitelist = new HashSet<>();
    private HashSet<String> selectedBlacklist = new HashSet<>();

    public static AnswerListsFragment newInstance(boolean isUserAndUsingDefaults, String username) {
        Bundle bundle = new Bundle();
        bundle.putBoolean("IS_USER_AND_USING_DEFAULTS", isUserAndUsingDefaults);
        bundle.putString("USERNAME", username);
        AnswerListsFragment fragment = new AnswerListsFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Builds a new adapter on each redraw, with ids taken from each entry's position (see items);
     * the selection set is passed in, so checks survive the redraw. The empty reorder callback is
     * enough because a drag already rewrites entries in place.
     */
    private void showList(DragListView dragListView, List<String> entries, final Set<String> selected) {
        StringDragAdapter adapter = new StringDragAdapter(SipEncoderOrderFragment.items(entries), R.layout.drag_list_item_with_checkbox, R.id.reorder,
                selected, usingDefaults,
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            selected.add((String) buttonView.getTag());
                        } else {
                            selected.remove(buttonView.getTag());
                        }
                        // Rebuilds the menu so it switches between add and delete as the selection
                        // fills or empties.
                        getActivity().invalidateOptionsMenu();
                    }
                },
                new StringDragAdapter.StringSelectListener() {
                    @Override
                    public void onItemSelected(String name) {
                    }
                });
        SipEncoderOrderFragment.showDragList(dragListView, adapter, usingDefaults, entries, () -> { });
    }

    private void showLists() {
        showList(binding.whiteList, settings.getAnswerWhitelist(), selectedWhitelist);
        showList(binding.blackList, settings.getAnswerBlacklist(), selectedBlacklist);
        getActivity().invalidateOptionsMenu();
    }

    /** Asks for the entry to add to the list. */
    private void addEntry(final boolean whitelist) {
        final EditText entry = new EditText(getContext());
        entry.setHint(R.string.settings_answer_list_entry_hint);
        entry.setSingleLine(true);
        new AlertDialog.Builder(getContext())
                .setTitle(whitelist ? R.string.whitelist_entry_title : R.string.blacklist_entry_title)
                .setView(entry)
                .setNegativeButton(android.R.string.cancel, null)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Whitespace is trimmed and a blank entry adds nothing; duplicates are not
                        // checked, so the same text can be added twice.
                        String text = entry.getText().toString().trim();
                        if (!text.isEmpty()) {
                            (whitelist ? settings.getAnswerWhitelist() : settings.getAnswerBlacklist()).add(text);
                            showLists();
                        }
                    }
                })
                .show();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(R.string.settings_answer_lists);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        MainMenuActivity activity = (MainMenuActivity) getActivity();
        usingDefaults = getArguments().getBoolean("IS_USER_AND_USING_DEFAULTS");
        String username = getArguments().getString("USERNAME");
        // With no user name the defaults are edited even when the flag is false; both values come
        // from the arguments, so they hold across recreation.
        settings = usingDefaults || username == null ? activity.getDefaultSettings() : activity.getUserSettings(username);

        binding = DataBindingUtil.inflate(inflater, R.layout.sip_answer_whitelist_blacklist, container, false);
        binding.whiteListHeader.textView.setText(R.string.settings_whitelist_header);
        binding.blackListHeader.textView.setText(R.string.settings_blacklist_header);
        showLists();
        return binding.getRoot();
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        if (!usingDefaults) {
            // Add is only offered when nothing is selected, so a new entry never arrives while
            // checks are pending.
            inflater.inflate(selectedWhitelist.isEmpty() && selectedBlacklist.isEmpty() ? R.menu.settings_add_entry : R.menu.delete, menu);
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        if (item.getItemId() == R.id.settings_add_entry) {
            ListChoiceDialog dialog = ListChoiceDialog.newInstance(R.string.settings_answer_list_add);
            dialog.setChoiceListener(new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface choice, int position) {
                    choice.dismiss();
                    // the dialog lists the black list first
                    addEntry(position == 1);
                }
            });
            dialog.show(getParentFragmentManager(), "ListChoiceDialog");
            return true;
        } else if (item.getItemId() == R.id.delete) {
            settings.getAnswerWhitelist().removeAll(selectedWhitelist);
            settings.getAnswerBlacklist().removeAll(selectedBlacklist);
            // The selection is emptied after removal so the redraw shows no checks and the menu
            // returns to add.
            selectedWhitelist.clear();
            selectedBlacklist.clear();
            showLists();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
