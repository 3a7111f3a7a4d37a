/*
 * Shows the codecs held by MainMenuActivity as a list, with an icon and a name per row, and opens
 * a codec in the activity when its row is tapped. On the first resume, or whenever reloadNeeded is
 * set, it starts a LoadCodecListTask; otherwise it re-reads the activity's cached list.
 * onTaskResult handles load, save and add codec tasks. A dismissed, uncancelled task pulls the
 * current list from the activity, and any other outcome marks a reload for the next resume.
 * reloadNeeded survives recreation through the saved state bundle.
 */
package com.tormemex.reportitee.admin.codecs;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.ListFragment;

import app.model.TiePhoneContact;
import app.task.ProgressTask;
import app.task.TaskResultHandler;
import app.tasks.remote.LoadCodecListTask;
import app.ui.util.IconHelper;

import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;

import java.util.ArrayList;
import java.util.List;

public class CodecListFragment extends ListFragment implements TaskResultHandler {

    private MainMenuActivity activity;
    /**
     * The same list object the adapter shows, so a clicked position indexes it directly; null
     * until the activity supplies a list.
     */
    private ArrayList<TiePhoneContact> codecs;

    /**
     * True on first creation so the first onResume loads through LoadCodecListTask instead of
     * reading the cache.
     */
    Boolean reloadNeeded = true;

    private class CodecAdapter extends BaseAdapter {

        private List<TiePhoneContact> items;

        CodecAdapter(List<TiePhoneContact> items) {
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids come from each contact, which is what lets hasStableIds return true.
            return items.get(position).getId();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View v;
            // A view handed back by the list is reused; a row is inflated only when none is
            // offered.
            if (convertView == null) {
                LayoutInflater layoutInflater = getActivity().getLayoutInflater();
                v = layoutInflater.inflate(R.layout.list_item_with_checkbox, parent, false);
            } else {
                v = convertView;
            }

            TiePhoneContact codec = items.get(position);
            ((TextView) v.findViewById(R.id.title)).setText(items.get(position).getCodec().getName());
            ((ImageView) v.findViewById(R.id.icon)).setImageResource(IconHelper.getDeviceIcon(codec));
            // The shared row layout has a checkbox that this list never uses, so it is hidden on
            // every bind.
            v.findViewById(R.id.checkBox).setVisibility(View.GONE);

            return v;
        }

        @Override
        public boolean hasStableIds() {
            return true;
        }
    }

    /**
     * Factory method to get a new instance of this fragment
     */
    public static CodecListFragment newInstance() {

        Bundle args = new Bundle();

        CodecListFragment fragment = new CodecListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Refresh the adapter with data
     */
    private void refreshAdapter() {

        // Skips the update when the fragment is not attached to an activity, for example when a
        // task result arrives after it was removed.
        if (isAdded()) {

            BaseAdapter adapter;
            // A null list is shown as an empty adapter rather than keeping the previous rows.
            if (codecs == null) {
                adapter = new CodecAdapter(new ArrayList<TiePhoneContact>());
            } else {
                adapter = new CodecAdapter(codecs);
            }

            // A new adapter is built on every refresh instead of mutating the old one.
            setListAdapter(adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (reloadNeeded) {

            // Cleared before starting the task so a second resume does not start another load;
            // onTaskResult sets it again if the load does not complete.
            reloadNeeded = false;

            // Load the codec list
            LoadCodecListTask task = new LoadCodecListTask();
            activity.onTaskAttached(task);
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

        } else {

            // Uses the activity's cached list, for example when returning from a codec screen.
            codecs = ((MainMenuActivity) getActivity()).getCodecs();
            refreshAdapter();
        }
    }

    @Override
    public void onListItemClick(ListView l, View v, int position, long id) {

        TiePhoneContact codec = codecs.get(position);
        ((MainMenuActivity) getActivity()).showCodec(codec);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean("IS_RELOAD_NEEDED", reloadNeeded);
    }

    @Override
    public void onStart() {
        super.onStart();

        // Configure the title
        MainMenuActivity activity = (MainMenuActivity) getActivity();
        activity.setTitle(R.string.codecs);
        final androidx.appcompat.app.ActionBar actionBar = activity.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayShowHomeEnabled(true);
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setDisplayUseLogoEnabled(false);
        }

        // Set the mode to select multiple
        getListView().setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
    }

    @Override
    public void onTaskResult(ProgressTask task) {

        // Don't do anything if the activity was destroyed
        final MainMenuActivity activity = (MainMenuActivity) getActivity();

        if (activity != null) {

            // Any of these three tasks can change the activity's codec list, so each of them leads
            // to a refresh here.
            if (task instanceof LoadCodecListTask || task instanceof SaveCodecTask
                    || task instanceof AddCodecTask) {

                // Successful update, refresh the list
                if (task.isDismissed() && !task.isCancelled()) {
                    codecs = activity.getCodecs();
                } else {
                    // A failed or cancelled task keeps the old list and forces a fresh load at the
                    // next onResume.
                    reloadNeeded = true;
                }

                refreshAdapter();
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        // The host must be a MainMenuActivity; the cast below throws otherwise.
        super.onAttach(context);

        // Add a reference to the containing activity
        activity = (MainMenuActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.add_codec, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.admin_list_fragment, container, false);

        if (savedInstanceState != null) {
            // Restores the flag so a recreated fragment reloads only if the previous instance
            // still needed to.
            reloadNeeded = savedInstanceState.getBoolean("IS_RELOAD_NEEDED");
        }

        return v;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Remove reference to the (old) attaching activity
        activity = null;
    }
}
