/*
 * Base holding two views of a layout under generic names; a subclass locates them and passes them
 * in, and the class adds nothing to ViewDataBinding beyond exposing them.
 */
package com.tormemex.reportitee.admin.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class DualViewBinding extends ViewDataBinding {
    public final View firstView;

    public final View secondView;

    protected DualViewBinding(Object _bindingComponent, View _root, int _localFieldCount, View firstView, View secondView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstView = firstView;
        this.secondView = secondView;
    }
}
