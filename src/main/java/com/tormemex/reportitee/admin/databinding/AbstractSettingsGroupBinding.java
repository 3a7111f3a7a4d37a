/*
 * Holds three nested bindings, one for each included row of a settings group: an editable text
 * setting, a logo setting and an on/off check-box row. Each is set once by the constructor from
 * the included layouts that SettingsGroupBinding maps.
 */
package com.tormemex.reportitee.admin.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractSettingsGroupBinding extends ViewDataBinding {
    public final EditableTextSettingBinding editableTextSetting;

    public final LogoSettingBinding logoSetting;

    public final CheckBoxRowBinding onOffSetting;

    protected AbstractSettingsGroupBinding(Object _bindingComponent, View _root, int _localFieldCount, EditableTextSettingBinding editableTextSetting, LogoSettingBinding logoSetting, CheckBoxRowBinding onOffSetting) {
        super(_bindingComponent, _root, _localFieldCount);
        this.editableTextSetting = editableTextSetting;
        this.logoSetting = logoSetting;
        this.onOffSetting = onOffSetting;
    }
}
