/*
 * Binds a settings layout made of two header and spinner pairs plus a help text to
 * SectionsBinding. The root includes four layouts, alternating section_header and
 * spinner_setting_with_full_width, whose bindings fill slots 1 to 4 of a six-slot array, and
 * R.id.defaultSipContactHelpText fills slot 5. executeBindings, hasPendingBindings and
 * invalidateAll each also act on all four included bindings, so the headers and spinners rebind
 * together with this layout.
 */
package com.tormemex.reportitee.admin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tormemex.reportitee.admin.R;

public class SipSettingsBinding extends SectionsBinding {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        sIncludes = new IncludedLayouts(6);
        // Includes sit in the root (slot 0); the name, slot and layout arrays are read in
        // parallel, e.g. the third entry puts a section_header binding in slot 3.
        sIncludes.setIncludes(0, new String[]{"section_header", "spinner_setting_with_full_width", "section_header", "spinner_setting_with_full_width"}, new int[]{1, 2, 3, 4}, new int[]{R.layout.section_header, R.layout.spinner_setting_with_full_width, R.layout.section_header, R.layout.spinner_setting_with_full_width});
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.defaultSipContactHelpText, 5);
    }

    private final LinearLayout rootLayout;

    /**
     * -1 keeps the binding pending from construction until executeBindings clears it.
     */
    private long mDirtyFlags = -1L;

    public SipSettingsBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Own flag is cleared first, then each included binding runs its own pending bindings.
            mDirtyFlags = 0L;
        }

        ViewDataBinding.executeBindingsOn(secondText);
        ViewDataBinding.executeBindingsOn(secondSpinner);
        ViewDataBinding.executeBindingsOn(firstText);
        ViewDataBinding.executeBindingsOn(firstSpinner);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        // Checks each included binding after this one's own flag; the first one with pending work
        // ends the search.
        if (secondText.hasPendingBindings()) {
            return true;
        } else if (secondSpinner.hasPendingBindings()) {
            return true;
        } else if (firstText.hasPendingBindings()) {
            return true;
        } else if (firstSpinner.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value marks this binding as pending.
            mDirtyFlags = 16L;
        }

        // Each included binding is invalidated too, so the executeBindings that follows finds them
        // dirty and binds them.
        secondText.invalidateAll();
        secondSpinner.invalidateAll();
        firstText.invalidateAll();
        firstSpinner.invalidateAll();
        requestRebind();
    }

    private SipSettingsBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Local field count is 4. Slots 4 and 2 are the spinner includes and slots 3 and 1 the
        // header includes, cast to SpinnerBinding and TextRowBinding; slot 5 is the help text
        // view.
        super(bindingComponent, root, 4, (SpinnerBinding)bindings[4], (TextRowBinding)bindings[3], (SpinnerBinding)bindings[2], (TextRowBinding)bindings[1], (TextView)bindings[5]);
        // Registers all four included bindings as children of this one.
        setContainedBinding(firstSpinner);
        setContainedBinding(firstText);
        setContainedBinding(secondSpinner);
        setContainedBinding(secondText);
        rootLayout = (LinearLayout)bindings[0];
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
