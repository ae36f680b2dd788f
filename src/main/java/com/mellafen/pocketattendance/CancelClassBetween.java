/*
 * Lets the user pick a subject and a start and end date, then asks DbManager to cancel that
 * subject's classes in the range. Two DatePickerDialogs fill the text fields and store each chosen
 * date as an int packed as year*10000 + month*100 + day. The Cancel button checks the subject and
 * both dates before calling cancel_classes_between and closing the screen.
 */
package com.mellafen.pocketattendance;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CancelClassBetween extends AppCompatActivity implements View.OnClickListener {

    ArrayAdapter<String> subAdapter;
    Spinner Subjects;
    EditText CancelFrom,CancelTo;
    /**
     * 0 means no date has been picked yet; any packed date is far larger.
     */
    int integerdate2,integerdate1;
    Button Cancel;
    ArrayList<String> subjectsList;
    private DatePickerDialog startDatePickerDialog;
    private DatePickerDialog endDatePickerDialog;
    SimpleDateFormat simpleDateFormat2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cancel_class_between);

        Subjects = (Spinner)findViewById(R.id.CancelSubjectSpinner);
        CancelFrom = (EditText)findViewById(R.id.CancelFrom);
        CancelTo = (EditText)findViewById(R.id.CancelTo);
        Cancel = (Button)findViewById(R.id.Cancel);

        CancelFrom.setOnClickListener(this);
        CancelTo.setOnClickListener(this);
        Cancel.setOnClickListener(this);
        simpleDateFormat2 = new SimpleDateFormat("dd MMMM yy", Locale.US);

        getSupportActionBar().setTitle("Cancel Classes Between");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        DbManager db = new DbManager(this);
        subjectsList = new ArrayList<>();
        subjectsList = db.getSub();
        // With no subjects the only entry is a message at position 0, so the position-0 check in
        // onClick rejects every cancel attempt.
        if(subjectsList.size() == 0)
        {
            subjectsList.add("No subject to display");
        }
        else{
            // A placeholder at position 0 makes the user choose a real subject.
            subjectsList.add(0,"   ---   ");
        }
        subAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, subjectsList);
        subAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        Subjects.setAdapter(subAdapter);

        integerdate1 = integerdate2 = 0;

        final Calendar newCalendar = Calendar.getInstance();

        // Both dialogs open on today's date.
        startDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                // monthOfYear counts from 0, so 15 March 2017 packs as 2017*10000 + 2*100 + 15 =
                // 20170215; since month and day each fit in two digits, comparing packed ints
                // orders dates correctly.
                integerdate1 = year*10000 + monthOfYear*100 + dayOfMonth;
                newDate.set(year, monthOfYear, dayOfMonth);
                CancelFrom.setText(simpleDateFormat2.format(newDate.getTime()));
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));

        endDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar newDate = Calendar.getInstance();
                integerdate2 = year*10000 + monthOfYear*100 + dayOfMonth;
                newDate.set(year, monthOfYear, dayOfMonth);
                CancelTo.setText(simpleDateFormat2.format(newDate.getTime()));
                // Recomputes the same packed value from the Calendar fields.
                integerdate2 = newDate.get(Calendar.YEAR)*10000 + newDate.get(Calendar.MONTH)*100 + newDate.get(Calendar.DAY_OF_MONTH);
            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.CancelFrom:
                startDatePickerDialog.show();
                break;
            case R.id.CancelTo:
                endDatePickerDialog.show();
                break;
            case R.id.Cancel:
                // Checks run in this order, so only the first missing or invalid input is
                // reported; equal start and end dates pass the last check, giving a one-day range.
                if(Subjects.getSelectedItemPosition() == 0){
                    Toast.makeText(this, "No Subject Selected", Toast.LENGTH_LONG).show();
                }
                else if(integerdate1 == 0){
                    Toast.makeText(this, "Enter starting date", Toast.LENGTH_LONG).show();
                }
                else if(integerdate2 == 0){
                    Toast.makeText(this, "Enter ending date", Toast.LENGTH_LONG).show();
                }
                else if(integerdate1 > integerdate2){
                    Toast.makeText(this, "Ending date is before Starting date", Toast.LENGTH_LONG).show();
                }
                else {
                    DbManager db = new DbManager(this);
                    // The subject is passed by its displayed name.
                    db.cancel_classes_between(Subjects.getSelectedItem().toString(),integerdate1,integerdate2);
                    Toast.makeText(this, " Classes Cancelled ", Toast.LENGTH_LONG).show();
                    // The screen closes only after the call; failed checks keep it open for
                    // correction.
                    finish();
                }
                break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            this.finish();
        }
        // Returns true for any menu item, handled or not.
        return true;
    }
}
