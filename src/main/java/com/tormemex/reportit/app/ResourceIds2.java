package com.tormemex.reportit.app;

import com.tormemex.reportitee.admin.R;

/** The dialog layouts of the reportit library's preferences (its R.layout), merged into the app's resources. */
public final class ResourceIds2 {
    public static final int preference_password = R.layout.preference_password;
    public static final int preference_text = R.layout.preference_text;
    public static final int preference_text_with_default = R.layout.preference_text_with_default;
    public static final int preference_text_with_switch = R.layout.preference_text_with_switch;
    public static final int preference_view_with_buttons = R.layout.preference_view_with_buttons;

    private ResourceIds2() {
    }
}
