/*
 * Binds a LinearLayout root that includes three setting layouts: an on/off row, a logo setting and
 * an editable text setting. mapBindings builds their bindings from sIncludes and places them in
 * slots 1 to 3. The constructor hands those bindings to the base and registers each as contained.
 * executeBindings, hasPendingBindings and invalidateAll each pass down to all three children in
 * the same order. This binding has no variables or observed fields of its own.
 */
package com.tormemex.reportitee.admin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tormemex.reportitee.admin.R;

public class SettingsGroupBinding extends AbstractSettingsGroupBinding {
    private static final IncludedLayouts sIncludes;
    private static final SparseIntArray sViewsWithIds;

    static {
        // Sized for the root slot plus three includes. setIncludes on index 0, the root, lists
        // each included layout's name, slot and layout resource. For those slots, mapBindings then
        // returns bindings rather than views.
        sIncludes = new IncludedLayouts(4);
        sIncludes.setIncludes(0, new String[]{"on_off_setting", "logo_setting", "editable_text_setting"}, new int[]{1, 2, 3}, new int[]{R.layout.on_off_setting, R.layout.logo_setting, R.layout.editable_text_setting});
        // No views besides the included ones are looked up by id.
        sViewsWithIds = null;
    }

    private final LinearLayout rootLayout;

    private long mDirtyFlags = -1L;

    public SettingsGroupBinding(DataBindingComponent bindingComponent, View root) {
        // Four slots: the root at 0 and the three includes at 1 to 3.
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0L;
        }

        ViewDataBinding.executeBindingsOn(onOffSetting);
        ViewDataBinding.executeBindingsOn(logoSetting);
        ViewDataBinding.executeBindingsOn(editableTextSetting);
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0L) {
                return true;
            }
        }
        // Checks the children in the same order as executeBindings; the first dirty child ends the
        // check with true.
        if (onOffSetting.hasPendingBindings()) {
            return true;
        } else if (logoSetting.hasPendingBindings()) {
            return true;
        } else if (editableTextSetting.hasPendingBindings()) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
            // Any nonzero value marks this binding dirty; 8 is the value used here.
            mDirtyFlags = 8L;
        }

        onOffSetting.invalidateAll();
        logoSetting.invalidateAll();
        editableTextSetting.invalidateAll();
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

    private SettingsGroupBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Three local fields, one per include. Arguments follow the base's order, so slot 3
        // (editable text) comes first and slot 1 (the on/off row) comes last. The cast means
        // on_off_setting must produce a CheckBoxRowBinding.
        super(bindingComponent, root, 3, (EditableTextSettingBinding)bindings[3], (LogoSettingBinding)bindings[2], (CheckBoxRowBinding)bindings[1]);
        // Routes each child's rebind requests through this binding, so all three children are
        // refreshed in its pass.
        setContainedBinding(onOffSetting);
        setContainedBinding(logoSetting);
        setContainedBinding(editableTextSetting);
        rootLayout = (LinearLayout)bindings[0];
        rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
}
