/*
 * Text-with-default preference that adds state for a switch in its dialog. That state covers a
 * label resource, whether the switch is on, whether the value field and default button are
 * disabled while it is on, and whether the default button and switch are shown. Code sets these
 * plain fields, and the dialog copies them when it is created. Across instance-state save and
 * restore they travel in a SavedState wrapped around the parent's state, only when the preference
 * is not persistent.
 */
package com.tormemex.reportit.preference;

import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;

import androidx.preference.Preference;

import com.tormemex.reportit.app.R;

public class EditTextPreferenceWithSwitch extends EditTextPreferenceWithDefault {
  /**
   * String resource id for the label beside the switch; it stays zero until set.
   */
  private int toggleTextId;
  /**
   * Plain field set by code; nothing in this class ties it to the stored text.
   */
  private boolean toggled;
  private boolean disableWhenSwitchEnabled;
  /**
   * Both visibility flags start true, so the default button and the switch show unless code turns
   * them off.
   */
  private boolean defaultVisible = true;
  private boolean switchVisible = true;

  public boolean isDefaultVisible() {
    return defaultVisible;
  }

  public boolean isDisableWhenSwitchEnabled() {
    return disableWhenSwitchEnabled;
  }

  public boolean isToggled() {
    return toggled;
  }

  public int getToggleTextId() {
    return toggleTextId;
  }

  public EditTextPreferenceWithSwitch(Context context, AttributeSet attrs) {
    super(context, attrs);
    setDialogLayoutResource(R.layout.preference_text_with_switch);
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    // Only an exact SavedState of this class is unwrapped; parent layers go to super.
    if (state == null || !state.getClass().equals(SavedState.class)) {
      // Didn't save state for us in onSaveInstanceState
      super.onRestoreInstanceState(state);
      return;
    }

    SavedState myState = (SavedState) state;
    // The parent layers (default value, then text) are restored before these fields.
    super.onRestoreInstanceState(myState.getSuperState());
    setToggleTextId(myState.toggleTextId);
    setToggled(myState.toggled);
    setDisableWhenSwitchEnabled(myState.disableWhenSwitchEnabled);
    setDefaultVisible(myState.defaultVisible);
    setSwitchVisible(myState.switchVisible);
  }

  public void setDefaultVisible(boolean defaultVisible) {
    this.defaultVisible = defaultVisible;
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    final Parcelable superState = super.onSaveInstanceState();
    if (isPersistent()) {
      // No need to save instance state
      return superState;
    }

    final SavedState myState = new SavedState(superState);
    myState.toggleTextId = getToggleTextId();
    myState.toggled = isToggled();
    myState.disableWhenSwitchEnabled = isDisableWhenSwitchEnabled();
    myState.defaultVisible = defaultVisible;
    myState.switchVisible = switchVisible;
    return myState;
  }

  public void setDisableWhenSwitchEnabled(boolean disableWhenSwitchEnabled) {
    this.disableWhenSwitchEnabled = disableWhenSwitchEnabled;
  }

  public void setToggled(boolean toggled) {
    this.toggled = toggled;
  }

  public void setToggleTextId(int toggleTextId) {
    this.toggleTextId = toggleTextId;
  }

  public boolean isSwitchVisible() {
    return switchVisible;
  }

  public void setSwitchVisible(boolean switchVisible) {
    this.switchVisible = switchVisible;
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
    int toggleTextId;
    boolean toggled;
    boolean disableWhenSwitchEnabled;
    boolean defaultVisible;
    boolean switchVisible;

    SavedState(Parcel source) {
      super(source);
      this.toggleTextId = source.readInt();
      // Booleans travel as ints where 1 means true, so any other value reads back as false.
      this.toggled = source.readInt() == 1;
      this.disableWhenSwitchEnabled = source.readInt() == 1;
      this.defaultVisible = source.readInt() == 1;
      this.switchVisible = source.readInt() == 1;
    }

    @Override public void writeToParcel(Parcel dest, int flags) {
      super.writeToParcel(dest, flags);
      // The write order must mirror the Parcel constructor: the id first, then the four flags in
      // the same sequence.
      dest.writeInt(this.toggleTextId);
      dest.writeInt(this.toggled ? 1 : 0);
      dest.writeInt(this.disableWhenSwitchEnabled ? 1 : 0);
      dest.writeInt(this.defaultVisible ? 1 : 0);
      dest.writeInt(this.switchVisible ? 1 : 0);
    }

    SavedState(Parcelable superState) {
      super(superState);
    }
  }
}
