/*
 * Abstract base for a layout with two draggable lists, each with a header row binding. A subclass
 * passes the four views to the constructor, which stores them in public final fields that callers
 * read directly.
 */
package com.tormemex.reportitee.admin.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

import com.woxthebox.draglistview.DragListView;

public abstract class DragListsBinding extends ViewDataBinding {
    public final DragListView blackList;

    public final TextRowBinding blackListHeader;

    public final DragListView whiteList;

    public final TextRowBinding whiteListHeader;

    protected DragListsBinding(Object _bindingComponent, View _root, int _localFieldCount, DragListView blackList, TextRowBinding blackListHeader, DragListView whiteList, TextRowBinding whiteListHeader) {
        super(_bindingComponent, _root, _localFieldCount);
        this.blackList = blackList;
        this.blackListHeader = blackListHeader;
        this.whiteList = whiteList;
        this.whiteListHeader = whiteListHeader;
    }
}
