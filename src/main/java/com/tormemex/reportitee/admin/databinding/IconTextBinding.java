/*
 * Abstract base exposing one text view and one image view as public final fields. The constructor
 * stores its titleView argument as label and its iconView argument as icon.
 */
package com.tormemex.reportitee.admin.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class IconTextBinding extends ViewDataBinding {
    public final TextView label;

    public final ImageView icon;

    protected IconTextBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleView, ImageView iconView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.label = titleView;
        this.icon = iconView;
    }
}
