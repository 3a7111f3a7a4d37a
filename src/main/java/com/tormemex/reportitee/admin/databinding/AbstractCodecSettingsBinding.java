/*
 * Exposes the views of a codec settings form as public final fields. The protected constructor
 * sets each field once. A subclass such as CodecSettingsBinding picks each view out of its mapped
 * bindings array and passes it here. The header is not a plain view but a nested
 * CodecHeaderBinding, so the form's header can be bound and rebound through its own binding.
 */
package com.tormemex.reportitee.admin.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class AbstractCodecSettingsBinding extends ViewDataBinding {
    public final Spinner codecTypeSpinner;

    public final EditText customTypeEdit;

    public final View customTypeLayout;

    public final TextView detailsText;

    /**
     * A binding of its own over the header view; a subclass has to register it as a contained
     * binding so that the header's rebind requests reach this form.
     */
    public final CodecHeaderBinding header;

    public final Spinner interfaceSpinner;

    public final EditText nameEdit;

    public final EditText phoneNumberEdit;

    public final View secondaryInterfaceLayout;

    public final Spinner secondaryInterfaceSpinner;

    public final View secondaryPortsLayout;

    public final EditText secondaryTcpPortEdit;

    public final EditText secondaryUdpPortEdit;

    public final EditText tcpPortEdit;

    public final EditText udpPortEdit;

    /**
     * Views come in alphabetical order of field name, not layout order, so a subclass must match
     * them by position. For example, CodecSettingsBinding passes bindings[4] (codecTypeSpinner)
     * first and bindings[9] (udpPortEdit) last.
     */
    protected AbstractCodecSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount, Spinner codecTypeSpinner, EditText customTypeEdit, View customTypeLayout, TextView detailsText, CodecHeaderBinding header, Spinner interfaceSpinner, EditText nameEdit, EditText phoneNumberEdit, View secondaryInterfaceLayout, Spinner secondaryInterfaceSpinner, View secondaryPortsLayout, EditText secondaryTcpPortEdit, EditText secondaryUdpPortEdit, EditText tcpPortEdit, EditText udpPortEdit) {
        // _localFieldCount sizes the base's table of observed fields; CodecSettingsBinding passes
        // 1.
        super(_bindingComponent, _root, _localFieldCount);
        this.codecTypeSpinner = codecTypeSpinner;
        this.customTypeEdit = customTypeEdit;
        this.customTypeLayout = customTypeLayout;
        this.detailsText = detailsText;
        this.header = header;
        this.interfaceSpinner = interfaceSpinner;
        this.nameEdit = nameEdit;
        this.phoneNumberEdit = phoneNumberEdit;
        this.secondaryInterfaceLayout = secondaryInterfaceLayout;
        this.secondaryInterfaceSpinner = secondaryInterfaceSpinner;
        this.secondaryPortsLayout = secondaryPortsLayout;
        this.secondaryTcpPortEdit = secondaryTcpPortEdit;
        this.secondaryUdpPortEdit = secondaryUdpPortEdit;
        this.tcpPortEdit = tcpPortEdit;
        this.udpPortEdit = udpPortEdit;
    }
}
