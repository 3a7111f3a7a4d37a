/*
 * Shows a single-choice list of exactly two fixed rows, the blacklist entry title at position 0
 * and the whitelist entry title at position 1, under a title taken from the arguments. A tap goes
 * straight to the choice listener, with the row position as the which argument, so callers branch
 * on 0 or 1.
 */
package com.tormemex.reportitee.admin.fragments2;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.tormemex.reportitee.admin.R;

public class ListChoiceDialog extends DialogFragment {

    /**
     * Read when the dialog is built, so it has to be set before onCreateDialog runs. It is not
     * kept in saved state.
     */
    private DialogInterface.OnClickListener choiceListener;

    private class ChoiceAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Fixed at two rows. Changing the rows means updating this count and the switch in
            // getView together.
            return 2;
        }

        @Override
        public Object getItem(int pos) {
            // Rows carry no data object; the position alone identifies the choice.
            return null;
        }

        @Override
        public long getItemId(int pos) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Inflates a row only when no recycled view is passed in.
                convertView = getActivity().getLayoutInflater().inflate(R.layout.list_item, parent, false);
            }
            TextView textView = convertView.findViewById(R.id.title);
            ImageView imageView = convertView.findViewById(R.id.icon);
            // Rows show text only.
            imageView.setVisibility(View.GONE);
            switch (position) {
                case 0:
                    textView.setText(R.string.blacklist_entry_title);
                    break;
                case 1:
                    textView.setText(R.string.whitelist_entry_title);
                    break;
            }
            return convertView;
        }

    }

    public static ListChoiceDialog newInstance(int titleResId) {
        Bundle args = new Bundle();
        args.putInt("TITLE", titleResId);
        ListChoiceDialog fragment = new ListChoiceDialog();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        int titleResId = getArguments().getInt("TITLE");
        // Passing -1 leaves no row preselected.
        return new AlertDialog.Builder(getContext())
                .setTitle(titleResId)
                .setSingleChoiceItems(new ChoiceAdapter(), -1, choiceListener)
                .create();
    }

    public void setChoiceListener(DialogInterface.OnClickListener choiceListener) {
        this.choiceListener = choiceListener;
    }

}
