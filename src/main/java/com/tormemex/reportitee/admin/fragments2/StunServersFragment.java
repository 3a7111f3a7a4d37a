/*
 * Shows the configuration's STUN servers as a list that can be reordered and checked, and keeps
 * config's server list in step with it. onCreateView restores config and the selection, reattaches
 * a delete dialog that survived recreation, and builds an ObjectDragAdapter of (index, server)
 * pairs. Ticking items fills selectedServers and swaps the menu from add to delete. Dragging
 * rewrites config's order from the adapter, and confirming the dialog removes the selected servers
 * and rebuilds the list.
 */
package com.tormemex.reportitee.admin.fragments2;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBar;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.sip.config.SipConfiguration;
import app.sip.config.SipStunServer;
import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;
import com.tormemex.reportitee.admin.dialog.MessageDialog;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class StunServersFragment extends Fragment {
    private SipConfiguration config;
    private boolean usingDefaults;

    /**
     * Servers with a ticked checkbox. The adapter gets this set, and it is saved across
     * recreation. Lookups and removal rely on SipStunServer's equals and hashCode.
     */
    private HashSet<SipStunServer> selectedServers = new HashSet<>();
    private ObjectDragAdapter adapter;
    /**
     * The open delete confirmation, if any. After recreation it is found again by its
     * MessageDialog tag, so its confirm button still reaches deleteListener.
     */
    private MessageDialog dialog;

    public static StunServersFragment newInstance(SipConfiguration config, boolean isUserAndUsingDefaults) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("CONFIG", config);
        bundle.putBoolean("IS_USER_AND_USING_DEFAULTS", isUserAndUsingDefaults);
        StunServersFragment fragment = new StunServersFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("CONFIG", config);
        outState.putSerializable("SELECTED", selectedServers);
    }

    @Override
    public void onStart() {
        super.onStart();

        getActivity().setTitle(R.string.stun_servers_label);

        ActionBar activityActionBar = ((MainMenuActivity) getActivity()).getSupportActionBar();
        if (activityActionBar != null) {
            activityActionBar.setDisplayHomeAsUpEnabled(true);
            activityActionBar.setDisplayShowHomeEnabled(true);
            activityActionBar.setDisplayShowTitleEnabled(true);
            activityActionBar.setDisplayUseLogoEnabled(false);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        if (!usingDefaults) {
            // With no adapter yet or nothing selected, the add item shows; otherwise the delete
            // item does. When usingDefaults is true, neither is inflated.
            if (adapter == null || selectedServers.size() == 0) {
                inflater.inflate(R.menu.add_stun_server, menu);
            } else {
                inflater.inflate(R.menu.delete, menu);
            }
        }

        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        if (savedInstanceState == null) {
            config = (SipConfiguration) getArguments().getSerializable("CONFIG");
        } else {
            config = (SipConfiguration) savedInstanceState.getSerializable("CONFIG");
            // The saved selection replaces the empty set built at field initialisation, before the
            // adapter receives it below.
            selectedServers = (HashSet<SipStunServer>) savedInstanceState.getSerializable("SELECTED");
        }
        usingDefaults = getArguments().getBoolean("IS_USER_AND_USING_DEFAULTS");

        dialog = (MessageDialog) getParentFragmentManager().findFragmentByTag("MessageDialog");
        if (dialog != null) {
            // A dialog restored by the fragment manager loses its listener, so it is set again
            // here.
            dialog.setConfirmListener(deleteListener);
        }

        final View view = inflater.inflate(R.layout.drag_list_layout, container, false);

        final DragListView dragListView = view.findViewById(R.id.drag_list_view);
        dragListView.getRecyclerView().setVerticalScrollBarEnabled(true);
        dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // A drop at the same position changes nothing. Otherwise the new order is read
                // from the adapter. The Integer in each pair is the index at build time and is not
                // used here.
                if (fromPosition != toPosition) {
                    ArrayList<SipStunServer> newServerOrder = new ArrayList<>();
                    for (Pair<Integer, SipStunServer> serverItem : adapter.getItemList()) {
                        newServerOrder.add(serverItem.second);
                    }
                    config.setStunServers(newServerOrder);
                }
            }
        });

        // Each server is paired with its current index, starting at 0.
        ArrayList<Pair<Integer, SipStunServer>> items = new ArrayList<>();
        List<SipStunServer> servers = config.getStunServers();
        for (int i = 0; i < servers.size(); i++) {
            items.add(new Pair<>(i, servers.get(i)));
        }
        dragListView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new ObjectDragAdapter(items, R.layout.drag_list_item_with_checkbox, R.id.reorder, false, selectedServers, usingDefaults,
                new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The checkbox tag holds its server. The menu is invalidated so that
                        // onCreateOptionsMenu chooses add or delete for the new selection.
                        SipStunServer server = (SipStunServer) buttonView.getTag();
                        getActivity().invalidateOptionsMenu();
                        if (isChecked) {
                            selectedServers.add(server);
                        } else {
                            selectedServers.remove(server);
                        }
                    }
                },
                new ObjectDragAdapter.ObjectSelectListener() {
                    @Override
                    public void onItemSelected(SipStunServer server) {
                        MainMenuActivity activity = (MainMenuActivity) getActivity();
                        activity.showStunServer(server, usingDefaults);
                    }
                });
        dragListView.setAdapter(adapter, true);
        dragListView.setCanDragHorizontally(false);
        // When usingDefaults is true, the list cannot be reordered.
        dragListView.setDragEnabled(!usingDefaults);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        MainMenuActivity activity = (MainMenuActivity) getActivity();

        // The blank server is appended to config before its editor opens, so it stays in the list
        // even if it is never filled in.
        if (item.getItemId() == R.id.add_stun_server) {
            SipStunServer newServer = new SipStunServer();
            config.getStunServers().add(newServer);
            activity.showStunServer(newServer, usingDefaults);
            return true;
        } else if (item.getItemId() == R.id.delete) {
            // More than one selected server uses the plural text with the count; for example, 3
            // selected puts 3 into the text. One selected server uses the single text.
            dialog = MessageDialog.newInstance(R.string.delete,
                    selectedServers.size() > 1
                        ? String.format(getString(R.string.delete_server_multi), selectedServers.size())
                        : getString(R.string.delete_server_single)
            );
            dialog.setConfirmListener(deleteListener);
            // The tag matches the lookup in onCreateView.
            dialog.show(getActivity().getSupportFragmentManager(), "MessageDialog");
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Runs when the dialog is confirmed. It removes every selected server from config by equality,
     * clears the selection and gives the adapter new pairs indexed from 0. For example, servers A,
     * B, C with B selected become (0,A), (1,C).
     */
    DialogInterface.OnClickListener deleteListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialogInterface, int button) {
            config.getStunServers().removeAll(selectedServers);
            selectedServers.clear();

            ArrayList<Pair<Integer, SipStunServer>> listCopy = new ArrayList<>();
            List<SipStunServer> servers = config.getStunServers();
            for (int i = 0; i < servers.size(); i++) {
                listCopy.add(new Pair<>(i, servers.get(i)));
            }
            adapter.setItemList(listCopy);
        }
    };
}
