/*
 * Binds a linear layout containing one Spinner (R.id.spinner) to the SpinnerBinding field.
 * mapBindings fills a two-slot array with the root in slot 0 and the spinner in slot 1, and the
 * private constructor passes slot 1 up, clears the root's tag and records this binding on the
 * root. With no variables or observed fields, the dirty flag alone tracks pending work: -1 from
 * construction, nonzero after invalidateAll, 0 after executeBindings.
 */
package com.tormemex.reportitee.admin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tormemex.reportitee.admin.R;

public class SpinnerItemBinding extends SpinnerBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.spinner, 1);
    }

    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public SpinnerItemBinding(DataBindingComponent bindingComponent, View root) {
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
            mDirtyFlags = 1L;
        }

        requestRebind();
    }

    private SpinnerItemBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (Spinner)bindings[1]);
        this.rootLayout = (LinearLayout)bindings[0];
        // Clears the tag that marked the root for mapBindings.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Schedules the first bind even though there is nothing to set, which clears the initial
        // dirty flag.
        this.invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
