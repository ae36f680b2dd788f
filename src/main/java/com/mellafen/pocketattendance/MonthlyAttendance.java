/*
 * Shows one subject's attendance a month at a time: a Caldroid calendar limited to the semester's
 * start and end dates sits above a list of that month's entries loaded from DbManager. Dates
 * travel as packed ints, year*10000 + zero-based month*100 + day, in the database values, in
 * MonthlyItem and in the tap lookup. When the calendar changes month, currentCal moves there and
 * refresh() reloads the list, rebuilds the adapter and recolors each day by verdict. Tapping a day
 * scrolls the list to that day's first entry, and an edit reported through the adapter's listener
 * also runs refresh().
 */
package com.mellafen.pocketattendance;

import android.app.AlertDialog;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidListener;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class MonthlyAttendance extends AppCompatActivity implements CustomMonthlyAdapter.EditButtonListener{

    ListView monthlyListView;
    DbManager db;
    String subject;
    int subjectId;
    int startDate,endDate,startDay,startMonth,startYear,endMonth,endYear,endDay,currentVerdict;
    /**
     * Month shown when the screen opens; later month changes are tracked in currentCal instead.
     */
    int currentMonth,currentYear;
    CustomMonthlyAdapter myAdapter;
    ArrayList<MonthlyItem> myList;
    AlertDialog dialog;
    final CharSequence[] verdicts = {"Present","Absent","Cancelled"};
    CaldroidFragment caldroidFragment;
    /**
     * startCal and endCal bound the calendar; currentCal is the month that the list and the colors
     * currently reflect.
     */
    Calendar startCal,endCal,currentCal;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.monthly_attendance);
        monthlyListView = (ListView)findViewById(R.id.monthly_list_view);

        //Get Current subject name and id
        db = new DbManager(this);
        // The starting intent must carry the subject name under "subject"; the id looked up from
        // it keys every attendance query here.
        subject = this.getIntent().getExtras().getString("subject");
        subjectId = db.getSubjectID(subject);

        //Get start and end date of semester
        startDate = db.getStartDate();
        endDate = db.getEndDate();

        getSupportActionBar().setTitle(subject);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Unpacks year*10000 + month*100 + day; the month part stays zero-based, goes straight
        // into Calendar.set below, and is shifted by one only for Caldroid's arguments.
        startDay    = startDate % 100;
        startMonth  = (startDate%10000)/100;
        startYear   = startDate/10000;
        endMonth    =(endDate%10000)/100;
        endYear     = endDate/10000;
        endDay      = endDate%100;


        currentMonth = startMonth;
        currentYear  = startYear;

        myList = new ArrayList<MonthlyItem>();
        myList = db.getSubMonthlyAttendance(subjectId, getDateFromMonthAndYearInInteger(currentMonth, currentYear));
        myAdapter = new CustomMonthlyAdapter(MonthlyAttendance.this,myList);
        myAdapter.setEditButtonListener();

        monthlyListView.setAdapter(myAdapter);


        startCal = Calendar.getInstance();
        startCal.set(startYear,startMonth,startDay);
        endCal = Calendar.getInstance();
        endCal.set(endYear,endMonth,endDay);
        currentCal = Calendar.getInstance();
        currentCal.set(currentYear,currentMonth,1);

        caldroidFragment = new CaldroidFragment();

        Bundle args = new Bundle();
        // Caldroid takes a one-based month, so one is added to the zero-based currentMonth.
        args.putInt(CaldroidFragment.MONTH, currentMonth + 1);
        args.putInt(CaldroidFragment.YEAR, currentYear);
        args.putBoolean(CaldroidFragment.SQUARE_TEXT_VIEW_CELL, false);
        caldroidFragment.setArguments(args);
        caldroidFragment.setMinDate(startCal.getTime());
        caldroidFragment.setMaxDate(endCal.getTime());
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.caldroid, caldroidFragment);
        t.commit();

        final CaldroidListener listener = new CaldroidListener() {

            @Override
            public void onChangeMonth(int month, int year) {
                // Caldroid reports a one-based month: setting it as a Calendar month index and
                // then subtracting one month gives the zero-based month, e.g. month 3 becomes
                // index 3 and then index 2, and January's 1 becomes index 0. Day 1 keeps the date
                // valid in every month.
                currentCal.set(year,month,1);
                currentCal.add(Calendar.MONTH,-1);
                refresh();
            }


            @Override
            public void onSelectDate(Date date, View view) {
                // Builds the key from the tapped date's own year, month and day, so it matches the
                // packed dates in myList; a day of a neighbouring month matches none. The list
                // scrolls to the first entry with that date.
                int DATE = (date.getYear()+1900)*10000+date.getMonth()*100 + date.getDate();

                int size = myList.size();
                for(int i=0;i<size;i++)
                    if(myList.get(i).getDate() == DATE) {
                        monthlyListView.setSmoothScrollbarEnabled(true);
                        monthlyListView.smoothScrollToPosition(i);
                        break;
                    }
            }

        };



        caldroidFragment.setCaldroidListener(listener);



    }


    /**
     * Packs day 1 of the given zero-based month into the same layout as the stored dates, so month
     * 2 adds 200 and the result ends in 0201.
     */
    private int getDateFromMonthAndYearInInteger(int Month,int Year){
        return 1+Month*100+(Year)*10000;
    }



    public void refresh(){
        // The adapter is rebuilt because it was created with the old list object, which the new
        // query result replaces.
        myList.clear();
        myList = db.getSubMonthlyAttendance(subjectId,getDateFromMonthAndYearInInteger(currentCal.get(Calendar.MONTH),currentCal.get(Calendar.YEAR)));
        myAdapter = new CustomMonthlyAdapter(MonthlyAttendance.this,myList);
        myAdapter.setEditButtonListener();
        monthlyListView.setAdapter(myAdapter);
        // The whole month's colors are wiped before new ones are set, so days whose entries
        // disappeared lose their color; refreshView then redraws the calendar.
        clearColors();
        refreshColors();
        caldroidFragment.refreshView();
    }


    public  void  clearColors() {
        Calendar cl = Calendar.getInstance();
        cl.set(currentCal.get(Calendar.YEAR),currentCal.get(Calendar.MONTH),1);
        // Walks from day 1 one day at a time until the month changes, covering 28 to 31 days.
        while (cl.get(Calendar.MONTH) == currentCal.get(Calendar.MONTH)) {
            caldroidFragment.clearBackgroundDrawableForDate(cl.getTime());
            caldroidFragment.clearTextColorForDate(cl.getTime());
            cl.add(Calendar.DATE,1);
        }
    }


    public  void refreshColors(){
        int size = myList.size();
        for( int i =0;i<size;i++)
        {

            // Counts the verdicts of one day: the inner loop absorbs following entries with the
            // same date, so a day's entries must be adjacent in myList, and i ends on the group's
            // last entry before the for loop moves on. Verdicts other than the four names match
            // nothing and leave every count at zero.
            int date = myList.get(i).getDate();
            int p,ab,pe,c;
            p = ab = pe = c = 0;
            if(myList.get(i).getVerdict().equalsIgnoreCase("present")){
                p++;
            }
            else if(myList.get(i).getVerdict().equalsIgnoreCase("absent")){
                ab++;
            }
            else if(myList.get(i).getVerdict().equalsIgnoreCase("cancelled")){
                c++;
            }
            else if(myList.get(i).getVerdict().equalsIgnoreCase("pending")){
                pe++;
            }
            while ( ((i+1)<size) && (myList.get(i+1).getDate() == date))
            {
                if(myList.get(i+1).getVerdict().equalsIgnoreCase("present")){
                    p++;
                }
                else if(myList.get(i+1).getVerdict().equalsIgnoreCase("absent")){
                    ab++;
                }
                else if(myList.get(i+1).getVerdict().equalsIgnoreCase("cancelled")){
                    c++;
                }
                else if(myList.get(i+1).getVerdict().equalsIgnoreCase("pending")){
                    pe++;
                }
                i++;
            }
            Calendar cal = Calendar.getInstance();
            int  years  =   date/10000;
            int month   =   (date%10000)/100;

            int days   =   date%100;
            // The packed month is already zero-based, so it goes to Calendar.set unchanged.
            cal.set(years,month,days);

            // Later calls overwrite earlier ones for the same date, so absent beats pending,
            // pending beats present and present beats cancelled; a day with one present and one
            // absent entry ends up red. A day with only unrecognised verdicts gets no color.
            if(c != 0){
                caldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(android.R.color.holo_blue_light), cal.getTime());
                caldroidFragment.setTextColorForDate(android.R.color.white,cal.getTime());
            }

            if(p != 0){
                caldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(android.R.color.holo_green_light), cal.getTime());
                caldroidFragment.setTextColorForDate(android.R.color.white,cal.getTime());
            }

            if(pe != 0){
                caldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(android.R.color.holo_orange_light), cal.getTime());
                caldroidFragment.setTextColorForDate(android.R.color.white,cal.getTime());
            }

            if(ab != 0){
                caldroidFragment.setBackgroundDrawableForDate(getResources().getDrawable(android.R.color.holo_red_light), cal.getTime());
                caldroidFragment.setTextColorForDate(android.R.color.white,cal.getTime());
            }

        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id=item.getItemId();
        if(id==android.R.id.home) {
            finish();
        }
        // Every menu item is reported as handled; only home/up acts, closing the screen.
        return true;
    }


    @Override
    public void onEditButtonClickListener() {
        refresh();
    }
}
