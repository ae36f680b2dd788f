/*
 * Tests the semester's life cycle: the dialog shown on first launch, the EditSemester screen
 * opened from the menu, and deletion from the menu. The tests check the refusals toasted for
 * missing, reversed or unchanged fields. They also check how changing the dates adds or removes
 * the weekly Attendance rows, which are read straight from the database file by rowDates. Deletion
 * is checked to clear classes and their alarm while keeping reminders and asking for a semester
 * again.
 */
package com.mellafen.pocketattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.EditText;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/** Enter, edit and delete the semester. */
public class SemesterTest extends AppTest {

    @Test
    public void semesterDialogStoresNameAndDates() {
        MainActivity main = launch(null);
        // With no semester, launching shows the dialog fragment tagged "semester".
        Dialog dialog = ((Semseter_dialog_fragment) main.getFragmentManager().findFragmentByTag("semester")).getDialog();
        ((EditText) dialog.findViewById(R.id.EditSemName)).setText("Spring");
        pickDate(dialog.findViewById(R.id.EditStartDate), day(-3));
        pickDate(dialog.findViewById(R.id.EditEndDate), day(90));
        dialog.findViewById(R.id.EditEnter).performClick();
        idle();

        assertEquals("Spring", db.getSemName());
        assertEquals(pack(day(-3)), db.getStartDate());
        assertEquals(pack(day(90)), db.getEndDate());
        // Once a valid semester is entered, the dialog is dismissed.
        assertNull(main.getFragmentManager().findFragmentByTag("semester"));
    }

    @Test
    public void semesterDialogRefusesEachMissingOrWrongField() {
        MainActivity main = launch(null);
        Dialog dialog = ((Semseter_dialog_fragment) main.getFragmentManager().findFragmentByTag("semester")).getDialog();
        View enter = dialog.findViewById(R.id.EditEnter);

        // Each click comes after one more field has been filled. The toasts show the order of the
        // checks: name, start, end, and then end before start (day -1 against day 0).
        enter.performClick();
        assertEquals("Enter Semester Name", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.EditSemName)).setText("Spring");
        enter.performClick();
        assertEquals("Enter starting date", ShadowToast.getTextOfLatestToast());
        pickDate(dialog.findViewById(R.id.EditStartDate), day(0));
        enter.performClick();
        assertEquals("Enter ending date", ShadowToast.getTextOfLatestToast());
        pickDate(dialog.findViewById(R.id.EditEndDate), day(-1));
        enter.performClick();
        assertEquals("Ending date is before Starting date", ShadowToast.getTextOfLatestToast());
        // None of the refused entries stored a semester.
        assertFalse(db.checkSem());
    }

    @Test
    public void editSemesterRenamesAndAddsOrRemovesWeeklyRows() throws Exception {
        db.insertSemester("Spring", pack(day(0)), pack(day(27)));
        int weekday = day(0).get(Calendar.DAY_OF_WEEK) - 1;
        db.insertSub("Maths");
        db.insertClass(db.getSubjectID("Maths"), weekday, 900);
        db.insertClass(db.getSubjectID("Maths"), weekday, 1100);
        // Two classes on the start's weekday over day 0 to day 27 give rows at 0, 7, 14 and 21,
        // two per date.
        assertEquals(dates(0, 0, 7, 7, 14, 14, 21, 21), rowDates());

        MainActivity main = launch(null);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.EditSem));
        EditSemester edit = follow(main);
        ((EditText) edit.findViewById(R.id.EditSemName)).setText("Autumn");
        // Moving the range to -14..13 must add rows at -14 and -7 and remove those at 14 and 21,
        // still two per date.
        pickDate(edit.findViewById(R.id.EditStartDate), day(-14));
        pickDate(edit.findViewById(R.id.EditEndDate), day(13));
        edit.findViewById(R.id.EditEnter).performClick();

        assertEquals("Semester details updated", ShadowToast.getTextOfLatestToast());
        assertTrue(edit.isFinishing());
        assertEquals("Autumn", db.getSemName());
        assertEquals(pack(day(-14)), db.getStartDate());
        assertEquals(pack(day(13)), db.getEndDate());
        assertEquals(dates(-14, -14, -7, -7, 0, 0, 7, 7), rowDates());
    }

    @Test
    public void editSemesterRefusesUnchangedAndReversedDetails() throws Exception {
        db.insertSemester("Spring", pack(day(0)), pack(day(27)));
        MainActivity main = launch(null);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.EditSem));
        EditSemester edit = follow(main);
        View enter = edit.findViewById(R.id.EditEnter);

        // With every field as loaded, the save is refused.
        enter.performClick();
        assertEquals("Details same as earlier", ShadowToast.getTextOfLatestToast());
        pickDate(edit.findViewById(R.id.EditEndDate), day(-1));
        enter.performClick();
        assertEquals("Ending date is before Starting date", ShadowToast.getTextOfLatestToast());
        // The reversed end date was not saved, and the screen stays open.
        assertEquals(pack(day(27)), db.getEndDate());
        assertFalse(edit.isFinishing());
    }

    @Test
    public void deleteSemesterKeepsRemindersAndAsksAgain() {
        db.insertSemester("Spring", pack(day(0)), pack(day(27)));
        db.insertSub("Maths");
        db.insertClass(db.getSubjectID("Maths"), 1, 900);
        db.add_reminder("Exam", "Room 4", pack(day(5)), 1000);
        MainActivity main = launch(null);
        assertNull(main.getFragmentManager().findFragmentByTag("semester"));
        // Running the service schedules an AlarmReceiver alarm for the class, which deletion must
        // then leave gone.
        runStarted(NotificationService.class);
        alarmFor(AlarmReceiver.class);

        main.onOptionsItemSelected(new RoboMenuItem(R.id.DeleteSemester));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();

        assertEquals("All data deleted", ShadowToast.getTextOfLatestToast());
        assertFalse(db.checkSem());
        assertTrue(db.getSub().isEmpty());
        // With no offsets, dates() gives an empty list, so no Attendance row may remain.
        assertEquals(dates(), rowDates());
        assertEquals(1, db.getUpcomingReminderData().size());
        assertNotNull(main.getFragmentManager().findFragmentByTag("semester"));
        runStarted(NotificationService.class);
        AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        // Running the service again after deletion leaves no alarm scheduled at all.
        assertNull("a class alarm is left", shadowOf(alarms).peekNextScheduledAlarm());
    }


    /**
     * Offsets are mapped to packed dates in the order given, and repeats are kept, so two classes
     * on one day appear twice.
     */
    private static List<Integer> dates(int... offsets) {
        List<Integer> dates = new ArrayList<>();
        for (int offset : offsets) {
            dates.add(pack(day(offset)));
        }
        return dates;
    }

    /** The dates of all attendance rows, in order. */
    private List<Integer> rowDates() {
        List<Integer> dates = new ArrayList<>();
        // Flags of 0 open the file read-write, and with no cursor factory.
        SQLiteDatabase sql = SQLiteDatabase.openDatabase(app.getDatabasePath(DbManager.DATABASE_NAME).getPath(), null, 0);
        try (Cursor c = sql.rawQuery("SELECT Date FROM Attendance ORDER BY Date", null)) {
            while (c.moveToNext()) {
                dates.add(c.getInt(0));
            }
        }
        // Closed after the try block has already closed the cursor.
        sql.close();
        return dates;
    }
}
