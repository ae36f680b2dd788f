/*
 * Lets the user edit the stored semester name and start and end dates. onCreate loads the current
 * values, fills in the text fields and both date pickers, and keeps the original dates in sd and
 * ed. Each picker writes its choice into integerdate1 or integerdate2 as year*10000+month*100+day
 * with a 0-based month. The Enter button validates these values; when something has changed, it
 * saves through DbManager while NotificationService is stopped, then closes.
 */
package com.mellafen.pocketattendance;

import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Toast;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class EditSemester extends AppCompatActivity implements View.OnClickListener {
    EditText esemester;

    EditText edate1;
    EditText edate2;
    Button eenter;
    SimpleDateFormat simpleDateFormat2;
    /**
     * The current start and end dates in stored integer form. Comparing them numerically keeps
     * date order, because year, month and day sit in separate decimal places.
     */
    int integerdate1;
    int integerdate2;
    /**
     * The dates as loaded, used only to detect that nothing has changed.
     */
    int sd,ed;
    private DatePickerDialog startDatePickerDialog;
    private DatePickerDialog endDatePickerDialog;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.edit_semster_details);
        esemester = (EditText) findViewById(R.id.EditSemName);
        edate1 = (EditText) findViewById(R.id.EditStartDate);
        edate2 = (EditText) findViewById(R.id.EditEndDate);
        eenter = (Button) findViewById(R.id.EditEnter);

        InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // Hides the soft keyboard when the form opens.
        imm.hideSoftInputFromWindow(esemester.getWindowToken(), 0);

        final DbManager db=new DbManager(this);
        getSupportActionBar().setTitle("Edit Semester Details");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        esemester.setText(db.getSemName());

        esemester.setOnClickListener(this);
        edate1.setOnClickListener(this);
        edate2.setOnClickListener(this);
        eenter.setOnClickListener(this);
        int startdate=db.getStartDate();
        int enddate=db.getEndDate();
        integerdate1=startdate;sd=startdate;
        integerdate2=enddate;ed=enddate;
        simpleDateFormat2 = new SimpleDateFormat("dd MMMM yy", Locale.US);
        Calendar newCalendar = Calendar.getInstance();
        startDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                Calendar newDate = Calendar.getInstance();
                // monthOfYear is 0-based, as is the stored form, so 5 March 2024 gives 20240205.
                integerdate1 = year*10000+monthOfYear*100+dayOfMonth;
                newDate.set(year, monthOfYear, dayOfMonth);
                edate1.setText(simpleDateFormat2.format(newDate.getTime()));

            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));
        endDatePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                Calendar newDate = Calendar.getInstance();
                integerdate2 = year*10000+monthOfYear*100+dayOfMonth;
                newDate.set(year, monthOfYear, dayOfMonth);
                edate2.setText(simpleDateFormat2.format(newDate.getTime()));

            }

        }, newCalendar.get(Calendar.YEAR), newCalendar.get(Calendar.MONTH), newCalendar.get(Calendar.DAY_OF_MONTH));


		/*split the stored yyyyMMdd-style dates (month 0-based) into parts*/
                int d=startdate%100;
                // Splits a value such as 20240205 into day 5, month 1 and year 2024; the 0-based
                // month goes straight to Calendar and the picker.
                startdate=startdate/100;
                int m=startdate%100;
                startdate=startdate/100;
                int y=startdate;
                // Presets the dialog to the stored date, since it was created with today's date.
                startDatePickerDialog.onDateChanged(new DatePicker(this),y,m,d);
                Calendar cal=Calendar.getInstance();
                cal.set(y,m,d);
                edate1.setText(simpleDateFormat2.format(cal.getTime()));
                d=enddate%100;
                enddate=enddate/100;
                m=enddate%100;
                enddate=enddate/100;
                y=enddate;
                endDatePickerDialog.onDateChanged(new DatePicker(this),y,m,d);
                cal.set(y,m,d);
                edate2.setText(simpleDateFormat2.format(cal.getTime()));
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
                DbManager db=new DbManager(this);
                // Checked first: if the name and both dates match what was loaded, nothing is
                // saved.
                if((esemester.getText().toString().equals(db.getSemName()) && integerdate1==sd && integerdate2==ed))
                {
                    Toast.makeText(this, "Details same as earlier", Toast.LENGTH_LONG).show();
                    break;
                }

                else if (esemester.getText().toString().isEmpty()) {
                    Toast.makeText(this, "Enter Semester Name", Toast.LENGTH_LONG).show();
                    break;
                } else if (integerdate1 == 0) {
                    Toast.makeText(this, "Enter starting date", Toast.LENGTH_LONG).show();
                    break;
                } else if (integerdate2 == 0) {
                    Toast.makeText(this, "Enter ending date", Toast.LENGTH_LONG).show();
                    break;
                } else if (integerdate1 > integerdate2) {
                    Toast.makeText(this, "Ending date is before Starting date", Toast.LENGTH_LONG).show();
                    break;
                }

                else
                {
                    DbManager db1=new DbManager(this);
                    // NotificationService is stopped around the update and started again
                    // afterwards.
                    stopService(new Intent(this, NotificationService.class));
                    db1.editSemester(esemester.getText().toString(),integerdate1,integerdate2);
                    startService(new Intent(this,NotificationService.class));
                    Toast.makeText(this, "Semester details updated", Toast.LENGTH_LONG).show();
                    finish();
                    break;
                }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Up navigation closes the activity; the method returns true for every item, including
        // those not handled here.
        switch (item.getItemId()){
            case android.R.id.home:
                finish();
        }
        return true;
    }
}
