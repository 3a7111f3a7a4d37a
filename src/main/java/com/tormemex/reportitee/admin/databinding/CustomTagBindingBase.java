/*
 * Abstract view binding for a layout with a custom tag text field, the layout that holds it, a
 * time zone spinner and a user data spinner. A subclass finds the views and passes them in, and
 * the constructor keeps them in public final fields so callers can reach them directly without
 * looking up ids. The binding component, root and local field count go straight to
 * ViewDataBinding.
 */
package com.tormemex.reportitee.admin.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class CustomTagBindingBase extends ViewDataBinding {
    public final EditText customTagField;
    public final LinearLayout customTagLayout;
    public final Spinner timeZoneSpinner;
    public final Spinner userDataSpinner;

    protected CustomTagBindingBase(Object _bindingComponent, View _root, int _localFieldCount, TextView textView1, EditText customTagField, LinearLayout customTagLayout, Spinner timeZoneSpinner, Spinner userDataSpinner) {
        super(_bindingComponent, _root, _localFieldCount);
        this.customTagField = customTagField;
        this.customTagLayout = customTagLayout;
        this.timeZoneSpinner = timeZoneSpinner;
        this.userDataSpinner = userDataSpinner;
    }
}
