/*
 * Shows a list of (id, resource-name) pairs as draggable rows, inflating the caller's row layout
 * and turning each name into display text through AppContext. Each pair's integer becomes the
 * row's stable id, which lets the drag library track rows while they move.
 */
package com.tormemex.reportitee.admin.fragments2;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.util.Pair;

import com.tormemex.reportit.app.AppContext;
import com.tormemex.reportitee.admin.R;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.List;

class DragTextAdapter extends DragItemAdapter<Pair<Integer, String>, DragTextAdapter.ItemViewHolder> {
    private int handleRes;
    private int layoutRes;
    private boolean hideHandle;

    DragTextAdapter(List<Pair<Integer, String>> list, int layoutRes, int handleRes, boolean hideHandle) {
        this.layoutRes = layoutRes;
        this.handleRes = handleRes;
        this.hideHandle = hideHandle;

        // Stable ids come from getUniqueItemId, so the first values in the list should be unique.
        setHasStableIds(true);
        setItemList(list);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);

        // The pair's second value is a string resource name, not the text shown.
        String itemText = AppContext.getStringByName(mItemList.get(position).second);
        holder.titleView.setText(itemText);

        // Tagging the row with its pair lets code holding only the view recover the item.
        holder.itemView.setTag(mItemList.get(position));
        holder.reorderHandle.setVisibility(hideHandle ? View.GONE : View.VISIBLE);
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutRes, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public long getUniqueItemId(int position) {
        // Unboxing means a null first value throws here.
        return mItemList.get(position).first.intValue();
    }

    class ItemViewHolder extends DragItemAdapter.ViewHolder {
        TextView titleView;
        ImageView reorderHandle;

        ItemViewHolder(final View itemView) {
            // handleRes names the view that starts a drag, and false turns off dragging by
            // long-pressing the whole row.
            super(itemView, handleRes, false);
            titleView = itemView.findViewById(R.id.title);
            reorderHandle = itemView.findViewById(R.id.reorder);
        }
    }
}
