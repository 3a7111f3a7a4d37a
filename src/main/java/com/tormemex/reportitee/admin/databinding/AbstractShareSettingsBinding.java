/*
 * Exposes the views of a share settings form as public final fields, set once by the protected
 * constructor from the views that ShareSettingsBinding maps. Arguments come in alphabetical order
 * of field name.
 */
package com.tormemex.reportitee.admin.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

public abstract class AbstractShareSettingsBinding extends ViewDataBinding {
    /**
     * A proxy rather than a view: the stubbed layout is inflated only when asked for, so until
     * then the proxy's binding is null and ShareSettingsBinding must check it before rebinding.
     */
    public final ViewStubProxy additionalViewStub;

    public final TextView advancedSummaryLabel;

    public final View advancedView;

    public final EditText directory;

    public final Spinner formatSpinner;

    public final TextView hostLabel;

    public final EditText hostName;

    public final EditText password;

    public final Spinner sampleRateSpinner;

    public final EditText shareName;

    public final EditText userName;

    protected AbstractShareSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount, ViewStubProxy additionalViewStub, TextView advancedSummaryLabel, View advancedView, EditText directory, Spinner formatSpinner, TextView hostLabel, EditText hostName, EditText password, Spinner sampleRateSpinner, EditText shareName, EditText userName) {
        super(_bindingComponent, _root, _localFieldCount);
        this.additionalViewStub = additionalViewStub;
        this.advancedSummaryLabel = advancedSummaryLabel;
        this.advancedView = advancedView;
        this.directory = directory;
        this.formatSpinner = formatSpinner;
        this.hostLabel = hostLabel;
        this.hostName = hostName;
        this.password = password;
        this.sampleRateSpinner = sampleRateSpinner;
        this.shareName = shareName;
        this.userName = userName;
    }
}
