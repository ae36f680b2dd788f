/*
 * Collects a reminder's title, note, date and time and stores it through DbManager. The date and
 * time fields open pickers whose callbacks update both the shown text and the numeric fields
 * integerdate, i_hour and i_min. onCreate seeds these with today's date at 8:00 AM, so the form
 * can be saved without opening either picker. On Enter the form is checked, the reminder row is
 * inserted, and ReminderNotificationService is stopped and restarted around the insert before the
 * activity closes.
 */
package com.mellafen.pocketattendance;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class add_reminder extends AppCompatActivity implements View.OnClickListener {
    Button Enter;
    SimpleDateFormat simpleDateFormat1;
    SimpleDateFormat simpleDateFormat2;
    EditText Date,Time,Title,Note;
    /**
     * Starting hour and minute for the time picker dialog, set to 8 and 0 in onCreate; picker
     * callbacks leave them unchanged.
     */
    int hour,min;
    private DatePickerDialog extraDatePickerDialog;
    String time_of="";
    /**
     * integerdate holds the chosen date packed into one int, with 0 meaning no date is set; i_hour
     * and i_min hold the last time chosen through timePickerListener.
     */
    int integerdate,i_hour,i_min;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_reminder);
        Date = (EditText) findViewById(R.id.reminderdate);
        Time = (EditText) findViewById(R.id.remindertime);
        Title = (EditText) findViewById(R.id.remindtitle);
        Note = (EditText) findViewById(R.id.remindernote);
        Enter = (Button) findViewById(R.id.reminderenter);
        Date.setOnClickListener(this);
        Time.setOnClickListener(this);
        Enter.setOnClickListener(this);
        Title.setOnClickListener(this);
        Note.setOnClickListener(this);
        getSupportActionBar().setTitle("Add Reminder");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        integerdate = 0;
        // The first pattern shows times such as 08:00 AM, and the second shows a two-digit day,
        // the full month name and a two-digit year.
        simpleDateFormat1 = new SimpleDateFormat("hh:mm aa",Locale.US);
        simpleDateFormat2 = new SimpleDateFormat("dd MMMM yy", Locale.US);


        Calendar newCalendar = Calendar.getInstance();
        // Built once with today's date as the starting selection; each pick replaces both the Date
        // field text and integerdate.
        extraDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // date packed as year*10000 + month*100 + day (month zero-based)
                integerdate = ((year*10000)+(monthOfYear*100)+(dayOfMonth));
                newDate.set(year, monthOfYear, dayOfMonth);
                Date.setText(simpleDateFormat2.format(newDate.getTime()));
            }

        },newCalendar.get(Calendar.YEAR),newCalendar.get(Calendar.MONTH),newCalendar.get(Calendar.DAY_OF_MONTH));

        // The listener field is already initialised when onCreate runs, so calling it directly
        // sets i_hour to 8 and i_min to 0 and fills the Time field, as if 8:00 had been picked.
        timePickerListener.onTimeSet(new TimePicker(this), 8, 00);
        hour = 8;
        min = 0;
        newCalendar.set(Calendar.HOUR_OF_DAY, 8);
        newCalendar.set(Calendar.MINUTE,00);
        Time.setText(simpleDateFormat1.format(newCalendar.getTime()));
        Date.setText(simpleDateFormat2.format(newCalendar.getTime()));
        // Same packing as in onDateSet: month index 3 and day 9 add 309 to year times 10000, so
        // today's date counts as set by default.
        integerdate = ((newCalendar.get(Calendar.YEAR)*10000)+(newCalendar.get(Calendar.MONTH)*100)+(newCalendar.get(Calendar.DAY_OF_MONTH)));
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.reminderdate:
                extraDatePickerDialog.show();
                break;
            case R.id.remindertime:
                showDialog(0);
                break;
            case R.id.reminderenter:
                // Encodes the time as hours times 100 plus minutes, so 14:05 becomes 1405.
                int time_of_class = (i_hour*100)+i_min;
                String title = Title.getText().toString();
                String note = Note.getText().toString();
                // The checks run in order and only the first failing one shows a toast; a title or
                // note that contains a single quote is refused before anything is written.
                if(integerdate == 0)
                    Toast.makeText(this, "Enter starting date",Toast.LENGTH_LONG).show();
                else if(Time.getText().toString().equals(" - "))
                    Toast.makeText(this, "Enter time", Toast.LENGTH_LONG).show();
                else if(title.contains("'")||note.contains("'"))
                    Toast.makeText(this, " Invalid character('s) used (')",Toast.LENGTH_LONG).show();
                else{
                    // The service is stopped before the insert and started again after it, so the
                    // started instance comes up once the new reminder row exists.
                    stopService(new Intent(this,ReminderNotificationService.class));

                    DbManager db = new DbManager(this);
                    db.add_reminder(title, note, integerdate, time_of_class);
                    Toast.makeText(this, "Reminder set", Toast.LENGTH_LONG).show();
                    startService(new Intent(this,ReminderNotificationService.class));
                    finish();
                }
                break;
        }
    }
    private TimePickerDialog.OnTimeSetListener timePickerListener =
            new TimePickerDialog.OnTimeSetListener() {
                public void onTimeSet(TimePicker view, int hourOfDay, int minute) {

                    i_hour = hourOfDay;
                    i_min = minute;
                    Calendar cal = Calendar.getInstance();
                    cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    cal.set(Calendar.MINUTE,minute);
                    Time.setText(simpleDateFormat1.format(cal.getTime()));

                }
            };
    public boolean onOptionsItemSelected(MenuItem item) {
        if(item.getItemId()==android.R.id.home){
            finish();
        }
        return true;
    }
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {

        // Called for showDialog(0); the picker opens at hour and min in 12-hour mode and reports
        // its result through timePickerListener.
        return new TimePickerDialog(this, timePickerListener, hour, min,false);


    }
}
