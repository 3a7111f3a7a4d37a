/*
 * Dialog-backed preference that stores one string and carries an input type, a typeface and an
 * optional validation callback for its edit dialog. The constructor reads the XML attributes once.
 * The text goes through setText, which persists it and tells dependent preferences when the text
 * switches between empty and non-empty. Instance state is wrapped around the parent's state only
 * when the preference is not persistent. Subclasses follow the same wrapping pattern, and each one
 * peels only its own SavedState.
 */
package com.tormemex.reportit.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

import androidx.preference.DialogPreference;
import androidx.preference.Preference;

import com.tormemex.reportit.app.R;

public class EditTextPreferenceWithInputType extends DialogPreference {
  private int inputType;
  private Typeface typeface;
  private TextProvider textProvider;
  private String text;

  public EditTextPreferenceWithInputType(Context context, AttributeSet attrs) {
    super(context, attrs);
    // Reads the platform android:inputType attribute as an int, or TYPE_NULL when it is absent,
    // which the dialog treats as leaving the layout's type alone.
    this.inputType = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "inputType", InputType.TYPE_NULL);
    // Builds the typeface from the android:fontFamily attribute with normal style.
    this.typeface = Typeface.create(attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "fontFamily"), Typeface.NORMAL);
    // Subclass constructors replace this layout after super returns.
    setDialogLayoutResource(R.layout.preference_text);
  }

  @Override
  public boolean shouldDisableDependents() {
    // Null or empty text disables dependents, in addition to whatever the base class decides.
    return TextUtils.isEmpty(text) || super.shouldDisableDependents();
  }

  int getInputType() {
    return inputType;
  }

  TextProvider getTextProvider() {
    return textProvider;
  }

  public String getText() {
    return text;
  }

  Typeface getTypeface() {
    return typeface;
  }

  public void setTextProvider(TextProvider textProvider) {
    this.textProvider = textProvider;
  }

  public void setText(String text) {
    // Blocking state is sampled before and after the change so dependents are told only when it
    // flips: "" to "abc" goes from true to false and sends one notification, while "abc" to "xyz"
    // sends none.
    final boolean wasBlocking = shouldDisableDependents();
    this.text = text;
    persistString(text);
    final boolean isBlocking = shouldDisableDependents();
    if (isBlocking != wasBlocking) {
      notifyDependencyChange(isBlocking);
    }
  }

  @Override
  protected Object onGetDefaultValue(TypedArray a, int index) {
    // Returns the XML default as a string, which is later passed to onSetInitialValue.
    return a.getString(index);
  }

  @Override
  protected void onRestoreInstanceState(Parcelable state) {
    if (state == null || !state.getClass().equals(EditTextPreferenceWithInputType.SavedState.class)) {
      // Didn't save state for us in onSaveInstanceState
      super.onRestoreInstanceState(state);
      return;
    }

    EditTextPreferenceWithInputType.SavedState myState = (EditTextPreferenceWithInputType.SavedState) state;
    super.onRestoreInstanceState(myState.getSuperState());
    // Goes through setText, so the restored value is also persisted and may notify dependents.
    setText(myState.text);
  }

  @Override
  protected Parcelable onSaveInstanceState() {
    final Parcelable superState = super.onSaveInstanceState();
    if (isPersistent()) {
      // No need to save instance state
      return superState;
    }

    final EditTextPreferenceWithInputType.SavedState myState = new EditTextPreferenceWithInputType.SavedState(superState);
    myState.text = getText();
    return myState;
  }

  @Override
  protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
    // When restoring, the current field is the fallback for a missing persisted value; otherwise
    // the XML default from onGetDefaultValue is applied.
    setText(restoreValue ? getPersistedString(text) : (String) defaultValue);
  }

  private static class SavedState extends Preference.BaseSavedState {
    public static final Creator<EditTextPreferenceWithInputType.SavedState> CREATOR = new Creator<EditTextPreferenceWithInputType.SavedState>() {
      @Override
      public EditTextPreferenceWithInputType.SavedState createFromParcel(Parcel in) {
        return new EditTextPreferenceWithInputType.SavedState(in);
      }

      @Override
      public EditTextPreferenceWithInputType.SavedState[] newArray(int size) {
        return new EditTextPreferenceWithInputType.SavedState[size];
      }
    };

    String text;

    SavedState(Parcel source) {
      super(source);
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

  /**
   * Supplied through setTextProvider; when one is set, the dialog calls it on each positive press
   * and closes only when it returns null.
   */
  public interface TextProvider {
    /**
     * Checks the text of the given edit text.
     *
     * @param editText The edit text to check.
     *
     * @return An error message to show under the field, or null if the text is valid.
     */
    String extractText(EditText editText);
  }
}
