/*
 * Binds a layout with a LinearLayout root to the views of its base binding class. A static table
 * gives five view ids slots 1 to 5, mapBindings fills a six-slot array whose slot 0 is the root,
 * and the private constructor casts each slot into the base's fields. No variables or observable
 * fields are bound, so the dirty flag only marks whether a rebind is pending: invalidateAll sets
 * it and requests one, executeBindings clears it, and hasPendingBindings reads it, all while
 * holding the instance lock.
 */
package com.tormemex.reportitee.admin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tormemex.reportitee.admin.R;

public class CustomTagBindingImpl extends CustomTagBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    /**
     * Each slot number here must match the index cast in the private constructor, and slot 0 is
     * kept for the root.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long dirtyFlags = -1;
    private final LinearLayout rootLayout;

    static {
        sViewsWithIds.put(R.id.timeZone, 1);
        sViewsWithIds.put(R.id.TextView1, 2);
        sViewsWithIds.put(R.id.userData, 3);
        sViewsWithIds.put(R.id.customTagView, 4);
        sViewsWithIds.put(R.id.customTag, 5);
    }

    public CustomTagBindingImpl(DataBindingComponent bindingComponent, View root) {
        // The size 6 is the five id-mapped views plus the root at index 0.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    private CustomTagBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The third argument is the count of observable local fields; it is 0, which matches
        // onFieldChange always returning false.
        super(bindingComponent, root, 0, (TextView) bindings[2], (EditText) bindings[5], (LinearLayout) bindings[4], (Spinner) bindings[1], (Spinner) bindings[3]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            this.dirtyFlags = 1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            return this.dirtyFlags != 0;
        }
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // The layout declares no variables, so every id is reported as not handled.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
