/*
 * Dialog with a name field and two date fields, each opening its own DatePickerDialog that
 * onCreateView creates, seeded with today's date. A picked date is kept twice: packed in
 * integerdate1 or integerdate2 for checking and saving, and as readable text in its field. The
 * Enter button runs the checks in a fixed order and reports only the first failure as a toast.
 * When all checks pass, it inserts the semester through DbManager and dismisses the dialog; on any
 * failure the dialog stays open for correction.
 */
package com.mellafen.pocketattendance;

import android.app.DatePickerDialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Asks for the semester's name, start and end date and stores them. Dates are packed as
 * year*10000 + month*100 + day with a 0-based month; 0 means not picked yet. The checks are those
 * of EditSemester.
 */
public class Semseter_dialog_fragment extends DialogFragment implements View.OnClickListener {

    EditText semester, date1, date2;
    /**
     * Both start at 0, the unpicked mark. Month index m and day d each fit in two digits (m at
     * most 11, d at most 31), so comparing packed ints compares dates: month index 2, day 5 adds
     * 205 to the year part.
     */
    int integerdate1, integerdate2;
    /**
     * Locale.US keeps month names in English whatever the device language, so the field text does
     * not vary by locale.
     */
    SimpleDateFormat simpleDateFormat2 = new SimpleDateFormat("dd MMMM yy", Locale.US);
    private DatePickerDialog startDatePickerDialog;
    private DatePickerDialog endDatePickerDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        getDialog().setTitle("Semester Details");
        View view = inflater.inflate(R.layout.edit_semster_details, container, false);
        semester = (EditText) view.findViewById(R.id.EditSemName);
        date1 = (EditText) view.findViewById(R.id.EditStartDate);
        date2 = (EditText) view.findViewById(R.id.EditEndDate);
        date1.setOnClickListener(this);
        date2.setOnClickListener(this);
        view.findViewById(R.id.EditEnter).setOnClickListener(this);

        Calendar newCalendar = Calendar.getInstance();
        // Each field has its own dialog and listener, so picking the start date never touches the
        // end date and the reverse.
        startDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                integerdate1 = year * 10000 + monthOfYear * 100 + dayOfMonth;
                date1.setText(format(year, monthOfYear, dayOfMonth));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        endDatePickerDialog = new DatePickerDialog(getActivity(), new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                integerdate2 = year * 10000 + monthOfYear * 100 + dayOfMonth;
                date2.setText(format(year, monthOfYear, dayOfMonth));
            }
        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        return view;
    }

    private String format(int year, int month, int day) {
        // Calendar.set leaves the current time of day in place, but the pattern shows only the
        // date part, so that time never reaches the text.
        Calendar newDate = Calendar.getInstance();
        newDate.set(year, month, day);
        return simpleDateFormat2.format(newDate.getTime());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.EditStartDate:
                startDatePickerDialog.show();
                break;
            case R.id.EditEndDate:
                endDatePickerDialog.show();
                break;
            case R.id.EditEnter:
                // The name is checked first, then each date against the unpicked 0, then the
                // order. Each tap reports only the first problem found.
                if (semester.getText().toString().isEmpty()) {
                    Toast.makeText(getActivity(), "Enter Semester Name", Toast.LENGTH_LONG).show();
                } else if (integerdate1 == 0) {
                    Toast.makeText(getActivity(), "Enter starting date", Toast.LENGTH_LONG).show();
                } else if (integerdate2 == 0) {
                    Toast.makeText(getActivity(), "Enter ending date", Toast.LENGTH_LONG).show();
                } else if (integerdate1 > integerdate2) {
                    Toast.makeText(getActivity(), "Ending date is before Starting date", Toast.LENGTH_LONG).show();
                } else {
                    // The stored name is the raw field text, and the dates are the packed ints
                    // checked above.
                    new DbManager(getActivity()).insertSemester(semester.getText().toString(), integerdate1, integerdate2);
                    Toast.makeText(getActivity(), "Semester details saved", Toast.LENGTH_LONG).show();
                    dismiss();
                }
                break;
        }
    }
}
