/*
 * Adapter for a drag-to-reorder list of strings, each paired with an integer that serves as the
 * row's stable id. Each row shows the string, a checkbox ticked according to a set of checked
 * strings, and a reorder handle; hideCheckBox hides the checkbox and handle together. The checkbox
 * tag holds the string and the row view's tag holds the whole pair. Checkbox changes go to the
 * caller's listener and row clicks go to the select listener.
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

import com.tormemex.reportitee.admin.R;
import com.woxthebox.draglistview.DragItemAdapter;

import java.util.List;
import java.util.Set;

class StringDragAdapter extends DragItemAdapter<Pair<Integer, String>, StringDragAdapter.StringViewHolder> {

    private int layoutResId;
    private int grabHandleId;
    /**
     * Looked up on every bind and not changed here. The caller updates it and rebinds to change
     * the ticks.
     */
    private Set<String> checkedItems;
    private boolean hideCheckBox;
    private StringSelectListener selectListener;
    private CompoundButton.OnCheckedChangeListener checkedChangeListener;

    StringDragAdapter(List<Pair<Integer, String>> list, int layoutId, int grabHandleId,
                      Set<String> checkedItems, boolean hideCheckBox,
                      CompoundButton.OnCheckedChangeListener checkedChangeListener,
                      StringSelectListener selectListener) {
        super();
        this.layoutResId = layoutId;
        this.grabHandleId = grabHandleId;
        this.checkedItems = checkedItems;
        this.checkedChangeListener = checkedChangeListener;
        this.hideCheckBox = hideCheckBox;
        this.selectListener = selectListener;
        setHasStableIds(true);
        setItemList(list);
    }

    @Override
    public void onBindViewHolder(StringViewHolder holder, int position) {
        super.onBindViewHolder(holder, position);
        String item = mItemList.get(position).second;
        holder.item = item;
        holder.titleView.setText(item);
        holder.checkBox.setTag(item);
        holder.checkBox.setChecked(checkedItems.contains(item));
        holder.checkBox.setOnCheckedChangeListener(checkedChangeListener);
        // The row tag is the whole pair, so code holding the view can recover both the id and the
        // string.
        holder.itemView.setTag(mItemList.get(position));
        holder.checkBox.setVisibility(hideCheckBox ? View.GONE : View.VISIBLE);
        holder.reorderHandle.setVisibility(hideCheckBox ? View.GONE : View.VISIBLE);
    }

    @Override
    public StringViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        return new StringViewHolder(view);
    }

    @Override
    public long getUniqueItemId(int position) {
        // The pair's integer is the stable id, so each integer is expected to be distinct within
        // the list.
        return mItemList.get(position).first.intValue();
    }

    class StringViewHolder extends DragItemAdapter.ViewHolder {
        TextView titleView;
        CheckBox checkBox;
        ImageView reorderHandle;
        String item;

        StringViewHolder(final View itemView) {
            // Long-press dragging is off here, so the library starts a drag from the grab handle
            // view.
            super(itemView, grabHandleId, false);
            titleView = itemView.findViewById(R.id.title);
            checkBox = itemView.findViewById(R.id.checkBox);
            reorderHandle = itemView.findViewById(R.id.reorder);
        }

        @Override
        public void onItemClicked(View view) {
            // Reports the string bound to this row in onBindViewHolder.
            selectListener.onItemSelected(item);
        }
    }

    interface StringSelectListener {
        void onItemSelected(String name);
    }

}
