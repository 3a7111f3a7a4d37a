/*
 * Concrete binding for the login form. It has no included layouts and no variables. The
 * constructor maps four slots, casts them into the base fields, clears the root tag and marks the
 * binding dirty. A binding pass then has nothing to apply beyond clearing that flag.
 */
package com.tormemex.reportitee.admin.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;
import com.tormemex.reportitee.admin.R;

public class LoginFormBindingImpl extends LoginFormBindingBase {
    /**
     * No included layouts, so mapBindings resolves only the id table below.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final SparseIntArray sViewsWithIds = new SparseIntArray();
    private long dirtyFlags = -1;
    private final LinearLayout rootLayout;

    static {
        // Slot 0 is the root. Slots 1 to 3 are the error label, the username field and the
        // password field.
        sViewsWithIds.put(R.id.LoginErrorLabel, 1);
        sViewsWithIds.put(R.id.UsernameField, 2);
        sViewsWithIds.put(R.id.PasswordField, 3);
    }

    public LoginFormBindingImpl(DataBindingComponent bindingComponent, View root) {
        this(bindingComponent, root, ViewDataBinding.mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
    }

    private LoginFormBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Zero local observable fields. The casts follow the base constructor's order, so slot 3
        // (password) comes before slot 2 (username).
        super(bindingComponent, root, 0, (TextView) bindings[1], (TextInputEditText) bindings[3], (TextInputEditText) bindings[2]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // A nonzero flag makes hasPendingBindings true until executeBindings runs.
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
        // Only resets the flag, because no views depend on variables.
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
