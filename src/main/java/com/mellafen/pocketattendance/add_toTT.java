/*
 * Adds a class slot to the timetable from three inputs: a subject chosen in a spinner filled
 * through DbManager, a weekday from the days resource array, and a time from a picker. onCreate
 * seeds the time with 8:00 AM through the picker listener, so a slot can be saved without opening
 * the picker. On save the subject name becomes its id, the day becomes its spinner position, and
 * the time becomes an hhmm integer. The boolean returned by insertClass decides whether SUCCESS or
 * FAILED is shown. NotificationService is stopped at the start of the save and restarted in the
 * finally block on every path.
 */
package com.mellafen.pocketattendance;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class add_toTT extends AppCompatActivity implements View.OnClickListener {

    Spinner days;
    Spinner sub;
    Button enter;
    Calendar calendar;
    String time_of = "time",format="",cl = "cal";
    int flag=0,hr,HOD;
    TimePicker time;
    ArrayList<String> subjects;
    ArrayAdapter<String> subAdapter;
    ArrayAdapter<String> dayAdapter;
    private EditText et;
    private int minute;
    int i_hour,i_min;
    SimpleDateFormat simpleDateFormat1;
    private int hour,min;
    long at=0;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.add_tott);
        getSupportActionBar().setTitle("Add to Time Table");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        sub = (Spinner) findViewById(R.id.subSpin);
        days = (Spinner) findViewById(R.id.spinner1);
        et = (EditText) findViewById(R.id.editText);
        enter = (Button) findViewById(R.id.b1);




        // Each entry's spinner position is stored as the day number, so the order of this array
        // sets the stored day values.
        String[] day = getResources().getStringArray(R.array.days);

        dayAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,day);
        dayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        days.setAdapter(dayAdapter);

        DbManager db = new DbManager(this);
        subjects = db.getSub();

        // The subject spinner always gets one placeholder: a notice when there are no subjects, or
        // a prompt at index 0 otherwise; onClick recognises both by their text.
        if(subjects.size()==0){
            subjects.add("No subjects to display");
        }
        else
            subjects.add(0,"--Select Subject--");

        subAdapter = new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item,subjects);
        subAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        sub.setAdapter(subAdapter);
        simpleDateFormat1 = new SimpleDateFormat("hh:mm aa",Locale.US);
        enter.setOnClickListener(this);
        et.setOnClickListener(this);
        Calendar newCalendar = Calendar.getInstance();
        newCalendar.set(Calendar.HOUR_OF_DAY, 8);
        newCalendar.set(Calendar.MINUTE,00);
        et.setText(simpleDateFormat1.format(newCalendar.getTime()));
        // Runs the listener directly, setting i_hour to 8 and i_min to 0; hour and min below only
        // set where the picker opens.
        timePickerListener.onTimeSet(new TimePicker(this), 8, 00);
        hour = 8;
        min = 0;
    }

    @Override
    public void onClick(View v) {

        switch(v.getId()){
            case R.id.editText:
                showDialog(0);
                break;
            case R.id.b1:
                boolean work = true;	//for error tracking
                try{
                    // The service is stopped inside the try, so it is stopped even when validation
                    // then fails, and the finally block restarts it in every case.
                    stopService(new Intent(this, NotificationService.class));
                    String subname = sub.getSelectedItem().toString();
                    // The comparisons ignore case, so a subject whose name matches a placeholder
                    // text in any case is refused too.
                    if(subname.equalsIgnoreCase("No subjects to display")){
                        work = false;
                        Toast.makeText(this, "Add Subjects First", Toast.LENGTH_LONG).show();
                    }
                    else if(subname.equalsIgnoreCase("--Select Subject--")){
                        work = false;
                        Toast.makeText(this, "Select a Subject", Toast.LENGTH_LONG).show();
                    }
                    else{
                        Integer sub_id = 0;
                        DbManager db = new DbManager(this);
                        sub_id = db.getSubjectID(subname);
                        int dayofclass = days.getSelectedItemPosition();
                        // 9:30 becomes 930 and 14:05 becomes 1405.
                        int time_of_class = (i_hour*100)+i_min;
                        db = new DbManager(this);
                        // work takes the boolean from insertClass, so a false return shows FAILED
                        // without any exception.
                        work = db.insertClass(sub_id, dayofclass,time_of_class);
                    }
                }
                catch(Exception e){
                    work = false;
                    Dialog d = new Dialog(this);
                    d.setTitle("Exception");
                    TextView tv = new TextView(this);
                    tv.setText(e.getMessage());
                    d.setContentView(tv);
                    d.show();
                    e.printStackTrace();
                }
                finally{
                    // Every outcome shows one of these dialogs, so a validation failure produces
                    // both its toast and FAILED.
                    if(work){
                        Dialog d = new Dialog(this);
                        d.setTitle("Message");
                        TextView tv = new TextView(this);
                        tv.setText("SUCCESS");
                        d.setContentView(tv);
                        d.show();
                    }
                    else{
                        Dialog d = new Dialog(this);
                        d.setTitle("Message");
                        TextView tv = new TextView(this);
                        tv.setText("FAILED");
                        d.setContentView(tv);
                        d.show();
                    }
                    startService(new Intent(this, NotificationService.class));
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
                    et.setText(simpleDateFormat1.format(cal.getTime()));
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
