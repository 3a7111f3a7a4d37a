/*
 * Binds a row layout with a label and a toggle to the SwitchRowBinding fields. The public
 * constructor asks ViewDataBinding.mapBindings to gather the root and the two id'd views into a
 * three-slot array, and the private constructor hands slots 2 and 1 to the parent. There are no
 * variables or observed fields, so executeBindings only clears the dirty flag, and that flag alone
 * decides hasPendingBindings.
 */
package com.tormemex.reportitee.admin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tormemex.reportitee.admin.R;

public class CheckBoxRowBinding extends SwitchRowBinding {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Maps each view id to its slot in the array mapBindings returns; slot 0 is taken by the root
     * layout, so ids start at 1.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.text1, 1);
        sViewsWithIds.put(R.id.checkBox, 2);
    }

    private final LinearLayout rootLayout;

    /**
     * Starts at -1 so a fresh binding reports pending work until the first executeBindings sets it
     * to 0.
     */
    private long mDirtyFlags = -1L;

    public CheckBoxRowBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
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
            // Any nonzero value makes hasPendingBindings return true until executeBindings runs.
            mDirtyFlags = 1L;
        }

        requestRebind();
    }

    private CheckBoxRowBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The view under R.id.checkBox is cast to Switch, so the layout must put that id on a
        // Switch or this cast throws ClassCastException.
        super(bindingComponent, root, 0, (Switch)bindings[2], (TextView)bindings[1]);
        rootLayout = (LinearLayout)bindings[0];
        // Clears the tag mapBindings used to find the root; setRootTag then records this binding
        // on the root view.
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variables are declared, so every variable id is rejected with false.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
