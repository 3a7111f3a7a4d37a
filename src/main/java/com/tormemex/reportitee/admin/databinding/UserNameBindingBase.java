/*
 * Abstract binding for a username form with a domain label, an email field and a username field in
 * public fields. Subclasses supply the views.
 */
package com.tormemex.reportitee.admin.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class UserNameBindingBase extends ViewDataBinding {
    public final TextView domainNameLabel;
    public final EditText emailAddressField;
    public final EditText userNameField;

    /**
     * domainNameAndLabel becomes domainNameLabel, and emailAddress and userName become their
     * Field-suffixed fields.
     */
    protected UserNameBindingBase(Object _bindingComponent, View _root, int _localFieldCount, TextView domainNameAndLabel, EditText emailAddress, TextView pickerText, EditText userName, LinearLayout usernameLayout) {
        super(_bindingComponent, _root, _localFieldCount);
        this.domainNameLabel = domainNameAndLabel;
        this.emailAddressField = emailAddress;
        this.userNameField = userName;
    }
}
