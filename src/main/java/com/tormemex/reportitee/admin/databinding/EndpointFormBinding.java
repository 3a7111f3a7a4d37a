/*
 * Base binding for the endpoint form that exposes its views as public final fields for code that
 * fills and reads the form. A subclass locates the views and passes them to the constructor in one
 * fixed parameter order, and the constructor copies the views it exposes into these fields.
 * codecTypeCell holds the binding of an included layout rather than a view.
 */
package com.tormemex.reportitee.admin.databinding;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class EndpointFormBinding extends ViewDataBinding {
    public final TextView addEndpointLabel;

    public final LinearLayout addEndpointView;

    public final LinearLayout alternativeEndpointWrapper;

    public final EditText codecName;

    /**
     * Binding of the included codec type layout; its label and icon are reached through it, not as
     * views of this form.
     */
    public final IconTextBinding codecTypeCell;

    public final EditText defaultCodecAddress;

    public final EditText defaultEndpointName;

    public final TextView defaultEndpointNameLabel;

    public final LinearLayout defaultRedundantWrapper;

    public final EditText defaultTcpPort;

    public final EditText defaultUdpPort;

    public final CheckBox displayCodecName;

    public final RelativeLayout headerLayout;

    public final Switch redundantEnabledCheck;

    public final TextView serialNumber;

    /**
     * Root view of the form in EndpointBinding, taken from slot 0 of its mapped array.
     */
    public final ScrollView scrollView;

    public final Spinner viaSpinner;

    /**
     * Parameters arrive in the order the subclass passes slots of its mapped array; since many
     * share a type (EditText, TextView, LinearLayout), a reordered argument still compiles but
     * puts a view in the wrong field.
     */
    protected EndpointFormBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView addEndpointLabel, LinearLayout addEndpointView, LinearLayout alternativeEndpointWrapper, EditText codecName, IconTextBinding codecTypeCell, EditText defaultCodecAddress, EditText defaultEndpointName, TextView defaultEndpointNameLabel, TextView defaultHeader, LinearLayout defaultRedundantWrapper, EditText defaultTcpPort, EditText defaultUdpPort, CheckBox displayCodecName, TextView displayCodecNameLabel, RelativeLayout headerLayout, Switch redundantEnabledCheck, TextView serialNumber, TextView text1View, ScrollView scrollView, Spinner viaSpinner, TextView viaSpinnerLabel) {
        super(_bindingComponent, _root, _localFieldCount);
        this.addEndpointLabel = addEndpointLabel;
        this.addEndpointView = addEndpointView;
        this.alternativeEndpointWrapper = alternativeEndpointWrapper;
        this.codecName = codecName;
        this.codecTypeCell = codecTypeCell;
        this.defaultCodecAddress = defaultCodecAddress;
        this.defaultEndpointName = defaultEndpointName;
        this.defaultEndpointNameLabel = defaultEndpointNameLabel;
        this.defaultRedundantWrapper = defaultRedundantWrapper;
        this.defaultTcpPort = defaultTcpPort;
        this.defaultUdpPort = defaultUdpPort;
        this.displayCodecName = displayCodecName;
        this.headerLayout = headerLayout;
        this.redundantEnabledCheck = redundantEnabledCheck;
        this.serialNumber = serialNumber;
        this.scrollView = scrollView;
        this.viaSpinner = viaSpinner;
    }
}
