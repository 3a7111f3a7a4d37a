/*
 * Abstract binding that exposes a spinner setting and two header rows as the child bindings of
 * included layouts, kept in public final fields.
 */
package com.tormemex.reportitee.admin.databinding;

import android.view.View;
import android.widget.ListView;

import androidx.databinding.ViewDataBinding;

public abstract class ListBindingBase extends ViewDataBinding {
    public final SpinnerBinding spinnerSettingBinding;
    public final TextRowBinding secondHeaderBinding;
    public final TextRowBinding firstHeaderBinding;

    /**
     * The subclass builds the included bindings before this runs. The headerView argument becomes
     * firstHeaderBinding and secondHeader becomes secondHeaderBinding.
     */
    protected ListBindingBase(Object _bindingComponent, View _root, int _localFieldCount, SpinnerBinding spinnerSetting, ListView list, TextRowBinding secondHeader, TextRowBinding headerView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.spinnerSettingBinding = spinnerSetting;
        this.secondHeaderBinding = secondHeader;
        this.firstHeaderBinding = headerView;
    }
}
