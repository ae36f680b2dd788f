package com.mellafen.pocketattendance;

import android.content.Context;
import android.content.res.TypedArray;
import android.preference.DialogPreference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

/**
 * A time of day picked in a dialog and stored as the int hour * 100 + minute, the form its
 * readers unpack.
 */
public class TimePickerPreference extends DialogPreference {

    TimePicker picker;
    int value;

    public TimePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        picker = new TimePicker(getContext());
        picker.setCurrentHour(value / 100);
        picker.setCurrentMinute(value % 100);
        return picker;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            setValue(picker.getCurrentHour() * 100 + picker.getCurrentMinute());
        }
    }

    public void setValue(int newValue) {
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
        value = restorePersistedValue ? getPersistedInt(value) : (Integer) defaultValue;
        if (!restorePersistedValue) {
            persistInt(value);
        }
    }
}
