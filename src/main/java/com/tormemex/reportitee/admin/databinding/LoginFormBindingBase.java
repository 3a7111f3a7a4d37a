/*
 * Abstract binding for a login form that holds the error label and the username and password input
 * fields in public final fields.
 */
package com.tormemex.reportitee.admin.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.google.android.material.textfield.TextInputEditText;

public abstract class LoginFormBindingBase extends ViewDataBinding {
    public final TextView labelView;
    public final TextInputEditText passwordField;
    public final TextInputEditText usernameField;

    /**
     * The loginErrorLabel argument is stored as labelView. The two input fields keep their own
     * names.
     */
    protected LoginFormBindingBase(Object _bindingComponent, View _root, int _localFieldCount, TextView loginErrorLabel, TextInputEditText passwordField, TextInputEditText usernameField) {
        super(_bindingComponent, _root, _localFieldCount);
        this.labelView = loginErrorLabel;
        this.passwordField = passwordField;
        this.usernameField = usernameField;
    }
}
