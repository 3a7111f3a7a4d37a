/*
 * Binds a scrolling password form, with fields for the current password, a new password and its
 * verification, to ScrollFormBindingBase. mapBindings fills a four-slot array with the ScrollView
 * root in slot 0 and the three EditTexts in slots 1 to 3, which are passed to the parent in that
 * order. No data is bound, so the dirty flag set by invalidateAll and cleared by executeBindings
 * is the only state.
 */
package com.tormemex.reportitee.admin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.tormemex.reportitee.admin.R;

public class PasswordFormBinding extends ScrollFormBindingBase {
    private static final IncludedLayouts sIncludes = null;
    /**
     * Slot numbers here fix the order of the EditText arguments in the private constructor;
     * swapping two would hand the parent the wrong field without any error.
     */
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();

    static {
        sViewsWithIds.put(R.id.currentPassword, 1);
        sViewsWithIds.put(R.id.newPassword, 2);
        sViewsWithIds.put(R.id.passwordVerify, 3);
    }

    /**
     * -1 keeps the form pending from construction until the first executeBindings.
     */
    private long mDirtyFlags = -1L;

    public PasswordFormBinding(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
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

    private PasswordFormBinding(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0, (EditText)bindings[1], (EditText)bindings[2], (EditText)bindings[3], (ScrollView)bindings[0]);
        // scrollView is the parent's field, set by the super call from slot 0, so it is already
        // assigned when its tag is cleared.
        scrollView.setTag(null);
        setRootTag(root);
        // Schedules the first bind, which resets the dirty flag to 0.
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
