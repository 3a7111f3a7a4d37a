/*
 * List preference that can show a help dialog. The constructor reads help title and message
 * resource ids from app-namespace attributes. Binding wires a click on the row's help view to an
 * alert built from those ids.
 */
package com.tormemex.reportit.preference;

import android.app.AlertDialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.preference.ListPreference;
import androidx.preference.PreferenceViewHolder;

import com.tormemex.reportit.app.R;

import util.logging.Logger;

public class ListPreferenceCustom extends ListPreference {
  /**
   * -1 means the attribute was absent, and both ids must be present for help to be wired.
   */
  private int helpMessage = -1;
  private int helpTitle = -1;

  public ListPreferenceCustom(Context context, AttributeSet attrs) {
    super(context, attrs);
    helpMessage = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "helpMessage", -1);
    helpTitle = attrs.getAttributeResourceValue("http://schemas.android.com/apk/res-auto", "helpTitle", -1);
    Logger.log("Help: " + helpMessage + " Title: " + helpTitle);
  }

  @Override
  public void onBindViewHolder(PreferenceViewHolder holder) {
    super.onBindViewHolder(holder);
    // Skipped when either id is missing or the bound layout lacks the help view.
    if (helpMessage != -1 && helpTitle != -1) {
      View view = holder.itemView.findViewById(R.id.preferenceWidgetLayoutHelp);
      if (view != null) {
        view.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Each click builds a new alert from the preference's context.
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setTitle(helpTitle)
              .setMessage(helpMessage)
              .create().show();
          }
        });
      }
    }
  }
}
