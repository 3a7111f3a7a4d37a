/*
 * Adapter for a drag-to-reorder list of SIP STUN servers, each paired with an integer that serves
 * as the row's stable id. Each row shows host:port, a checkbox ticked according to a set of
 * checked servers, and a reorder handle; hideCheckBox hides the checkbox and handle together. The
 * checkbox tag holds the row's server and the row view's tag holds the whole id-server pair.
 * Checkbox changes go to the caller's listener and row clicks go to the select listener.
 */
package com.tormemex.reportitee.admin.fragments2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import app.sip.config.SipStunServer;

import com.tormemex.reportitee.admin.R;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.List;
import java.util.Set;

class ObjectDragAdapter extends DragItemAdapter<Pair<Integer, SipStunServer>, ObjectDragAdapter.ObjectViewHolder> {

    private int layoutResId;
    private int grabHandleId;
    /**
     * Looked up on every bind and not changed here. To change the ticks, the caller updates the
     * set and rebinds the rows.
     */
    private Set<SipStunServer> checkedItems;
    private boolean dragOnLongPress;
    private boolean hideCheckBox;
    private ObjectSelectListener selectListener;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    ObjectDragAdapter(List<Pair<Integer, SipStunServer>> list, int layoutId, int grabHandleId,
                      boolean dragOnLongPress, Set<SipStunServer> checkedItems, boolean hideCheckBox,
                      CompoundButton.OnCheckedChangeListener checkedChangeListener,
                      ObjectSelectListener selectListener) {
        super();
        this.layoutResId = layoutId;
        this.grabHandleId = grabHandleId;
        this.dragOnLongPress = dragOnLongPress;
        this.checkedItems = checkedItems;
        this.checkedChangeListener = checkedChangeListener;
        this.hideCheckBox = hideCheckBox;
        this.selectListener = selectListener;
        // Stable ids are the pair's integer, returned by getUniqueItemId.
        setHasStableIds(true);
        setItemList(list);
    }

    @Override
    public void onBindViewHolder(ObjectViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        SipStunServer item = mItemList.get(position).second;
        holder.item = item;
        // A null host shows as empty, so a server with no host and port 3478 reads ":3478".
        String host = item.getHost() == null ? "" : item.getHost();
        holder.titleView.setText(host + ":" + item.getPort());
        holder.checkBox.setTag(item);
        holder.checkBox.setChecked(checkedItems.contains(item));
        holder.checkBox.setOnCheckedChangeListener(checkedChangeListener);
        holder.itemView.setTag(mItemList.get(position));
        holder.checkBox.setVisibility(hideCheckBox ? View.GONE : View.VISIBLE);
        holder.reorderHandle.setVisibility(hideCheckBox ? View.GONE : View.VISIBLE);
    }

    @Override
    public long getUniqueItemId(int position) {
        // The pair's integer is the stable id, so each integer is expected to be distinct within
        // the list.
        return mItemList.get(position).first.intValue();
    }

    @Override
    public ObjectDragAdapter.ObjectViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new ObjectDragAdapter.ObjectViewHolder(view);
    }

    class ObjectViewHolder extends DragItemAdapter.ViewHolder {
        TextView titleView;
        CheckBox checkBox;
        ImageView reorderHandle;
        SipStunServer item;

        ObjectViewHolder(final View itemView) {
            // Passes the grab handle id and dragOnLongPress to the library view holder, which uses
            // them to decide how a drag starts.
            super(itemView, grabHandleId, dragOnLongPress);
            titleView = itemView.findViewById(R.id.title);
            checkBox = itemView.findViewById(R.id.checkBox);
            reorderHandle = itemView.findViewById(R.id.reorder);
        }

        @Override
        public void onItemClicked(View view) {
            // item was set in onBindViewHolder, so a click reports the server this row currently
            // shows.
            selectListener.onItemSelected(item);
        }
    }

    interface ObjectSelectListener {
        void onItemSelected(SipStunServer item);
    }

}
