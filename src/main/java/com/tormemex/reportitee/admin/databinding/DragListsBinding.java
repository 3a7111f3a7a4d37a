package com.tormemex.reportitee.admin.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.woxthebox.draglistview.DragListView;

public abstract class DragListsBinding extends ViewDataBinding {
    public final DragListView firstDragList;

    public final TextRowBinding firstHeader;

    public final DragListView secondDragList;

    public final TextRowBinding secondHeader;

    protected DragListsBinding(Object _bindingComponent, View _root, int _localFieldCount, DragListView firstDragList, TextRowBinding firstHeader, DragListView secondDragList, TextRowBinding secondHeader) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstDragList = firstDragList;
        this.firstHeader = firstHeader;
        this.secondDragList = secondDragList;
        this.secondHeader = secondHeader;
    }
}
