/*
 * Binds the endpoint form layout, whose header holds an included codec type cell with its own
 * binding, to the EndpointFormBinding fields. The public constructor builds a 21-slot array with
 * mapBindings, using sIncludes for the include and sViewsWithIds for plain views, and the private
 * constructor passes slots to the parent in its parameter order. Each binding call also reaches
 * the included cell: executeBindings runs it, hasPendingBindings asks it and invalidateAll
 * invalidates it, so the header cell stays in step with the form.
 */
package com.tormemex.reportitee.admin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tormemex.reportitee.admin.R;

public class EndpointBinding extends EndpointFormBinding {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // The header in slot 1 holds one include, the codec_type_cell layout, whose binding lands
        // in slot 2; the 21 here must match the array size passed to mapBindings.
        sIncludes = new IncludedLayouts(21);
        sIncludes.setIncludes(1, new String[]{"codec_type_cell"}, new int[]{2}, new int[]{R.layout.codec_type_cell});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.codecName, 3);
        sViewsWithIds.put(R.id.serialNumber, 4);
        sViewsWithIds.put(R.id.displayCodecNameLabel, 5);
        sViewsWithIds.put(R.id.displayCodecName, 6);
        sViewsWithIds.put(R.id.addEndpointView, 7);
        sViewsWithIds.put(R.id.add_end_point_label, 8);
        sViewsWithIds.put(R.id.defaultHeader, 9);
        sViewsWithIds.put(R.id.defaultEndpointNameLabel, 10);
        sViewsWithIds.put(R.id.defaultEndpointName, 11);
        sViewsWithIds.put(R.id.defaultCodecAddress, 12);
        sViewsWithIds.put(R.id.defaultUdpPort, 13);
        sViewsWithIds.put(R.id.text1, 14);
        sViewsWithIds.put(R.id.defaultTcpPort, 15);
        sViewsWithIds.put(R.id.viaSpinnerLabel, 16);
        sViewsWithIds.put(R.id.viaSpinner, 17);
        sViewsWithIds.put(R.id.redundantEnabledCheck, 18);
        sViewsWithIds.put(R.id.defaultRedundantWrapper, 19);
        sViewsWithIds.put(R.id.alternativeEndpointWrapper, 20);
    }

    /**
     * -1 marks a new binding as pending until executeBindings zeroes it.
     */
    private long mDirtyFlags = -1L;

    public EndpointBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }

        // Own flags are cleared first, then the included cell binds whatever it has pending.
        ViewDataBinding.executeBindingsOn(codecTypeCell);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        // Pending if either this binding or the included cell still has work.
        if (codecTypeCell.hasPendingBindings()) {

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value marks this binding as pending.
            mDirtyFlags = 2L;
        }

        // The cell is invalidated before requestRebind, so the executeBindings that follows, which
        // runs the cell, finds it dirty too.
        codecTypeCell.invalidateAll();
        requestRebind();
    }

    private EndpointBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 1. Each slot is cast to the parent parameter type at the same
        // position, e.g. slot 2 becomes the IconTextBinding codecTypeCell and slot 0 the
        // ScrollView root, so a change of view type or id in the layout must be matched here.
        super(bindingComponent, root, 1, (TextView)bindings[8], (LinearLayout)bindings[7], (LinearLayout)bindings[20], (EditText)bindings[3], (IconTextBinding)bindings[2], (EditText)bindings[12], (EditText)bindings[11], (TextView)bindings[10], (TextView)bindings[9], (LinearLayout)bindings[19], (EditText)bindings[15], (EditText)bindings[13], (CheckBox)bindings[6], (TextView)bindings[5], (RelativeLayout)bindings[1], (Switch)bindings[18], (TextView)bindings[4], (TextView)bindings[14], (ScrollView)bindings[0], (Spinner)bindings[17], (TextView)bindings[16]);
        // Registers the included cell as a child binding of this one.
        setContainedBinding(codecTypeCell);
        // Clears the tags on the header and root that marked them for mapBindings.
        headerLayout.setTag(null);
        this.scrollView.setTag(null);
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
