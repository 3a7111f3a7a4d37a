/*
 * Concrete binding for a linear layout that holds two section headers around a full-width spinner
 * setting, plus the platform list view. The static tables tell mapBindings which included layouts
 * and ids go into which slot. The constructor casts the slots into the base fields and registers
 * the included bindings. Invalidation, pending checks and execution then pass on to those three
 * children. No variables are bound, so a binding pass only refreshes the children.
 */
package com.tormemex.reportitee.admin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tormemex.reportitee.admin.R;

public class ListBindingImpl extends ListBindingBase {
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    /**
     * Starts nonzero, so a new binding counts as pending until its first executeBindings clears
     * it.
     */
    private long dirtyFlags = -1;
    private final LinearLayout rootLayout;

    static {
        // Five slots in all: slot 0 is the root, slots 1 to 3 are the includes listed here in
        // order, and slot 4 is the list view. Slots 1 and 3 both inflate the section header
        // layout.
        sIncludes = new ViewDataBinding.IncludedLayouts(5);
        sIncludes.setIncludes(0, new String[]{"section_header", "spinner_setting_with_full_width", "section_header"}, new int[]{1, 2, 3}, new int[]{R.layout.section_header, R.layout.spinner_setting_with_full_width, R.layout.section_header});
        sViewsWithIds.put(android.R.id.list, 4);
    }

    public ListBindingImpl(DataBindingComponent bindingComponent, View root) {
        // mapBindings walks the inflated tree and returns a 5-entry array, indexed as the static
        // tables define.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }

    private ListBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 2 is the spinner, slot 3 the second header and slot 1 the first header. The value 3
        // is the count of local observable fields.
        super(bindingComponent, root, 3, (SpinnerBinding) bindings[2], (ListView) bindings[4], (TextRowBinding) bindings[3], (TextRowBinding) bindings[1]);
        setContainedBinding(this.spinnerSettingBinding);
        setContainedBinding(this.secondHeaderBinding);
        this.rootLayout = (LinearLayout) bindings[0];
        // Clears the tag that the mapping step read from the layout, and setRootTag then links the
        // root view to this binding.
        this.rootLayout.setTag(null);
        setContainedBinding(this.firstHeaderBinding);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Any nonzero value marks a rebind as pending. The children are invalidated only after
            // the lock is released.
            this.dirtyFlags = 8L;
        }
        this.firstHeaderBinding.invalidateAll();
        this.spinnerSettingBinding.invalidateAll();
        this.secondHeaderBinding.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (this.dirtyFlags != 0) {
                return true;
            }
        }
        // Pending if this binding or any of its three includes still has work queued.
        return this.firstHeaderBinding.hasPendingBindings() || this.spinnerSettingBinding.hasPendingBindings() || this.secondHeaderBinding.hasPendingBindings();
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            this.dirtyFlags = 0L;
        }
        // This layout binds none of its own views, so only the includes run, in the same order
        // invalidateAll uses.
        ViewDataBinding.executeBindingsOn(this.firstHeaderBinding);
        ViewDataBinding.executeBindingsOn(this.spinnerSettingBinding);
        ViewDataBinding.executeBindingsOn(this.secondHeaderBinding);
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // No variable ids are accepted. Returning false tells the caller the id is not handled
        // here.
        return false;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }
}
