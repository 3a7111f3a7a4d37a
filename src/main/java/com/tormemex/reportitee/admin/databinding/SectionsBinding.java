/*
 * Abstract base that holds two spinner bindings, two text row bindings and a help text view in
 * public final fields. A subclass sets them once through the constructor, and the class adds no
 * binding logic of its own.
 */
package com.tormemex.reportitee.admin.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class SectionsBinding extends ViewDataBinding {
    public final SpinnerBinding firstSpinner;

    public final TextRowBinding firstText;

    public final SpinnerBinding secondSpinner;

    public final TextRowBinding secondText;

    public final TextView defaultSipContactHelpText;

    protected SectionsBinding(Object _bindingComponent, View _root, int _localFieldCount, SpinnerBinding firstSpinner, TextRowBinding firstText, SpinnerBinding secondSpinner, TextRowBinding secondText, TextView defaultSipContactHelpText) {
        super(_bindingComponent, _root, _localFieldCount);
        this.firstSpinner = firstSpinner;
        this.firstText = firstText;
        this.secondSpinner = secondSpinner;
        this.secondText = secondText;
        this.defaultSipContactHelpText = defaultSipContactHelpText;
    }
}
