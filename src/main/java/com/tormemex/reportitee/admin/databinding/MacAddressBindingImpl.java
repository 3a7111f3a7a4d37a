/*
 * Concrete binding for the serial number form. A static id table puts six views into slots 1 to 6,
 * with slot 0 as the root. The constructor casts each slot into the base constructor's parameter
 * order, then marks the binding dirty. Since there are no variables or includes, a binding pass
 * only clears the dirty flag.
 */
package com.tormemex.reportitee.admin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tormemex.reportitee.admin.R;

public class MacAddressBindingImpl extends MacAddressBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts nonzero, so the binding stays pending until its first execution.
     */
    private long dirtyFlags = -1;
    private final LinearLayout rootLayout;

    static {
        // The serial number label takes slot 1, even though it is the last argument passed to the
        // base constructor.
        sViewsWithIds.put(R.id.serialNumberLabel, 1);
        sViewsWithIds.put(R.id.codecSerialNumber, 2);
        sViewsWithIds.put(R.id.macAddressButton, 3);
        sViewsWithIds.put(R.id.macAddressLabel, 4);
        sViewsWithIds.put(R.id.macAddressLabelDetail, 5);
        sViewsWithIds.put(R.id.picker_text, 6);
    }

    public MacAddressBindingImpl(DataBindingComponent bindingComponent, View root) {
        // Seven slots: the root plus the six ids in the table.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
    }

    private MacAddressBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The argument order is field (2), button layout (3), label (4), detail label (5), picker
        // text (6), then serial number label (1).
        super(bindingComponent, root, 0, (EditText) bindings[2], (LinearLayout) bindings[3], (TextView) bindings[4], (TextView) bindings[5], (TextView) bindings[6], (TextView) bindings[1]);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag the mapping step used. setRootTag then associates the root with this
        // binding.
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A nonzero value makes hasPendingBindings report true until executeBindings resets
            // it.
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
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
