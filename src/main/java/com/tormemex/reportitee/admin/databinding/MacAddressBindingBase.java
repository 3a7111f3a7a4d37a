/*
 * Abstract binding for a form with a serial number field, a button-like linear layout and a detail
 * label. Subclasses pass in all six views, and the constructor keeps three of them in public
 * fields.
 */
package com.tormemex.reportitee.admin.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class MacAddressBindingBase extends ViewDataBinding {
    public final EditText codecSerialNumberField;
    public final LinearLayout macAddressButtonLayout;
    public final TextView macAddressLabelView;

    /**
     * The field macAddressLabelView receives the macAddressLabelDetail argument, not
     * macAddressLabel.
     */
    protected MacAddressBindingBase(Object _bindingComponent, View _root, int _localFieldCount, EditText codecSerialNumber, LinearLayout macAddressButton, TextView macAddressLabel, TextView macAddressLabelDetail, TextView pickerText, TextView serialNumberLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.codecSerialNumberField = codecSerialNumber;
        this.macAddressButtonLayout = macAddressButton;
        this.macAddressLabelView = macAddressLabelDetail;
    }
}
