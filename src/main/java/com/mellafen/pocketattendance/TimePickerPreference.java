package com.mellafen.pocketattendance;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TimePicker;

/**
 * A time of day picked in a dialog and stored as the int hour * 100 + minute, the form its
 * readers unpack. Storing and the default value work as in NumberPickerPreference.
 */
public class TimePickerPreference extends NumberPickerPreference {

    TimePicker timePicker;

    public TimePickerPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected View onCreateDialogView() {
        timePicker = new TimePicker(getContext());
        timePicker.setCurrentHour(value / 100);
        timePicker.setCurrentMinute(value % 100);
        return timePicker;
    }

    @Override
    protected void onDialogClosed(boolean positiveResult) {
        if (positiveResult) {
            setValue(timePicker.getCurrentHour() * 100 + timePicker.getCurrentMinute());
        }
    }
}
