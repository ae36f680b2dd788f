/*
 * Tests, under Robolectric, the screens that MainActivity's floating buttons open to add a weekly
 * class, add an extra class and cancel classes over a date range, as well as the prompt shown when
 * there is no semester yet. Each test sets up a semester and subjects through db, clicks a button
 * and follows the screen it starts. It then drives that screen's spinners and pickers and checks
 * the toast or dialog text. The stored rows are read back with SQL queries over Attendance and
 * Time_Table. Refused inputs are tried before valid ones, so a count of zero shows that nothing
 * was written.
 */
package com.mellafen.pocketattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.DialogFragment;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** A timetable class, an extra class and cancelling classes between two dates. */
public class ClassesTest extends AppTest {

    @Test
    public void timetableClassGetsWeeklyRowsAndAClashIsRefused() throws Exception {
        semesterWith("Math", "Physics");
        MainActivity main = launch(null);
        main.findViewById(R.id.fab2).performClick();
        add_toTT screen = follow(main);
        // DAY_OF_WEEK runs from 1 (Sunday) to 7, so subtracting 1 gives 0..6. The same value is
        // used as the spinner position and in the Day column of the query below; for example, a
        // Wednesday gives 3.
        int today = day(0).get(Calendar.DAY_OF_WEEK) - 1;
        ((Spinner) screen.findViewById(R.id.spinner1)).setSelection(today);
        ((Spinner) screen.findViewById(R.id.subSpin)).setSelection(1);
        pickTime(screen.findViewById(R.id.editText), 10, 30);
        screen.findViewById(R.id.b1).performClick();
        assertEquals("SUCCESS", dialogText());
        // The semester spans day -21 to day 35, and both ends are multiples of 7 from today. So
        // the class falls on nine dates: -21, -14, …, 35.
        StringBuilder weeks = new StringBuilder();
        for (int i = -21; i <= 35; i += 7) {
            // A comma goes before each date except the first, which matches group_concat's default
            // separator.
            weeks.append(i > -21 ? "," : "").append(pack(day(i)));
        }
        assertEquals(weeks.toString(), sql("SELECT group_concat(Date) FROM (SELECT Date FROM Attendance, Time_Table"
                + " WHERE TimeID = Time_ID AND Sub_ID = 1 AND Day = " + today + " AND Time = 1030 ORDER BY Date)"));

        ((Spinner) screen.findViewById(R.id.subSpin)).setSelection(2);
        screen.findViewById(R.id.b1).performClick();
        assertEquals(" Already have a class at this day and time ", ShadowToast.getTextOfLatestToast());
        assertEquals("FAILED", dialogText());
        // The refused class added no second Time_Table row.
        assertEquals("1", sql("SELECT COUNT(*) FROM Time_Table"));
    }

    @Test
    public void fabsWithoutSemesterAskForIt() {
        MainActivity main = launch(null);
        // fab4 is left out here; ReminderTest opens it with no semester.
        for (int fab : new int[]{R.id.fab1, R.id.fab2, R.id.fab3, R.id.fab5}) {
            ((DialogFragment) main.getFragmentManager().findFragmentByTag("semester")).dismiss();
            idle();
            assertNull(main.getFragmentManager().findFragmentByTag("semester"));
            main.findViewById(fab).performClick();
            idle();
            assertEquals("Enter semester details first", ShadowToast.getTextOfLatestToast());
            assertNotNull(main.getFragmentManager().findFragmentByTag("semester"));
            // The refusal starts no other screen.
            assertNull(shadowOf(main).getNextStartedActivity());
        }
    }

    @Test
    public void extraClassAddsOneRowOnItsDate() throws Exception {
        semesterWith("Math", "Physics");
        MainActivity main = launch(null);
        main.findViewById(R.id.fab3).performClick();
        add_extra_class screen = follow(main);
        // The click comes with the subject spinner still at its initial position.
        screen.findViewById(R.id.extraenter).performClick();
        assertEquals("Select a Subject", ShadowToast.getTextOfLatestToast());
        assertEquals("0", sql("SELECT COUNT(*) FROM Attendance"));

        ((Spinner) screen.findViewById(R.id.extrasub)).setSelection(2);
        pickDate(screen.findViewById(R.id.extradate), day(3));
        pickTime(screen.findViewById(R.id.extratime), 14, 15);
        screen.findViewById(R.id.extraenter).performClick();
        assertEquals("Extra class entered", ShadowToast.getTextOfLatestToast());
        // A single row is expected, with no comma from group_concat. It holds Physics's ID 2, the
        // packed date three days ahead, 14:15 stored as 1415, and ExtraClass 'yes'.
        assertEquals("2 " + pack(day(3)) + " 1415 yes", sql("SELECT group_concat(Sub_ID || ' ' || Date || ' ' || Time || ' ' || ExtraClass)"
                + " FROM Attendance, Time_Table WHERE TimeID = Time_ID"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void cancelMarksTheSubjectsRowsInRange() throws Exception {
        semesterWith("Math", "Physics");
        int today = day(0).get(Calendar.DAY_OF_WEEK) - 1;
        // Math at 900 and Physics at 1000 on today's weekday. The update below takes Math's class
        // to have Time_ID 1.
        db.insertClass(1, today, 900);
        db.insertClass(2, today, 1000);
        // One of Math's rows inside the range is disabled, to show that cancelling skips it.
        sql("UPDATE Attendance SET Active = 'disabled' WHERE Time_ID = 1 AND Date = " + pack(day(7)));
        MainActivity main = launch(null);
        main.findViewById(R.id.fab5).performClick();
        CancelClassBetween screen = follow(main);
        String[] refusals = {"No Subject Selected", "Enter starting date", "Enter ending date", "Ending date is before Starting date"};
        // Each pass fills one more field before clicking. The toasts therefore show the order of
        // the checks: subject, start, end, and then start before end (day 0 to day -7).
        for (int i = 0; i < refusals.length; i++) {
            if (i == 1) ((Spinner) screen.findViewById(R.id.CancelSubjectSpinner)).setSelection(1);
            if (i == 2) pickDate(screen.findViewById(R.id.CancelFrom), day(0));
            if (i == 3) pickDate(screen.findViewById(R.id.CancelTo), day(-7));
            screen.findViewById(R.id.Cancel).performClick();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
        }
        assertEquals("0", sql("SELECT COUNT(*) FROM Attendance WHERE Status = 'cancelled'"));

        // Day 0 to day 14 covers Math's rows at 0, 7 and 14.
        pickDate(screen.findViewById(R.id.CancelTo), day(14));
        screen.findViewById(R.id.Cancel).performClick();
        assertEquals(" Classes Cancelled ", ShadowToast.getTextOfLatestToast());
        // Math's weeks from day -21 to 35: today and day 14 cancelled; day 7 is disabled and stays.
        assertEquals("unknown,unknown,unknown,cancelled,unknown,cancelled,unknown,unknown,unknown",
                sql("SELECT group_concat(Status) FROM (SELECT Status FROM Attendance WHERE Time_ID = 1 ORDER BY Date)"));
        // Only the selected subject's rows are touched.
        assertEquals("0", sql("SELECT COUNT(*) FROM Attendance WHERE Time_ID = 2 AND Status = 'cancelled'"));
        assertTrue(screen.isFinishing());
    }

    /**
     * The semester runs from day -21 to day 35. The queries in this file take the subjects' IDs to
     * be 1, 2, … in the order given.
     */
    private void semesterWith(String... subjects) {
        db.insertSemester("Sem", pack(day(-21)), pack(day(35)));
        for (String subject : subjects) {
            db.insertSub(subject);
        }
    }


    /** The text of the plain message dialog shown last. */
    static String dialogText() {
        // A ClassCastException follows if the latest dialog's first content child is not a
        // TextView.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return ((TextView) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0)).getText().toString();
    }
}
