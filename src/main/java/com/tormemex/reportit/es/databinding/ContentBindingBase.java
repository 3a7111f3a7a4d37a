/*
 * Abstract data-binding base for a content layout; its constructor hands only the binding
 * component, root view and local field count on to ViewDataBinding.
 */
package com.tormemex.reportit.es.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.constraintlayout.widget.Guideline;
import androidx.databinding.ViewDataBinding;

public abstract class ContentBindingBase extends ViewDataBinding {

    protected ContentBindingBase(Object bindingComponent, View root, int localFieldCount, Button button1, Button button2, Guideline buttonGuideline1, EditText edit, TextView text) {
        super(bindingComponent, root, localFieldCount);
    }
}
