/*
 * Base binding that exposes a single Spinner found by a subclass, so callers reach it without a
 * view lookup.
 */
package com.tormemex.reportitee.admin.databinding;

import android.view.View;
import android.widget.Spinner;

import androidx.databinding.ViewDataBinding;

public abstract class SpinnerBinding extends ViewDataBinding {
    public final Spinner spinner;

    protected SpinnerBinding(Object _bindingComponent, View _root, int _localFieldCount, Spinner spinner) {
        super(_bindingComponent, _root, _localFieldCount);
        this.spinner = spinner;
    }
}
