/*
 * Abstract binding for a scrolling form with current, new and verification password fields. The
 * constructor keeps each passed view, and the scroll view, in a public final field of the same
 * name.
 */
package com.tormemex.reportitee.admin.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;

public abstract class ScrollFormBindingBase extends ViewDataBinding {
    public final EditText currentPassword;
    public final EditText newPassword;
    public final EditText passwordVerify;
    public final ScrollView scrollView;

    protected ScrollFormBindingBase(Object _bindingComponent, View _root, int _localFieldCount, EditText currentPassword, EditText newPassword, EditText passwordVerify, ScrollView scrollView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.currentPassword = currentPassword;
        this.newPassword = newPassword;
        this.passwordVerify = passwordVerify;
        this.scrollView = scrollView;
    }
}
