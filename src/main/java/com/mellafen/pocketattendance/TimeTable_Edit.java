/*
 * Edits one existing timetable entry passed in through the Subject, Day and Time extras. The day
 * spinner is filled from resources and the subject spinner from DbManager, and both are
 * preselected to the entry. The time shows in a text field and is picked through a managed
 * TimePickerDialog. The edit button packs the chosen values and the originals into a Bundle and
 * opens one of two warning dialog fragments, chosen by whether the day changed. When nothing
 * differs it shows a toast instead.
 */
package com.mellafen.pocketattendance;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class TimeTable_Edit extends AppCompatActivity implements View.OnClickListener
{
    String[] days;
    Spinner day_spin, sub_spin;
    private EditText et;
    Button edit_button;
    ArrayAdapter<String> subAdapter;
    ArrayList<String> subjects;
    ArrayAdapter<String> dayAdapter;
    String time_of = "time";
    /**
     * hour and min are set once in onCreate and seed the time dialog; i_hour and i_min hold the
     * latest picked time, which is read on edit.
     */
    int hour;
    int min;
    int i_hour, i_min;
    SimpleDateFormat simpleDateFormat1;
    String current_day = "";
    String current_sub = "";
    int current_time;
    String select_day = "";
    String select_sub = "";
    int select_time;
    /**
     * Also called directly from onCreate, so i_hour, i_min and the text field start at the entry's
     * own time.
     */
    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener()
    {
        @Override
        public void onTimeSet(TimePicker view, int hourOfDay, int minute)
        {
            i_hour = hourOfDay;
            i_min = minute;
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
            cal.set(Calendar.MINUTE, minute);
            et.setText(simpleDateFormat1.format(cal.getTime()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.timetable_edit);

        getSupportActionBar().setTitle("Edit Time Table");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        // The caller must supply extras, since a null bundle makes the next line throw.
        Bundle bundle = getIntent().getExtras();
        current_sub = bundle.getString("Subject");
        current_day = bundle.getString("Day");
        current_time = bundle.getInt("Time");
        day_spin = (Spinner) findViewById(R.id.day_spinner);
        sub_spin = (Spinner) findViewById(R.id.sub_spinner);
        et = (EditText) findViewById(R.id.time_editText);
        edit_button = (Button) findViewById(R.id.edit_button);
        days = getResources().getStringArray(R.array.days);
        dayAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, days);
        dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        day_spin.setAdapter(dayAdapter);
        simpleDateFormat1 = new SimpleDateFormat("hh:mm aa", Locale.US);
        DbManager db = new DbManager(this);
        subjects = new ArrayList<>();
        // The list from DbManager backs the adapter directly, replacing the empty one made above.
        subjects = db.getSub();
        if (subjects.size() == 0)
        {
            // Keeps the spinner non-empty so getSelectedItem in onClick has a value.
            subjects.add("No subject to display");
        }

        subAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, subjects);
        subAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sub_spin.setAdapter(subAdapter);
        et.setOnClickListener(this);
        edit_button.setOnClickListener(this);

        // If the current subject is not in the list, the spinner stays at position 0.
        for (int i = 0; i < subjects.size(); i++)
        {
            if (current_sub.equals(subjects.get(i)))
            {
                sub_spin.setSelection(i);
                break;
            }
        }

        // getDayIndex must return a position that matches the order of R.array.days.
        day_spin.setSelection(db.getDayIndex(current_day));


        // A stored 930 passes hour 9 and minute 30 and shows "09:30 AM", so a time the user never
        // changes repacks to exactly current_time.
        timePickerListener.onTimeSet(new TimePicker(this), current_time / 100, current_time % 100);
        hour = current_time / 100;
        min = current_time % 100;
        final Calendar newCalendar = Calendar.getInstance();
        newCalendar.set(Calendar.HOUR_OF_DAY, hour);
        newCalendar.set(Calendar.MINUTE, min);
        et.setText(simpleDateFormat1.format(newCalendar.getTime()));

    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.time_editText:
                // The first call builds the dialog through onCreateDialog; later calls reuse it
                // for id 0.
                showDialog(0);
                break;

            case R.id.edit_button:

                select_day = day_spin.getSelectedItem().toString();
                select_sub = sub_spin.getSelectedItem().toString();
                // Repacks the picked time, e.g. 14:05 becomes 1405.
                select_time = i_hour * 100 + i_min;
                Bundle args = new Bundle();
                args.putString("CurrentSubject", current_sub);
                args.putString("CurrentDay", current_day);
                args.putInt("CurrentTime", current_time);
                args.putString("SelectedSubject", select_sub);
                args.putString("SelectedDay", select_day);
                args.putInt("SelectedTime", select_time);
                // No dialog is shown only when all three values match.
                if (select_time == current_time && select_day.equals(current_day) && select_sub.equals(current_sub))
                {
                    Toast.makeText(this, "No Changes have been made", Toast.LENGTH_LONG).show();
                }
                else if (select_day.equals(current_day))
                {
                    editWarning_dialog_fragment ewdf = new editWarning_dialog_fragment();
                    ewdf.setArguments(args);
                    ewdf.show(getFragmentManager(), "EDIT WARNING");
                }
                else
                {
                    dayEditWarning_dialog_fragment dewdf = new dayEditWarning_dialog_fragment();
                    dewdf.setArguments(args);
                    dewdf.show(getFragmentManager(), "EDIT WARNING");
                }
                break;

            default:
                break;
        }
    }

    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id)
    {
        // false selects twelve-hour mode.
        return new TimePickerDialog(this, timePickerListener, hour, min,
                false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        // Returns true for every item, so all menu selections are consumed while only home
        // finishes.
        return true;
    }
}
