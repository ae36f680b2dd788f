package com.mellafen.pocketattendance;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.Service;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.ListView;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowDialog;

import java.util.Calendar;

/**
 * Shared steps of the tests: the app is started as the manifest wires it, and screens are
 * followed through the intents the code starts, resolved by the package manager.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected final Application app = RuntimeEnvironment.getApplication();
    protected final DbManager db = new DbManager(app);

    /** Starts MainActivity through the manifest's launcher intent, with the given extras. */
    protected MainActivity launch(String value) {
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertNotNull("no launcher activity", launch);
        if (value != null) {
            launch.putExtra("value", value);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        idle();
        return main;
    }

    /** Opens the screen the activity started last, found as the manifest resolves its intent. */
    @SuppressWarnings("unchecked")
    protected <T extends Activity> T follow(Activity from) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("no activity was started", intent);
        ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull("the manifest resolves no activity for " + intent, info);
        Class<T> type = (Class<T>) Class.forName(info.activityInfo.name);
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** Picks a row of a drawer list (or tab list) as a user does: the drawer is open, the row is
     *  tapped and the drawer's closing slide ends, which shows the row's page. */
    protected void pick(MainActivity main, int listId, int row) {
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawer_layout);
        drawer.openDrawer(GravityCompat.START, false);
        ListView list = (ListView) main.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        drawer.closeDrawer(GravityCompat.START, false);
        idle();
    }

    /** Opens the date picker of a field and sets the given date with its positive button. */
    protected void pickDate(View field, Calendar date) {
        field.performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(date.get(Calendar.YEAR), date.get(Calendar.MONTH), date.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Opens the time picker of a field and sets the given time with its positive button. */
    protected void pickTime(View field, int hour, int minute) {
        field.performClick();
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    protected void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Packs a calendar date as the app stores it: year*10000 + zero-based month*100 + day. */
    protected static int pack(Calendar cal) {
        return cal.get(Calendar.YEAR) * 10000 + cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DAY_OF_MONTH);
    }

    /** Today moved by the given number of days. */
    protected static Calendar day(int offset) {
        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, offset);
        return cal;
    }

    /** Runs the service of the given class that was started last (it must have been started). */
    protected void runStarted(Class<? extends Service> type) {
        Intent started = null;
        for (Intent i; (i = shadowOf(app).getNextStartedService()) != null; ) {
            if (type.getName().equals(i.getComponent().getClassName())) {
                started = i;
            }
        }
        assertNotNull(type.getSimpleName() + " was not started", started);
        ServiceController<? extends Service> service = Robolectric.buildService(type, started).create().startCommand(0, 1);
        if (shadowOf(service.get()).isStoppedBySelf()) {
            service.destroy(); // as Android ends a service that stops itself
        }
    }

    /** The alarm set last whose PendingIntent goes to the given receiver. */
    protected ScheduledAlarm alarmFor(Class<?> receiver) {
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm found = null;
        for (ScheduledAlarm alarm : shadowOf(alarms).getScheduledAlarms()) {
            if (receiver.getName().equals(shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName())) {
                found = alarm;
            }
        }
        assertNotNull("no alarm for " + receiver.getSimpleName(), found);
        return found;
    }

    /** Runs a statement on the app's database; for a query, the first column of its first row. */
    protected String sql(String statement) {
        String path = app.getDatabasePath(DbManager.DATABASE_NAME).getPath();
        try (SQLiteDatabase d = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READWRITE)) {
            if (!statement.startsWith("SELECT")) {
                d.execSQL(statement);
                return null;
            }
            try (Cursor c = d.rawQuery(statement, null)) {
                return c.moveToFirst() ? c.getString(0) : null;
            }
        }
    }
}
