package com.tormemex.reportitee.admin.databinding;

import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;

import androidx.databinding.ViewDataBinding;

public abstract class ScrollFormBindingBase extends ViewDataBinding {
    public final EditText field1;
    public final EditText field2;
    public final EditText field3;
    public final ScrollView scrollView;

    protected ScrollFormBindingBase(Object _bindingComponent, View _root, int _localFieldCount, EditText field1, EditText field2, EditText field3, ScrollView scrollView1) {
        super(_bindingComponent, _root, _localFieldCount);
        this.field1 = field1;
        this.field2 = field2;
        this.field3 = field3;
        this.scrollView = scrollView1;
    }
}
