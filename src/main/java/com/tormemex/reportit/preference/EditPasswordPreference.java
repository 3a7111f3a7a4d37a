/*
 * Extends the input-type text preference with a password field that survives instance-state save
 * and restore, and points its dialog at the password layout. When the preference is not
 * persistent, the save step wraps the parent's state in a SavedState that carries the password.
 * The restore step unwraps it in reverse order.
 */
package com.tormemex.reportit.preference;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.tormemex.reportit.app.R;

public class EditPasswordPreference extends EditTextPreferenceWithInputType {

  /**
   * Assigned only from restored state here, and written back out on the next save of a
   * non-persistent instance.
   */
  private String password;

  public EditPasswordPreference(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Replaces the layout that the parent constructor set, since super ran first.
    setDialogLayoutResource(R.layout.preference_password);
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // Requires an exact class match, so a parent's state object goes to super unchanged and each
    // level of the chain unwraps only its own wrapper.
    if (state == null || !state.getClass().equals(SavedState.class)) {
      // Didn't save state for us in onSaveInstanceState
      super.onRestoreInstanceState(state);
      return;
    }

    EditPasswordPreference.SavedState myState = (EditPasswordPreference.SavedState) state;
    // The wrapped parent state is restored before this level's field.
    super.onRestoreInstanceState(myState.getSuperState());
    password = myState.text;
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    final Parcelable superState = super.onSaveInstanceState();
    if (isPersistent()) {
      // No need to save instance state
      return superState;
    }

    final EditPasswordPreference.SavedState myState = new EditPasswordPreference.SavedState(superState);
    myState.text = password;
    return myState;
  }

  private static class SavedState extends Preference.BaseSavedState {
    public static final Parcelable.Creator<EditPasswordPreference.SavedState> CREATOR = new Parcelable.Creator<EditPasswordPreference.SavedState>() {
      @Override
      public EditPasswordPreference.SavedState createFromParcel(Parcel in) {
        return new EditPasswordPreference.SavedState(in);
      }

      @Override
      public EditPasswordPreference.SavedState[] newArray(int size) {
        return new EditPasswordPreference.SavedState[size];
      }
    };

    String text;

    SavedState(Parcel source) {
      super(source);
      // Must read in the order writeToParcel writes: the parent's fields first, then this string.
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
