/*
 * Text preference with an extra default-value string and its own dialog layout. Code sets the
 * default through the setter, and code in the same package reads it. It is carried across
 * instance-state save and restore only when the preference is not persistent, using the same
 * wrapping pattern as the parent.
 */
package com.tormemex.reportit.preference;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.tormemex.reportit.app.R;

public class EditTextPreferenceWithDefault extends EditTextPreferenceWithInputType {

  /**
   * Separate from the preference's stored text and from the XML default, and not persisted.
   */
  private String defaultValue;

  public EditTextPreferenceWithDefault(Context context, AttributeSet attrs) {
    super(context, attrs);
    setDialogLayoutResource(R.layout.preference_text_with_default);
  }

  String getDefaultValue() {
    return defaultValue;
  }

  public void setDefaultValue(String defaultValue) {
    this.defaultValue = defaultValue;
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // Unwraps only this class's own SavedState; anything else goes to the parent unchanged.
    if (state == null || !state.getClass().equals(SavedState.class)) {
      // Didn't save state for us in onSaveInstanceState
      super.onRestoreInstanceState(state);
      return;
    }

    SavedState myState = (SavedState) state;
    super.onRestoreInstanceState(myState.getSuperState());
    // The parent's state, including its text, is restored before the default is set.
    setDefaultValue(myState.text);
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    final Parcelable superState = super.onSaveInstanceState();
    if (isPersistent()) {
      // No need to save instance state
      return superState;
    }

    final SavedState myState = new SavedState(superState);
    // Nests around the parent's state, so restore has to peel the layers in the same order.
    myState.text = getDefaultValue();
    return myState;
  }

  private static class SavedState extends Preference.BaseSavedState {
    public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
      @Override
      public SavedState createFromParcel(Parcel in) {
        return new SavedState(in);
      }

      @Override
      public SavedState[] newArray(int size) {
        return new SavedState[size];
      }
    };

    String text;

    SavedState(Parcel source) {
      super(source);
      // Reads in the same order that writeToParcel writes.
      this.text = source.readString();
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      dest.writeString(this.text);
    }

    SavedState(Parcelable superState) {
      super(superState);
    }
  }
}
