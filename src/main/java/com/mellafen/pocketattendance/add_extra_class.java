/*
 * Adds a one-off class: the user picks a subject, a date through a DatePickerDialog and a time
 * through a managed TimePickerDialog, which default to today at 8:00 AM. Enter checks the choices
 * in order. If they pass, it stores the subject with the date packed as year * 10000 + zero-based
 * month * 100 + day and the time as hour * 100 + minute. It restarts NotificationService around
 * the write and then closes the screen.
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
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class add_extra_class extends AppCompatActivity implements View.OnClickListener
{
    EditText Date, Time;
    Button Enter;
    Spinner Subject;
    String time_of = "";
    /**
     * hour and min seed the time dialog and stay at 8:00; i_hour and i_min hold the latest picked
     * time, which Enter reads.
     */
    int hour;
    int min;
    int i_hour, i_min;
    /**
     * Packed date of the class; 0 means no date has been set.
     */
    int integerdate1;
    ArrayAdapter<String> subAdapter;
    SimpleDateFormat simpleDateFormat1,simpleDateFormat2;
    private DatePickerDialog extraDatePickerDialog;
    ArrayList<String> subjectsList;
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
            Time.setText(simpleDateFormat1.format(cal.getTime()));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extra_class);

        Date=(EditText)findViewById(R.id.extradate);
        Time = (EditText) findViewById(R.id.extratime);
        Enter = (Button) findViewById(R.id.extraenter);
        Subject = (Spinner) findViewById(R.id.extrasub);

        Date.setOnClickListener(this);
        Time.setOnClickListener(this);
        Enter.setOnClickListener(this);

        simpleDateFormat1 = new SimpleDateFormat("hh:mm aa", Locale.US);
        simpleDateFormat2=new SimpleDateFormat("dd MMMM yy",Locale.US);
        getSupportActionBar().setTitle("Add Extra Class");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        DbManager db = new DbManager(this);
        subjectsList  = new ArrayList<>();
        subjectsList = db.getSub();
        // An empty list gets a placeholder; otherwise a prompt goes in at index 0, and onClick
        // rejects either one by its text.
        if (subjectsList.size() == 0)
        {
            subjectsList.add("No subject to display");
        }
        else
        {
            subjectsList.add(0,"--Select Subject--");
        }
        subAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, subjectsList);
        subAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Subject.setAdapter(subAdapter);


         // Overwritten with today's packed date at the end of onCreate.
         integerdate1 =0 ;

        Calendar newCalendar = Calendar.getInstance();
        // Built once and opening on today's date; each click on the date field shows this same
        // dialog again.
        extraDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear is zero-based as given, so day 7 of month index 2 adds 207 to year *
                // 10000.
                integerdate1=year*10000+monthOfYear*100+dayOfMonth;
                newDate.set(year, monthOfYear, dayOfMonth);

                Date.setText(simpleDateFormat2.format(newDate.getTime()));
            }

        },newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        // Calling the listener directly sets i_hour to 8 and i_min to 0, so Enter without picking
        // a time stores 800.
        timePickerListener.onTimeSet(new TimePicker(this), 8, 0);
        hour = 8;
        min = 0;
        // newCalendar still holds today, so only its clock fields change before both text fields
        // are filled.
        newCalendar.set(Calendar.HOUR_OF_DAY, hour);
        newCalendar.set(Calendar.MINUTE, min);
        Time.setText(simpleDateFormat1.format(newCalendar.getTime()));
        Date.setText(simpleDateFormat2.format(newCalendar.getTime()));
        // Same packing as onDateSet, using Calendar.MONTH, which is also zero-based.
        integerdate1=newCalendar.get(Calendar.YEAR)*10000+newCalendar.get(Calendar.MONTH)*100+newCalendar.get(Calendar.DAY_OF_MONTH);
    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        if (item.getItemId() == android.R.id.home)
        {
            finish();
        }
        // Returns true for every item, consuming all menu selections; only home finishes.
        return true;

    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.extradate:
                extraDatePickerDialog.show();
                break;
            case R.id.extratime:
                // The first call builds the dialog through onCreateDialog; later calls reuse it.
                showDialog(0);
                break;

            case R.id.extraenter:

                // Packs the picked time, e.g. 14:30 becomes 1430.
                int time_of_class = i_hour * 100 + i_min;
                String subname=Subject.getSelectedItem().toString();
                // Checks run in order: no subjects, prompt still selected, no date, then the time
                // text. The first failure shows a toast and nothing is saved.
                if (subname.equalsIgnoreCase("No subject to display"))
                {
                    Toast.makeText(this, "Add Subjects First", Toast.LENGTH_LONG).show();
                }
                else if (subname.equalsIgnoreCase("--Select Subject--"))
                {
                    Toast.makeText(this, "Select a Subject", Toast.LENGTH_LONG).show();
                }
                else if(integerdate1==0){
                    Toast.makeText(this,"Enter date",Toast.LENGTH_LONG).show();
                }

                else if (Time.getText().toString().equals(" - ")) {
                    Toast.makeText(this, "Enter time", Toast.LENGTH_LONG).show();
                }
                else {
                    // The service is stopped before the insert and started after it, so the new
                    // instance starts with the extra class already stored.
                    stopService(new Intent(this, NotificationService.class));
                    DbManager db = new DbManager(this);

                    db.add_extra_class(Subject.getSelectedItem().toString(),integerdate1,time_of_class);
                    Toast.makeText(this, "Extra class entered", Toast.LENGTH_LONG).show();
                    startService(new Intent(this, NotificationService.class));
                    // Closes the form only after a successful save; failed checks keep it open.
                    finish();
                }
                break;
        }
    }
    @Override
    @SuppressWarnings("deprecation")
    protected Dialog onCreateDialog(int id) {
        // false selects twelve-hour mode; the dialog first opens at 8:00.
        return new TimePickerDialog(this, timePickerListener, hour, min,
                false);
    }



}
