/*
 * Abstract base holding one text view in a public final field set by the constructor;
 * ListsBinding's included header rows have this type.
 */
package com.tormemex.reportitee.admin.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class TextRowBinding extends ViewDataBinding {
    public final TextView textView;

    protected TextRowBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView textView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.textView = textView;
    }
}
