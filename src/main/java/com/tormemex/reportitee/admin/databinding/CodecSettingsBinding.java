/*
 * Maps the fifteen id'd views of the codec settings form plus the root ScrollView, then hands them
 * to the abstract base. The header view is wrapped in a new CodecHeaderBinding. Rebinding cascades
 * to that header: executeBindings clears this binding's flag and then runs the header's bindings.
 * hasPendingBindings is true if either binding is dirty, and invalidateAll dirties both. No
 * variables or observed fields are declared, so every rebind only refreshes the header.
 */
package com.tormemex.reportitee.admin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tormemex.reportitee.admin.R;

public class CodecSettingsBinding extends AbstractCodecSettingsBinding {
    private static final IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        // the header is the included codec_type_cell, found by its id and bound by CodecHeaderBinding
        sViewsWithIds.put(R.id.header, 1);
        sViewsWithIds.put(R.id.nameEdit, 2);
        sViewsWithIds.put(R.id.detailsText, 3);
        sViewsWithIds.put(R.id.codecTypeSpinner, 4);
        sViewsWithIds.put(R.id.customTypeLayout, 5);
        sViewsWithIds.put(R.id.customTypeEdit, 6);
        sViewsWithIds.put(R.id.phoneNumberEdit, 7);
        sViewsWithIds.put(R.id.interfaceSpinner, 8);
        sViewsWithIds.put(R.id.udpPortEdit, 9);
        sViewsWithIds.put(R.id.tcpPortEdit, 10);
        sViewsWithIds.put(R.id.secondaryInterfaceLayout, 11);
        sViewsWithIds.put(R.id.secondaryInterfaceSpinner, 12);
        sViewsWithIds.put(R.id.secondaryPortsLayout, 13);
        sViewsWithIds.put(R.id.secondaryUdpPortEdit, 14);
        sViewsWithIds.put(R.id.secondaryTcpPortEdit, 15);
    }

    private final ScrollView rootLayout;

    private long mDirtyFlags = -1L;

    public CodecSettingsBinding(DataBindingComponent bindingComponent, View root) {
        // Sixteen slots: the root at 0 plus the ids 1 to 15 above.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 16, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }

        // Runs the header's pending bindings as part of this one, so a single rebind of the form
        // refreshes the header too.
        ViewDataBinding.executeBindingsOn(header);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }

        // With this binding's own flag clear, it is pending only if the header still is.
        return header.hasPendingBindings();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // The value is 2 here and 1 in CodecHeaderBinding; hasPendingBindings reads only
            // whether it is nonzero.
            mDirtyFlags = 2L;
        }

        header.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    private CodecSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // One local field, for the header. Slot 1 holds the included header's root view, which is
        // wrapped in a new CodecHeaderBinding because sIncludes is null. The other slots follow
        // the base's alphabetical argument order.
        super(bindingComponent, root, 1, (Spinner)bindings[4], (EditText)bindings[6], (View)bindings[5], (TextView)bindings[3], new CodecHeaderBinding(bindingComponent, (View)bindings[1]), (Spinner)bindings[8], (EditText)bindings[2], (EditText)bindings[7], (View)bindings[11], (Spinner)bindings[12], (View)bindings[13], (EditText)bindings[15], (EditText)bindings[14], (EditText)bindings[10], (EditText)bindings[9]);
        // Routes the header's own requestRebind up to this binding, so the header is rebound
        // within this form's pass.
        setContainedBinding(header);
        rootLayout = (ScrollView)bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        // Comes after setContainedBinding, so the rebind that header.invalidateAll requests goes
        // through this binding.
        invalidateAll();
    }
}
