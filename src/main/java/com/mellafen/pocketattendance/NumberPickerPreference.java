/*
 * A dialog preference whose dialog is a NumberPicker bounded to 0..100, built anew on each opening
 * and seeded from the field value. A confirmed pick goes through setValue, which updates the field
 * and the stored int. On first use the XML default is read by onGetDefaultValue (0 if the
 * attribute is absent) and written at once; later the stored int is restored instead.
 */
package com.mellafen.pocketattendance;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.NumberPicker;

/**
 * A whole number from 0 to 100 picked in a dialog and stored as an int, since every reader calls
 * getInt on its key.
 */
public class NumberPickerPreference extends DialogPreference {

    NumberPicker picker;
    int value;

    public NumberPickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        picker = new NumberPicker(getContext());
        picker.setMinValue(0);
        picker.setMaxValue(100);
        picker.setValue(value);
        return picker;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            // Clearing focus makes the picker commit a number still being typed in its text field
            // before getValue reads it.
            picker.clearFocus();
            setValue(picker.getValue());
        }
    }

    public void setValue(int newValue) {
        // If a change listener returns false the new number is dropped, and neither the field nor
        // the stored int changes.
        if (callChangeListener(newValue)) {
            value = newValue;
            persistInt(value);
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray a, int index) {
        return a.getInt(index, 0);
    }

    @Override
    protected void onSetInitialValue(boolean restorePersistedValue, Object defaultValue) {
        // When restoring, the current field value is the fallback used if nothing has been stored
        // yet.
        value = restorePersistedValue ? getPersistedInt(value) : (Integer) defaultValue;
        if (!restorePersistedValue) {
            persistInt(value);
        }
    }
}
