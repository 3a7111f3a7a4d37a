/*
 * Text preference whose dialog uses a layout with buttons and that holds three button ids and two
 * click listeners. The getters are package-private, so only code in this package reads these
 * values.
 */
package com.tormemex.reportit.preference;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.tormemex.reportit.app.R;

public class ViewPreferenceWithButtons extends EditTextPreferenceWithInputType {
  private int firstButtonId;
  private int secondButtonId;
  private int thirdButtonId;

  View.OnClickListener getFirstButtonListener() {
    return firstButtonListener;
  }

  int getSecondButtonId() {
    return secondButtonId;
  }

  View.OnClickListener getSecondButtonListener() {
    return secondButtonListener;
  }

  int getThirdButtonId() {
    return thirdButtonId;
  }

  int getFirstButtonId() {
    return firstButtonId;
  }

  private View.OnClickListener firstButtonListener;
  private View.OnClickListener secondButtonListener;

  public ViewPreferenceWithButtons(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Replaces the layout set by the parent constructor.
    setDialogLayoutResource(R.layout.preference_view_with_buttons);
  }
}
