/*
 * Before each test it stores a semester from day(-21) to day(35), two subjects and three classes.
 * The tests then drive the day and subject pages from MainActivity's tabs and the TimeTable_Edit
 * screen. Results are checked through list rows, through the Time_Table dump from timetable(), and
 * through the attendance counts and Active states from atd(). Deleting a class removes its
 * attendance rows, and the notification alarm then points at the next class. A same-day edit
 * changes the row in place. A day change asks with a warning: the positive button disables the old
 * row and adds a new one, while the neutral button replaces the class under a new TimeID. An
 * unchanged edit or a clash is refused with a toast.
 */
package com.mellafen.pocketattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.TreeSet;

/**
 * A day's and a subject's timetable (drawer tabs), deleting a class, and editing one
 * through TimeTable_Edit. Time_Table rows read "TimeID  Day  SubID  Time  IsActive".
 */
public class TimetableTest extends AppTest {

    @Before
    public void semesterSubjectsAndClasses() {
        db.insertSemester("Sem", pack(day(-21)), pack(day(35)));
        db.insertSub("Math"); // SubID 1
        db.insertSub("Phys"); // SubID 2
        db.insertClass(1, 1, 900);  // TimeID 1: Math, Monday 9:00
        db.insertClass(2, 1, 1100); // TimeID 2: Phys, Monday 11:00
        db.insertClass(1, 2, 1000); // TimeID 3: Math, Tuesday 10:00
    }

    @Test
    public void dayPageListsItsClassesAndDeletesOneWithItsRows() {
        MainActivity main = launch(null);
        // Index 1 of the days tab is Monday, which holds TimeIDs 1 and 2.
        pick(main, R.id.tab1_list, 1);
        assertEquals("Monday", main.getSupportActionBar().getTitle());
        // Rows show the subject, then the time in 12-hour form, ordered by time.
        assertEquals("Math 09:00 AM, Phys 11:00 AM", rows(main));
        runStarted(NotificationService.class);

        delete(main, 0);
        assertEquals("Phys 11:00 AM", rows(main));
        // TimeID 1 is gone while the other rows keep their ids; the columns are TimeID, Day,
        // SubID, Time and IsActive.
        assertEquals("2  1  2  1100  yes\n3  2  1  1000  yes", timetable());
        // The deleted class keeps no attendance rows, while Phys keeps one enabled row per Monday
        // of the semester.
        assertEquals("0 []", atd(1));
        assertEquals(weeks(1) + " [enabled]", atd(2));
        runStarted(NotificationService.class); // the alarm moves to the next class left
        // The alarm's saved intent must carry the AtdID of whatever the database now reports as
        // the next class.
        Intent alarm = shadowOf(alarmFor(AlarmReceiver.class).operation).getSavedIntent();
        assertEquals(db.getNextClassBundle().getInt("AtdID"), alarm.getIntExtra("AtdID", -1));
    }

    @Test
    public void subjectPageListsItsClassesAndReloadsThemAfterADelete() {
        MainActivity main = launch(null);
        // Index 0 of the subjects tab is Math, so its page lists Math's two classes as day then
        // time.
        pick(main, R.id.tab2_list, 0);
        assertEquals("Math", main.getSupportActionBar().getTitle());
        assertEquals("Monday 09:00 AM, Tuesday 10:00 AM", rows(main));

        delete(main, 0);
        assertEquals("Tuesday 10:00 AM", rows(main));
        assertEquals("0 []", atd(1));
    }

    @Test
    public void editOnTheSameDayChangesTimeOrSubjectAndRefusesNoChangeOrAClash() throws Exception {
        MainActivity main = launch(null);
        TimeTable_Edit edit = edit(main, 1, 0);
        assertEquals("Math Monday 09:00 AM", ((Spinner) edit.findViewById(R.id.sub_spinner)).getSelectedItem() + " "
                + ((Spinner) edit.findViewById(R.id.day_spinner)).getSelectedItem() + " " + text(edit, R.id.time_editText));
        // Pressing edit with nothing changed only toasts and opens no warning.
        edit.findViewById(R.id.edit_button).performClick();
        assertEquals("No Changes have been made", ShadowToast.getTextOfLatestToast());

        // Monday 11:00 already holds Phys (TimeID 2), so after confirming, the edit is refused and
        // the table is unchanged.
        pickTime(edit.findViewById(R.id.time_editText), 11, 0); // Phys's slot
        edit.findViewById(R.id.edit_button).performClick();
        confirm(edit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.showedToast("Class already present at this time and day!!"));
        assertEquals("1  1  1  900  yes\n2  1  2  1100  yes\n3  2  1  1000  yes", timetable());

        edit = edit(main, 1, 0);
        pickTime(edit.findViewById(R.id.time_editText), 10, 30);
        edit.findViewById(R.id.edit_button).performClick();
        confirm(edit, DialogInterface.BUTTON_POSITIVE);
        // TimeID 1 is kept and its time is stored as the integer 1030 for 10:30.
        assertEquals("1  1  1  1030  yes", timetable().split("\n")[0]);
        assertTrue(edit.isFinishing());

        // Monday row 0 is still TimeID 1 because 10:30 sorts before Phys at 11:00.
        edit = edit(main, 1, 0); // subject and time at once
        ((Spinner) edit.findViewById(R.id.sub_spinner)).setSelection(1);
        pickTime(edit.findViewById(R.id.time_editText), 8, 15);
        edit.findViewById(R.id.edit_button).performClick();
        confirm(edit, DialogInterface.BUTTON_POSITIVE);
        assertEquals("1  1  2  815  yes", timetable().split("\n")[0]);
        // An in-place edit leaves the class's attendance rows as they were: the same count, all
        // enabled.
        assertEquals(weeks(1) + " [enabled]", atd(1));
        assertEquals("TimeTable Updated Successfully", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void dayChangeYesKeepsOldRowsDisabledNoReplacesTheClassAndAClashIsRefused() throws Exception {
        MainActivity main = launch(null);
        // Day index 2 is Tuesday, and Tuesday 10:00 is TimeID 3, so this day change must be
        // refused and the table left as it was.
        TimeTable_Edit edit = edit(main, 1, 0); // Math Monday 9:00 -> Tuesday 10:00, Math's slot
        ((Spinner) edit.findViewById(R.id.day_spinner)).setSelection(2);
        pickTime(edit.findViewById(R.id.time_editText), 10, 0);
        edit.findViewById(R.id.edit_button).performClick();
        confirm(edit, DialogInterface.BUTTON_POSITIVE);
        assertTrue(ShadowToast.showedToast("A Class already present at the same day and time !!"));
        assertEquals("1  1  1  900  yes\n2  1  2  1100  yes\n3  2  1  1000  yes", timetable());

        edit = edit(main, 1, 0); // Math Monday -> Wednesday, YES
        ((Spinner) edit.findViewById(R.id.day_spinner)).setSelection(3);
        edit.findViewById(R.id.edit_button).performClick();
        confirm(edit, DialogInterface.BUTTON_POSITIVE);
        // Yes keeps TimeID 1 with IsActive no and adds TimeID 4 on Wednesday at the unchanged 900.
        assertEquals("1  1  1  900  no\n2  1  2  1100  yes\n3  2  1  1000  yes\n4  3  1  900  yes", timetable());
        // The old class keeps its rows, now disabled, while the new one gets a row for each
        // Wednesday in the semester.
        assertEquals(weeks(1) + " [disabled]", atd(1));
        assertEquals(weeks(3) + " [enabled]", atd(4));

        // Monday row 0 is now Phys, so the inactive Math 9:00 row is not listed on the day page.
        edit = edit(main, 1, 0); // Phys Monday -> Thursday, NO
        ((Spinner) edit.findViewById(R.id.day_spinner)).setSelection(4);
        edit.findViewById(R.id.edit_button).performClick();
        confirm(edit, DialogInterface.BUTTON_NEUTRAL);
        // The neutral button deletes TimeID 2 outright and inserts TimeID 5 for Phys on Thursday
        // at 1100.
        assertEquals("1  1  1  900  no\n3  2  1  1000  yes\n4  3  1  900  yes\n5  4  2  1100  yes", timetable());
        assertEquals("0 []", atd(2));
        assertEquals(weeks(4) + " [enabled]", atd(5));
    }

    /** Opens the day's page from the days tab and taps the edit button of a row. */
    private TimeTable_Edit edit(MainActivity main, int day, int row) throws Exception {
        pick(main, R.id.tab1_list, day);
        ListView list = (ListView) main.findViewById(R.id.listView);
        list.getAdapter().getView(row, null, list).findViewById(R.id.edit).performClick();
        // Whatever the edit click started is returned as the TimeTable_Edit screen.
        return follow(main);
    }

    private void delete(MainActivity main, int row) {
        ListView list = (ListView) main.findViewById(R.id.listView);
        list.getAdapter().getView(row, null, list).findViewById(R.id.delete).performClick();
        // The delete asks for confirmation, and only the positive button removes the class.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }


    private void confirm(TimeTable_Edit edit, int button) {
        // A DialogFragment is added by a fragment transaction that runs later, so queued work must
        // run before the "EDIT WARNING" tag can be found.
        idle();
        DialogFragment warning = (DialogFragment) edit.getFragmentManager().findFragmentByTag("EDIT WARNING");
        ((AlertDialog) warning.getDialog()).getButton(button).performClick();
        idle();
    }

    private static String rows(MainActivity main) {
        ListView list = (ListView) main.findViewById(R.id.listView);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            android.view.View row = list.getAdapter().getView(i, null, list);
            text.append(i > 0 ? ", " : "").append(((TextView) row.findViewById(R.id.subject_or_day)).getText())
                    .append(" ").append(((TextView) row.findViewById(R.id.time)).getText());
        }
        return text.toString();
    }

    private static String text(TimeTable_Edit edit, int id) {
        return ((TextView) edit.findViewById(id)).getText().toString();
    }

    private String timetable() {
        // The expected strings hold only TimeID, Day, SubID, Time and IsActive, so every " no
        // null" is cut from the dump and the surrounding whitespace trimmed.
        return db.timetableData().replace(" no null", "").trim();
    }

    /** The number of attendance rows of a class and the Active states they have. */
    private String atd(int timeId) {
        int count = 0;
        TreeSet<String> states = new TreeSet<>();
        for (String line : db.atdData().split("\n")) {
            String[] f = line.trim().split("\\s+"); // AtdID Time_ID Date Notify Active Status
            // Lines with five or fewer fields, such as a header or blank line, are skipped. f[1]
            // is the Time_ID and f[4] the Active state.
            if (f.length > 4 && f[1].equals(String.valueOf(timeId))) {
                count++;
                states.add(f[4]);
            }
        }
        // The TreeSet sorts the states and drops duplicates, so "9 [enabled]" means nine rows that
        // are all enabled, and "0 []" means no rows.
        return count + " " + states;
    }

    /** The number of days of the semester (day(-21) to day(35)) that fall on the day index. */
    private static int weeks(int dayIndex) {
        int n = 0;
        for (int i = -21; i <= 35; i++) {
            // The span from day(-21) to day(35) is 57 days, and its two ends share a weekday.
            // Today's weekday therefore counts 9 and every other weekday counts 8.
            n += day(i).get(Calendar.DAY_OF_WEEK) - 1 == dayIndex ? 1 : 0;
        }
        return n;
    }
}
