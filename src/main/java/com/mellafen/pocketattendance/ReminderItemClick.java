/*
 * Shows one reminder passed in the intent extras (id, date, time, title, note) and lets the user
 * change it. The Calendar cal is the working copy: it is filled from the packed date and time, the
 * date picker and the time picker each write their part into it, and the edit button packs it back
 * into the same integer layouts for DbManager.editReminder. The delete button hands the same
 * extras to ReminderDeleteDialog, which deletes the reminder and closes this screen.
 */
package com.mellafen.pocketattendance;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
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

public class ReminderItemClick extends AppCompatActivity implements View.OnClickListener {

    /**
     * Time is shown on a 12-hour clock with AM/PM; the date is shown as day, full month name and
     * two-digit year.
     */
    SimpleDateFormat simpleDateFormat1;
    SimpleDateFormat simpleDateFormat2;

    Calendar cal;
    int hr;
    int mi;
    int i_hour;
    int i_min;
    private DatePickerDialog extraDatePickerDialog;
    Button reminderClickdelete,reminderClickEdit;
    EditText
            reminderClickdate,
            reminderClicktime,
            reminderClicktitle,
            reminderClicknote;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.reminder_item_click);

        reminderClickdate   = (EditText)findViewById(R.id.ReminderClickDate);
        reminderClicktime   = (EditText)findViewById(R.id.ReminderClickTime);
        reminderClicktitle  = (EditText)findViewById(R.id.ReminderClickTitle);
        reminderClicknote   = (EditText)findViewById(R.id.ReminderClickNote);
        reminderClickdelete = (Button)findViewById(R.id.ReminderClickDelete);
        reminderClickEdit   = (Button)findViewById(R.id.ReminderClickEdit);

        reminderClickdelete.setOnClickListener(this);
        reminderClickEdit.setOnClickListener(this);
        reminderClickdate.setOnClickListener(this);
        reminderClicktime.setOnClickListener(this);
        reminderClicktitle.setOnClickListener(this);
        reminderClicknote.setOnClickListener(this);


        Bundle bundle = this.getIntent().getExtras();
        cal = Calendar.getInstance();
        int day,mon,yea,hour,min;
        /* Convert date from integer to integer variable */
        int date = bundle.getInt("date");
        // The date extra is packed year*10000 + zero-based month*100 + day, so the middle two
        // digits go to Calendar.set unchanged as the month index.
        day = date%100;
        mon  = date%10000 / 100;
        yea   = date/10000;

        /* Convert time from integer to integer variable */
        int time = bundle.getInt("time");
        // The time extra is packed hour*100 + minute: 1430 gives hour 14 and minute 30, used as
        // hour of day.
        min  = time%100;
        hour = time/100;

        cal.set(yea,mon,day,hour,min);
        // The time picker opens at the reminder's time.
        hr = hour;
        mi = min;

        simpleDateFormat1 = new SimpleDateFormat("hh:mm aa");
        simpleDateFormat2 = new SimpleDateFormat("dd MMMM yy");

        reminderClickdate.setText(simpleDateFormat2.format(cal.getTime()));
        reminderClicktime.setText(simpleDateFormat1.format(cal.getTime()));

        reminderClicknote.setText(bundle.getString("note"));
        reminderClicktitle.setText(bundle.getString("title"));

        getSupportActionBar().setTitle(reminderClicktitle.getText());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);


        DatePickerDialog.OnDateSetListener ondate = new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {

                // DatePicker's month is zero-based like Calendar's; the hour and minute already in
                // cal stay as they were.
                cal.set(year, monthOfYear, dayOfMonth);
                reminderClickdate.setText(simpleDateFormat2.format(cal.getTime()));
            }
        };



        // Built once at the reminder's original date; afterwards it reopens at whatever the user
        // last picked.
        extraDatePickerDialog = new DatePickerDialog(this, ondate, cal.get(Calendar.YEAR) /*year*/,
                cal.get(Calendar.MONTH) /*month*/, cal.get(Calendar.DAY_OF_MONTH)/* day*/);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId())
        {
            case  R.id.ReminderClickDate:
                extraDatePickerDialog.show();
                break;
            case R.id.ReminderClickTime:
                // Routes to onCreateDialog(0); the activity keeps the created dialog per id, so hr
                // and mi only seed its first opening.
                showDialog(0); // --Needs to be changed as per new API
                break;
            case R.id.ReminderClickEdit:
                int id = this.getIntent().getExtras().getInt("id");
                String note = reminderClicknote.getText().toString();
                String title = reminderClicktitle.getText().toString();

                // Repacks cal into the layouts read in onCreate, e.g. 14:30 becomes 1430 and the
                // date becomes year*10000 + zero-based month*100 + day.
                int time = cal.get(Calendar.HOUR_OF_DAY) * 100 + cal.get(Calendar.MINUTE);
                int date = cal.get(Calendar.YEAR) * 10000 + cal.get(Calendar.MONTH) * 100 +cal.get(Calendar.DAY_OF_MONTH);//Stores date

                // With an apostrophe in the note or title nothing is saved; the toast shows and
                // break leaves the switch.
                if(note.contains("'") || title.contains("'"))
                {
                    Toast.makeText(ReminderItemClick.this," Invalid character('s) used (')",Toast.LENGTH_LONG).show();
                    break;
                }
                DbManager db = new DbManager(this);
                db.editReminder(id,date,time,note,title);
                Toast.makeText(ReminderItemClick.this,"Reminder Updated Successfully",Toast.LENGTH_LONG).show();
                break;
            case R.id.ReminderClickDelete:
                // The whole extras bundle becomes the dialog's arguments, which is where it reads
                // the reminder id.
                Bundle bedit = this.getIntent().getExtras();
                ReminderDeleteDialog rdd = new ReminderDeleteDialog();
                rdd.setArguments(bedit);
                rdd.show(getFragmentManager(), null);
                break;
        }
    }



    @Deprecated
    @Override
    protected Dialog onCreateDialog(int id) {
        // false selects the 12-hour picker, matching the hh:mm aa text.
        return new TimePickerDialog(this, timePickerListener, hr, mi,
                false); //  Needs Changes as per new API
    }

    private TimePickerDialog.OnTimeSetListener timePickerListener = new TimePickerDialog.OnTimeSetListener() {
        @Override
        public void onTimeSet(TimePicker view, int selectedHour,
                              int selectedMinute) {
            i_hour = selectedHour;
            i_min = selectedMinute;

            // Only hour and minute change; the date part of cal is kept.
            cal.set(Calendar.HOUR_OF_DAY,selectedHour);
            cal.set(Calendar.MINUTE,selectedMinute);

            reminderClicktime.setText(simpleDateFormat1.format(cal.getTime()));
        }
    };

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        if(id==android.R.id.home) {
            // Every menu item is reported as handled; only home/up acts, closing the screen
            // without saving.
            finish();
        }
        return true;
    }
}
