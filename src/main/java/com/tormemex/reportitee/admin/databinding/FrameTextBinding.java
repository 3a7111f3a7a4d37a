/*
 * Binds a frame layout holding one text view to the TextRowBinding field. mapBindings fills a
 * two-slot array with the root frame in slot 0 and R.id.text1 in slot 1, and the private
 * constructor passes slot 1 to the parent. Nothing is bound from data, so executeBindings just
 * clears the dirty flag that hasPendingBindings checks.
 */
package com.tormemex.reportitee.admin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tormemex.reportitee.admin.R;

public class FrameTextBinding extends TextRowBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.text1, 1);
    }

    private final FrameLayout rootLayout;

    /**
     * -1 so the binding counts as pending from construction until its first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public FrameTextBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 2, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value leaves the binding pending until the requested rebind runs
            // executeBindings.
            mDirtyFlags = 1L;
        }

        requestRebind();
    }

    private FrameTextBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local fields: this binding observes nothing, so onFieldChange never has work.
        super(bindingComponent, root, 0, (TextView)bindings[1]);
        rootLayout = (FrameLayout)bindings[0];
        // Removes the tag mapBindings used to find the root before setRootTag records this binding
        // there.
        rootLayout.setTag(null);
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
