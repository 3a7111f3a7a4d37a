package com.tormemex.reportit.app;

import com.tormemex.reportitee.admin.R;

/** The view ids of the reportit library (its R.id), merged into the app's resources. */
public final class ResourceIds {
    public static final int button1 = R.id.button1;
    public static final int button2 = R.id.button2;
    public static final int button_guideline1 = R.id.button_guideline1;
    public static final int defaultButton = R.id.defaultButton;
    public static final int edit = R.id.edit;
    public static final int editLayout = R.id.editLayout;
    public static final int preferenceWidgetLayoutHelp = R.id.preferenceWidgetLayoutHelp;
    public static final int text = R.id.text;
    public static final int toggle = R.id.toggle;
    public static final int toggleText = R.id.toggleText;
    public static final int verify = R.id.verify;
    public static final int verifyLayout = R.id.verifyLayout;

    private ResourceIds() {
    }
}
