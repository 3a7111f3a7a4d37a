/*
 * Binds a layout with two drag lists, each under an included section header row, into
 * DragListsBinding. Its two headers are nested bindings, and invalidateAll, executeBindings and
 * hasPendingBindings each forward to them. A rebind of this layout therefore also refreshes both
 * headers, and a pending header keeps the whole binding pending.
 */
package com.tormemex.reportitee.admin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tormemex.reportitee.admin.R;
import com.woxthebox.draglistview.DragListView;

public class ListsBinding extends DragListsBinding {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new IncludedLayouts(5);
        // The root (slot 0) includes two section_header layouts, placed in slots 1 and 2, and the
        // whiteList and blackList views take slots 3 and 4, which gives 5 slots in all.
        sIncludes.setIncludes(0, new String[]{"section_header", "section_header"}, new int[]{1, 2}, new int[]{R.layout.section_header, R.layout.section_header});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.whiteList, 3);
        sViewsWithIds.put(R.id.blackList, 4);
    }

    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public ListsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }

        // Runs any pending work on both headers after this binding's own flag is cleared.
        ViewDataBinding.executeBindingsOn(whiteListHeader);
        ViewDataBinding.executeBindingsOn(blackListHeader);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        // The own flag is checked first, and the headers are asked only when it is clear.
        if (whiteListHeader.hasPendingBindings()) {
            return true;
        } else if (blackListHeader.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Sets a single bit, and any nonzero value makes hasPendingBindings return true.
            mDirtyFlags = 4L;
        }

        whiteListHeader.invalidateAll();
        blackListHeader.invalidateAll();
        requestRebind();
    }

    private ListsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The array order differs from the argument order: blackList comes from slot 4,
        // blackListHeader from slot 2, whiteList from slot 3 and whiteListHeader from slot 1.
        super(bindingComponent, root, 2, (DragListView)bindings[4], (TextRowBinding)bindings[2], (DragListView)bindings[3], (TextRowBinding)bindings[1]);
        // Registers each header as contained in this binding, reading the header fields that super
        // has just assigned.
        setContainedBinding(blackListHeader);
        rootLayout = (LinearLayout)bindings[0];
        rootLayout.setTag(null);
        setContainedBinding(whiteListHeader);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
