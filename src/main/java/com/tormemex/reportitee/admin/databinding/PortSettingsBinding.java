/*
 * Base binding for a port settings panel. A subclass passes in a switch, two image buttons and two
 * text views, and they are exposed as public final fields so screen code can reach them directly.
 */
package com.tormemex.reportitee.admin.databinding;

import android.view.View;
import android.widget.ImageButton;
import android.widget.Switch;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

public abstract class PortSettingsBinding extends ViewDataBinding {
    public final Switch disableEpasvSwitch;

    public final ImageButton editEncryptionButton;

    public final ImageButton editPortButton;

    public final TextView encryptionTypeView;

    public final TextView portNumberView;

    /**
     * Arguments are stored in the order given; the two ImageButtons and the two TextViews share
     * types, so swapped arguments compile and go to the wrong fields.
     */
    protected PortSettingsBinding(Object _bindingComponent, View _root, int _localFieldCount, Switch disableEpasvSwitch, ImageButton editEncryptionButton, ImageButton editPortButton, TextView encryptionTypeView, TextView portNumberView) {
        super(_bindingComponent, _root, _localFieldCount);
        this.disableEpasvSwitch = disableEpasvSwitch;
        this.editEncryptionButton = editEncryptionButton;
        this.editPortButton = editPortButton;
        this.encryptionTypeView = encryptionTypeView;
        this.portNumberView = portNumberView;
    }
}
