/*
 * Abstract base exposing an edit text, a container layout and a spinner as public final fields.
 * Subclasses pass them in that order, as CustomTagBinding does from its mapped view array.
 */
package com.tormemex.reportitee.admin.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.databinding.ViewDataBinding;

public abstract class SpinnerSettingBinding extends ViewDataBinding {
    public final EditText editText;

    public final LinearLayout containerLayout;

    public final Spinner spinner;

    protected SpinnerSettingBinding(Object _bindingComponent, View _root, int _localFieldCount, EditText editText, LinearLayout containerLayout, Spinner spinner) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editText = editText;
        this.containerLayout = containerLayout;
        this.spinner = spinner;
    }
}
