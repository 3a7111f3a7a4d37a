/*
 * Base binding for a row with a label and a Switch; a subclass passes both views in, and they are
 * exposed as switchView and labelView. CheckBoxRowBinding fills them from its R.id.checkBox and
 * R.id.text1 views.
 */
package com.tormemex.reportitee.admin.databinding;

import android.view.View;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SwitchRowBinding extends ViewDataBinding {
    public final Switch switchView;

    public final TextView labelView;

    protected SwitchRowBinding(Object _bindingComponent, View _root, int _localFieldCount, Switch switchView, TextView labelView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.switchView = switchView;
        this.labelView = labelView;
    }
}
