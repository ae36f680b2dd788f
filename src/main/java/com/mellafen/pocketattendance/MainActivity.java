/*
 * Hosts the app's main screen: a navigation drawer with two item lists, a tab host listing
 * weekdays and subjects, a content frame whose page is swapped by fragment transactions, and a
 * floating action menu that opens the add and cancel screens. A pick from any of the four lists
 * stores the list's view id in lastID and the row in lastPosition and raises the change flag.
 * changeFragment reads that pair to build the matching fragment and clears the flag. A list tap
 * first shows a blank page and closes the drawer, and the drawer-closed callback then calls
 * changeFragment; onCreate and onResume call it directly. DbManager supplies the subject names and
 * whether semester details exist, which gates most actions.
 */
package com.mellafen.pocketattendance;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.NotificationManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.DatePicker;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.Toast;

import com.github.clans.fab.FloatingActionButton;
import com.github.clans.fab.FloatingActionMenu;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {


    private DrawerLayout mDrawerLayout;
    private ListView mDrawerList1;
    private ListView mDrawerList2;
    private ActionBarDrawerToggle mDrawerToggle;

    /**
     * Title shown while the drawer is open, captured from the activity title in onCreate; mTitle
     * tracks the current page and is put back when the drawer closes.
     */
    private CharSequence mDrawerTitle;
    private CharSequence mTitle;
    List<DrawerItem> dataList1;

    List<DrawerItem> dataList2;
    String days[];
    /**
     * Subject names from DbManager; row positions in the subjects tab index into this list, so it
     * must be reloaded together with that tab's adapter.
     */
    ArrayList<String> sub;
    TabHost myTabHost;
    /**
     * Set by the first BACK press and cleared 2000 ms later; only a second press while it is still
     * true exits.
     */
    boolean doubleBackToExitPressedOnce =false;

    Fragment fragment;
    /**
     * change is 1 while a page request waits for changeFragment, which resets it to 0; lastID
     * holds the view id of the list last picked from (upper_list, lower_list, tab1_list or
     * tab2_list) and lastPosition the row in it.
     */
    int change,lastID, lastPosition;
    CustomDrawerAdapter adapter1,adapter2;
    CustomStringAdapter daysAdapter, subAdapter;
    FloatingActionButton fab1, fab2, fab3,fab4, fab5;
    FloatingActionMenu myFloatingActionMenu;
    TextView tabItemName;
    AlertDialog dialog;
    DatePicker datePicker;
    public long alarm_time, interval;
    /**
     * Reloads the subject names and rebuilds the subjects tab adapter so that additions or
     * deletions made in other screens appear, then redraws the page named by lastID and
     * lastPosition. Closing the floating menu without animation keeps it from still being open
     * after returning from a screen it launched.
     */
    @Override
    protected void onResume() {
        super.onResume();
        myFloatingActionMenu.close(false);

        sub.clear();
        sub = new DbManager(this).getSub();
        ListView lv2 = (ListView) findViewById(R.id.tab2_list);
        subAdapter = new CustomStringAdapter(MainActivity.this, sub);
        lv2.setAdapter(subAdapter);
        lv2.setOnItemClickListener(new DrawerItemClickListener());

        change = 1;
        changeFragment();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // Each service is stopped and then started, so one that is already running is started
        // afresh rather than left as it was.
        stopService(new Intent(this,NotificationService.class));
        startService(new Intent(this,NotificationService.class));

        stopService(new Intent(this,ReminderNotificationService.class));
        startService(new Intent(this,ReminderNotificationService.class));

        stopService(new Intent(this,DefaulterAlarmService.class));
        startService(new Intent(this,DefaulterAlarmService.class));

        dataList1 = new ArrayList<>();
        dataList2 = new ArrayList<>();
        mTitle = mDrawerTitle = getTitle();
        tabItemName = (TextView) findViewById(R.id.tab_itemName);

        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        mDrawerList1 = (ListView) findViewById(R.id.upper_list);
        mDrawerList2 = (ListView) findViewById(R.id.lower_list);

        myFloatingActionMenu = (FloatingActionMenu) findViewById(R.id.menu2);
        fab1 = (FloatingActionButton) findViewById(R.id.fab1);
        fab2 = (FloatingActionButton) findViewById(R.id.fab2);
        fab3 = (FloatingActionButton) findViewById(R.id.fab3);
        fab4 = (FloatingActionButton) findViewById(R.id.fab4);
        fab5 = (FloatingActionButton) findViewById(R.id.fab5);

        fab1.setOnClickListener(this);
        fab2.setOnClickListener(this);
        fab3.setOnClickListener(this);
        fab4.setOnClickListener(this);
        fab5.setOnClickListener(this);
        myFloatingActionMenu.setClosedOnTouchOutside(true);

        Typeface custom_font = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Medium.ttf");
        tabItemName.setTypeface(custom_font);

        mDrawerLayout.setDrawerShadow(R.drawable.drawer_shadow, GravityCompat.START);

        // Drawer rows map to changeFragment by position: upper row 0 is Attendance, and lower rows
        // 0, 1 and 2 are Pending, Reminders and Settings. Reordering these needs the same change
        // in changeFragment.
        dataList1.add(new DrawerItem("Attendance", R.mipmap.ic_assignment_black_36dp));
        dataList2.add(new DrawerItem("Pending", R.mipmap.ic_assignment_late_black_36dp));
        dataList2.add(new DrawerItem("Reminders", R.mipmap.ic_description_black_36dp));
        dataList2.add(new DrawerItem("Settings", R.mipmap.ic_settings_black_36dp));

        adapter1 = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList1);
        adapter2 = new CustomDrawerAdapter(this, R.layout.custom_drawer_item, dataList2);

        DbManager db = new DbManager(this);
        sub = db.getSub();

        // Tab 1 rows are positions in this array; changeFragment uses the same index both for the
        // page title and as the day argument of FragmentDays.
        days = getResources().getStringArray(R.array.days);

        myTabHost = (TabHost) findViewById(R.id.tabhost);
        myTabHost.setup();

        myTabHost.addTab(myTabHost.newTabSpec("days")
                .setIndicator("days")
                .setContent(R.id.tab1));

        myTabHost.addTab(myTabHost.newTabSpec("subjects")
                .setIndicator("subjects")
                .setContent(R.id.tab2));

        ListView lv1 = (ListView) findViewById(R.id.tab1_list);
        ListView lv2 = (ListView) findViewById(R.id.tab2_list);

        // The days are copied into a new ArrayList for their adapter, while the subjects adapter
        // is handed sub itself.
        daysAdapter = new CustomStringAdapter(MainActivity.this, new ArrayList<>(Arrays.asList(days)));
        subAdapter = new CustomStringAdapter(MainActivity.this, sub);

            lv1.setAdapter(daysAdapter);
        lv2.setAdapter(subAdapter);

        mDrawerList1.setAdapter(adapter1);
        mDrawerList2.setAdapter(adapter2);


        mDrawerList1.setOnItemClickListener(new DrawerItemClickListener());
        mDrawerList2.setOnItemClickListener(new DrawerItemClickListener());
        // The tab lists share the drawer listener because parent.getId() lets changeFragment tell
        // all four lists apart.
        lv1.setOnItemClickListener(new DrawerItemClickListener());
        lv2.setOnItemClickListener(new DrawerItemClickListener());

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        getSupportActionBar().setElevation(0);

        // Closing the drawer is what shows a page picked from a list. onDrawerClosed calls
        // changeFragment only while change is 1, so closing the drawer without a pick leaves the
        // page as it is.
        mDrawerToggle = new ActionBarDrawerToggle(this,mDrawerLayout,R.string.drawer_open,R.string.drawer_close)
        {
            public void onDrawerClosed(View view)
            {
                getSupportActionBar().setTitle(mTitle);

                if (change == 1) {
                    changeFragment();
                }

                invalidateOptionsMenu();
            }

            public void onDrawerOpened(View drawerView)
            {
                getSupportActionBar().setTitle(mDrawerTitle);
                invalidateOptionsMenu();
            }
        };

        mDrawerLayout.setDrawerListener(mDrawerToggle);


        // Without stored semester details, the semester dialog is shown straight away.
        if(!db.checkSem()) {
            DialogFragment sdf = new Semseter_dialog_fragment();
            sdf.show(getFragmentManager(), "semester");

        }

        // The value extra of the launch intent picks the first page. PENDING_NOTI and
        // PENDING_ONE_NOTIFICATION cancel the notification with id 10068 and open Pending. PENDING
        // opens Pending, DEFAULTER cancels id 16068 and opens Attendance, and REMINDER opens
        // Reminders (lower row 1). A value matching none of these chooses no page here.
        try {
            // With no extras, getExtras returns null and this chain throws; a missing value key
            // makes getString return null, which throws too. Both land in the catch below, which
            // opens Attendance.
            if (getIntent().getExtras().getString("value").equals("PENDING_NOTI")) {
                UpdateNotification.setPendingNotificationsCount(0);
                final NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                mgr.cancel(10068);

                change = 1;
                lastID = mDrawerList2.getId();
                lastPosition = 0;
                changeFragment();
            } else if (getIntent().getExtras().getString("value").equals("PENDING")) {
                change = 1;
                lastID = mDrawerList2.getId();
                lastPosition = 0;
                changeFragment();
            } else if(getIntent().getExtras().getString("value").equals("DEFAULTER")) {
                final NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                mgr.cancel(16068);

                change = 1;
                lastID = mDrawerList1.getId();
                lastPosition = 0;
                changeFragment();
            } else if(getIntent().getExtras().getString("value").equals("REMINDER")) {
                    change = 1;
                    lastID = mDrawerList2.getId();
                    lastPosition = 1;
                    changeFragment();
            } else if(getIntent().getExtras().getString("value").equals("PENDING_ONE_NOTIFICATION")) {
                final NotificationManager mgr = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
                mgr.cancel(10068);

                change = 1;
                lastID = mDrawerList2.getId();
                lastPosition = 0;
                changeFragment();
            }
        }
        catch (Exception e)
        {
            // No launch extra: open the attendance page
            change = 1;
            lastID = mDrawerList1.getId();
            lastPosition = 0;
            changeFragment();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    /**
     * Records the title in mTitle before showing it, so onDrawerClosed can restore the page title
     * after the drawer title was displayed.
     */
    @Override
    public void setTitle(CharSequence title){
        mTitle = title;
        getSupportActionBar().setTitle(mTitle);
    }


    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Brings the toggle's indicator in line with the drawer state once the activity state has
        // been restored, as ActionBarDrawerToggle expects.
        mDrawerToggle.syncState();
    }


    @Override
    public void onBackPressed()
    {
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
            return;
        }

        this.doubleBackToExitPressedOnce = true;
        Toast.makeText(this, "Please click BACK again to exit", Toast.LENGTH_SHORT).show();

        // Re-arms the exit check after 2000 ms; a second press inside that window reaches
        // super.onBackPressed and leaves.
        new Handler().postDelayed(new Runnable() {

            @Override
            public void run() {
                doubleBackToExitPressedOnce=false;
            }
        }, 2000);
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mDrawerToggle.onConfigurationChanged(newConfig);
    }



    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Lets the drawer toggle take the home button first; only other items reach the switch.
        if (mDrawerToggle.onOptionsItemSelected(item)) {
            return true;
        }

        switch (item.getItemId()) {
            case R.id.EditSem:
                DbManager db = new DbManager(this);
                if(db.checkSem()) {
                    // Several screens are opened by action string, so the manifest has to declare
                    // a matching intent filter for each.
                    Intent es = new Intent("android.intent.action.EditSemester");
                    startActivity(es);
                } else {
                    Toast.makeText(this, "No Semester Details Found.\nPlease Enter", Toast.LENGTH_LONG).show();
                }
                break;

            case R.id.DeleteSemester:

                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle("Delete Semester!!");
                builder.setIcon(R.mipmap.ic_warning);

                TextView tv = new TextView(this);
                tv.setPadding(10, 10, 10, 10);
                tv.setTextSize(18);
                tv.setText("Do you want to delete this semester?\nAll the data will get deleted except \"Reminders\" ");
                builder.setView(tv);

                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {


                        // The notification service is stopped before deleteAll and started after
                        // it, so it is not running while the rows are deleted.
                        DbManager db = new DbManager(getBaseContext());
                        stopService(new Intent(getBaseContext(), NotificationService.class));
                       db.deleteAll();
                        startService(new Intent(getBaseContext(), NotificationService.class));

                        Toast.makeText(getBaseContext(), "All data deleted", Toast.LENGTH_LONG).show();
                        // Pointing lastID at the upper list and calling onResume reloads the now
                        // emptied subject list and redraws Attendance; the semester dialog then
                        // asks for new details.
                        lastID = R.id.upper_list;
                        lastPosition = 0;
                        onResume();
                        DialogFragment sdf = new Semseter_dialog_fragment();
                        sdf.show(getFragmentManager(), "semester");


                    }
                });

                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                    }
                });

                dialog = builder.create();
                dialog.show();


                break;

            case R.id.settings:

                Intent set = new Intent("android.intent.action.SettingsActivity");
                startActivity(set);
                break;

            case R.id.about:
                Intent ii = new Intent(this, about.class);
                startActivity(ii);
                break;
        }
        return false;
    }


    public long getInterval(){
        return interval;
    }
    @Override
    public void onClick(View view) {


        // Every button but fab4 needs stored semester details. Without them, fab1, fab2, fab3 and
        // fab5 show a toast and the semester dialog instead of their screen. fab4 opens reminders
        // without that check.
        DbManager db = new DbManager(this);
        boolean res = db.checkSem();

        switch (view.getId()) {

            case R.id.fab1: {
                if(res) {
                    Intent i = new Intent("android.intent.action.add_sub");
                    startActivity(i);
                } else {
                    Toast.makeText(this, "Enter semester details first", Toast.LENGTH_LONG).show();
                    DialogFragment sdf = new Semseter_dialog_fragment();
                    sdf.show(getFragmentManager(), "semester");
                }

                break;
            }
            case R.id.fab2: {
                if(res) {
                    Intent i = new Intent("android.intent.action.add_toTT");
                    startActivity(i);
                } else {
                    Toast.makeText(this, "Enter semester details first", Toast.LENGTH_LONG).show();
                    DialogFragment sdf = new Semseter_dialog_fragment();
                    sdf.show(getFragmentManager(), "semester");
                }
                break;
            }
            case R.id.fab3: {
                if(res) {
                    Intent i = new Intent("android.intent.action.add_extra_class");
                    startActivity(i);
                } else {
                    Toast.makeText(this, "Enter semester details first", Toast.LENGTH_LONG).show();
                    DialogFragment sdf = new Semseter_dialog_fragment();
                    sdf.show(getFragmentManager(), "semester");
                }
                break;
            }
            case R.id.fab4: {
                Intent i = new Intent("android.intent.action.add_reminder");
                startActivity(i);
                break;
            }
            case R.id.fab5: {
                if(res) {
                    Intent i = new Intent("android.intent.CancelClassBetween");
                    startActivity(i);
                } else {
                    Toast.makeText(this, "Enter semester details first", Toast.LENGTH_LONG).show();
                    DialogFragment sdf = new Semseter_dialog_fragment();
                    sdf.show(getFragmentManager(), "semester");
                }
                break;
            }

        }
    }

    private class DrawerItemClickListener implements ListView.OnItemClickListener{
        public  void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            // Show a blank page now; the real page is shown once the drawer has closed
            change = 1;
            // parent.getId() is the clicked list's view id, which matches one of the R.id cases in
            // changeFragment.
            lastID = parent.getId();
            lastPosition = position;
            fragment = new FragmentBlank();
            FragmentManager frgManager = getFragmentManager();
            frgManager.beginTransaction().replace(R.id.content_frame, fragment).commit();

            // Closing the drawer fires onDrawerClosed, which sees change at 1 and calls
            // changeFragment to replace the blank page.
            mDrawerLayout.closeDrawer(findViewById(R.id.navDrawerView));
        }
    }

    /**
     * Builds the page named by lastID and lastPosition and swaps it into content_frame. change is
     * cleared first so the drawer-closed callback does not redo the work. An id matching no case
     * leaves the current page in place.
     */
    public void changeFragment(){
        change = 0;
        Bundle arg = new Bundle();
        FragmentManager frgManager;
        int position = lastPosition;

        switch (lastID) {

            case R.id.upper_list:
                // For any other position the fragment field keeps whatever page it held before.
                if (position == 0) {
                    fragment = new FragmentAttendance();
                }
                setTitle("Attendance");

                fragment.setArguments(arg);
                frgManager = getFragmentManager();
                frgManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                break;


            case R.id.tab1_list:

                // For example, position 2 titles the page days[2] and passes day 2 to
                // FragmentDays.
                setTitle(days[position]);
                fragment = new FragmentDays();
                Bundle arg1 = new Bundle();
                arg1.putInt("day", position);
                fragment.setArguments(arg1);
                frgManager = getFragmentManager();
                frgManager.beginTransaction().replace(R.id.content_frame,fragment).commit();
                break;

            case R.id.tab2_list:
                fragment = new FragmentSub();
                arg = new Bundle();


                // A stored position can pass the end of sub after subjects were deleted and
                // onResume reloaded the list; Attendance is then shown instead of indexing past
                // the end. The sub argument is the database id looked up by name, not the row
                // position.
                if (position < sub.size()) {
                    setTitle( sub.get(position) );
                    DbManager db = new DbManager(this);
                    arg.putInt("sub", db.getSubjectID(sub.get(position)));
                    fragment.setArguments(arg);
                    frgManager = getFragmentManager();
                    frgManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                } else {
                    fragment = new FragmentAttendance();
                    setTitle("Attendance");
                    fragment.setArguments(arg);
                    frgManager = getFragmentManager();
                    frgManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                }

                break;

            case R.id.lower_list:

                if (position == 0) {
                    setTitle("Pending");
                    fragment = new FragmentPending();
                    fragment.setArguments(arg);
                    frgManager = getFragmentManager();
                    frgManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                } else if(position == 1) {
                    setTitle("Reminder");
                    fragment = new FragmentReminder();
                    fragment.setArguments(arg);
                    frgManager = getFragmentManager();
                    frgManager.beginTransaction().replace(R.id.content_frame, fragment).commit();
                } else if(position == 2){

                    // Settings is a separate activity, so the stored pick is moved to Attendance.
                    // When this activity resumes, onResume then redraws Attendance instead of
                    // starting Settings again.
                    lastID = R.id.upper_list;
                    lastPosition = 0;
                    Intent settings = new Intent(this,SettingsActivity.class);
                    startActivity(settings);
                }

                break;
        }
    }
}
