package com.tormemex.reportitee.admin.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class IconTextBinding extends ViewDataBinding {
    public final TextView titleView;

    public final ImageView iconView;

    protected IconTextBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView titleView, ImageView iconView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.titleView = titleView;
        this.iconView = iconView;
    }
}
