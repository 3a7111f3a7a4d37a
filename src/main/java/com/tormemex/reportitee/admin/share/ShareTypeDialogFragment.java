/*
 * Presents a single-choice dialog of three share types and reports the chosen one to the hosting
 * MainMenuActivity. An inner adapter draws each row with a title and icon. A click listener maps
 * the tapped row's position to a type string, hands it to onShareTypeSelected and closes the
 * dialog. Positions 0, 1 and 2 mean the same type in both the adapter and the listener, so the two
 * switches must be changed together.
 */
package com.tormemex.reportitee.admin.share;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.tormemex.reportitee.admin.MainMenuActivity;
import com.tormemex.reportitee.admin.R;

public class ShareTypeDialogFragment extends DialogFragment {

	/**
	 * Maps the tapped position to a type string, so a position outside 0 to 2 would pass null on.
	 * The host activity must be a MainMenuActivity, or the cast throws ClassCastException.
	 */
	private DialogInterface.OnClickListener shareTypeListener = new DialogInterface.OnClickListener() {
		@Override
		public void onClick(DialogInterface dialog, int which) {
			String type = null;
			switch (which) {
			case 0:
				type = "FTP";
				break;
			case 1:
				type = "NETIA";
				break;
			case 2:
				type = "BURLI";
				break;
			}
			((MainMenuActivity) getActivity()).onShareTypeSelected(type);
			// Dismissed only after the callback, so the choice is delivered before the dialog
			// closes.
			dismiss();
		}
	};

	public static ShareTypeDialogFragment newInstance() {
		Bundle args = new Bundle();
		ShareTypeDialogFragment fragment = new ShareTypeDialogFragment();
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Row 0 starts checked, but that only marks it; nothing reaches the activity until a row is
	 * tapped.
	 */
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		// Create the dialog.
		return new AlertDialog.Builder(getContext()).setTitle(R.string.share_type)
				.setSingleChoiceItems(new ShareTypeAdapter(), 0, shareTypeListener).create();
	}

	private class ShareTypeAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// Fixed at three rows, matching the cases in getView and in the click listener.
			return 3;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			if (convertView == null) {
				// Get the layout inflater
				LayoutInflater inflater = getActivity().getLayoutInflater();
				// Inflate the layout
				convertView = inflater.inflate(R.layout.list_item, parent, false);
			}

			TextView title = convertView.findViewById(R.id.title);
			ImageView icon = convertView.findViewById(R.id.icon);
			switch (position) {
			case 0:
				title.setText(R.string.ftp_type);
				icon.setImageResource(R.drawable.ftp_icon);
				break;
			case 1:
				title.setText(R.string.radio_assist);
				title.setEllipsize(TextUtils.TruncateAt.END);
				title.setLines(1);
				icon.setImageResource(R.drawable.netia_icon);
				break;
			case 2:
				title.setText(R.string.burli);
				title.setEllipsize(TextUtils.TruncateAt.END);
				title.setLines(1);
				icon.setImageResource(R.drawable.burli_icon);
				break;
			}

			return convertView;
		}

		/**
		 * Items and ids carry no data; the dialog works from row positions alone.
		 */
		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

	}
}
