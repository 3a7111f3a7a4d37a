/*
 * Lets the user reorder the comma-separated codec order of a SipConfiguration by dragging.
 * onCreateView splits the order into a mutable list and shows it through showDragList. On each
 * drop, the list is joined back into the configuration. onSaveInstanceState keeps that edited
 * configuration, so a recreated fragment shows the latest order. AnswerListsFragment also uses
 * items and showDragList for its lists.
 */
package com.tormemex.reportitee.admin.fragments2;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.util.Pair;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;

import app.sip.config.SipConfiguration;
import com.tormemex.reportitee.admin.R;
import com.woxthebox.draglistview.DragItemAdapter;
import com.woxthebox.draglistview.DragListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The order in which SIP calls offer the codecs (SipConfiguration.codecOrder), changed by dragging.
 */
public class SipEncoderOrderFragment extends Fragment {
    private SipConfiguration config;

    public static SipEncoderOrderFragment newInstance(SipConfiguration config, boolean isUserAndUsingDefaults) {
        Bundle bundle = new Bundle();
        bundle.putSerializable("CONFIG", config);
        bundle.putBoolean("IS_USER_AND_USING_DEFAULTS", isUserAndUsingDefaults);
        SipEncoderOrderFragment fragment = new SipEncoderOrderFragment();
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the edited configuration rather than the argument, so drags made before recreation
        // are kept.
        outState.putSerializable("CONFIG", config);
    }

    @Override
    public void onStart() {
        super.onStart();
        getActivity().setTitle(R.string.settings_sip_encoder_order);
    }

    /** @return the entries as the items of a drag list, each with its first position as id */
    static ArrayList<Pair<Integer, String>> items(List<String> entries) {
        // For ["PCMA","G722"] this gives (0,"PCMA") and (1,"G722"); each id stays with its text as
        // items move.
        ArrayList<Pair<Integer, String>> items = new ArrayList<>();
        for (int i = 0; i < entries.size(); i++) {
            items.add(new Pair<>(i, entries.get(i)));
        }
        return items;
    }

    /** Shows the adapter's items; unless using the defaults, a drag puts the entries in the new order, then runs reordered. */
    static void showDragList(DragListView dragListView, final DragItemAdapter<Pair<Integer, String>, ?> adapter, boolean usingDefaults,
                             final List<String> entries, final Runnable reordered) {
        dragListView.setLayoutManager(new LinearLayoutManager(dragListView.getContext()));
        dragListView.setAdapter(adapter, true);
        dragListView.setCanDragHorizontally(false);
        dragListView.setDragEnabled(!usingDefaults);
        dragListView.setDragListListener(new DragListView.DragListListenerAdapter() {
            @Override
            public void onItemDragEnded(int fromPosition, int toPosition) {
                // Rebuilds entries from the adapter's current order, changing the caller's list
                // object in place, so entries must be mutable.
                entries.clear();
                for (Pair<Integer, String> item : adapter.getItemList()) {
                    entries.add(item.second);
                }
                reordered.run();
            }
        });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved state takes precedence over the arguments once it exists; the defaults flag always
        // comes from the arguments.
        config = (SipConfiguration) (savedInstanceState == null ? getArguments() : savedInstanceState).getSerializable("CONFIG");
        boolean usingDefaults = getArguments().getBoolean("IS_USER_AND_USING_DEFAULTS");

        // Wrapped in an ArrayList because the list from Arrays.asList cannot be cleared. An empty
        // order splits into one empty entry. Dragging the last of "PCMA,G722,OPUS" to the top
        // saves "OPUS,PCMA,G722".
        final List<String> codes = new ArrayList<>(Arrays.asList(config.getCodecOrder().split(",")));
        View view = inflater.inflate(R.layout.drag_list_layout, container, false);
        showDragList(view.findViewById(R.id.drag_list_view),
                new DragTextAdapter(items(codes), R.layout.settings_drag_list_item, R.id.reorder, usingDefaults),
                usingDefaults, codes, () -> config.setCodecOrder(TextUtils.join(",", codes)));
        return view;
    }
}
