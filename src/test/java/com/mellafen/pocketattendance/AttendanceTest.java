/*
 * Robolectric tests that fill the database through DbManager, launch MainActivity and read the
 * screens back as text. Each test sets a semester around today, adds subjects and a class, and
 * marks chosen attendance rows before launching, so the pages are built from that state. Private
 * helpers turn list rows into strings, map calendar cells to colour resources, and parse
 * DbManager.atdData into per-class rows that the tests index by position.
 */
package com.mellafen.pocketattendance;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CalendarHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The Attendance page, the Pending page and a subject's monthly attendance.
 */
public class AttendanceTest extends AppTest {

    @Test
    public void attendancePageShowsCountsAndLowSignAndItsPendingRowOpensPending() {
        // The semester spans three weeks back to five weeks ahead, wide enough that each class has
        // the four rows indexed below.
        db.insertSemester("Sem", pack(day(-21)), pack(day(35)));
        db.insertSub("Math");
        db.insertSub("Phys");
        db.insertSub("Chem"); // no classes
        db.insertClass(1, 1, 900);
        db.insertClass(2, 2, 900);
        List<String[]> math = atd(1), phys = atd(2);
        for (int i = 0; i < 3; i++) {
            db.mark_present(id(math, i));
        }
        db.mark_absent(id(math, 3));
        db.mark_present(id(phys, 0));
        // changeATDStatus makes a row pending; these two Phys rows cause the warning row to read 2
        // pending classes.
        db.changeATDStatus(id(phys, 1));
        db.changeATDStatus(id(phys, 2));

        MainActivity main = launch(null);
        // Math's 3 present of 4 marked gives 75%. Phys shows 33% with 1 present and 0 absent, so
        // its two pending rows count in the denominator: 1/3. Chem, with no classes, shows 0% and
        // no LOW sign. Subject rows come in name order after the warning row.
        assertEquals("You have 2 pending classes!! | Chem Present: 0 Absent: 0 Percent: 0% | "
                + "Math Present: 3 Absent: 1 Percent: 75% | Phys Present: 1 Absent: 0 Percent: 33% LOW", rows(main));

        // With the threshold raised to 80, a 75% subject counts as low; the page is launched again
        // so it is built after the change.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putInt("DEFAULTATTENDANCE", 80).commit();
        main = launch(null);
        // After splitting, index 0 is the warning row and 1 is Chem, so index 2 is Math.
        assertEquals("Math Present: 3 Absent: 1 Percent: 75% LOW", rows(main).split(" \\| ")[2]);

        ListView list = (ListView) main.findViewById(R.id.attendanceList);
        // Tapping row 0, the warning, swaps the Pending page into MainActivity's content frame
        // rather than starting another activity.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        idle();
        assertEquals(FragmentPending.class, main.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
        assertEquals("Pending", main.getSupportActionBar().getTitle());
    }

    @Test
    public void pendingPageListsWaitingClassesAndItsDialogMarksThem() {
        db.insertSemester("Sem", pack(day(-21)), pack(day(35)));
        db.insertSub("Math");
        db.insertClass(1, 1, 900);
        List<String[]> rows = atd(1);
        for (int i = 0; i < 3; i++) {
            db.changeATDStatus(id(rows, i));
        }
        MainActivity main = launch(null);
        // Row 0 of lower_list is the entry that opens Pending, as the title check confirms.
        pick(main, R.id.lower_list, 0);
        assertEquals("Pending", main.getSupportActionBar().getTitle());
        ListView list = (ListView) main.findViewById(R.id.PlistView);

        String[] buttons = {"PRESENT", "ABSENT", "CLASS CANCEL"};
        for (int i = 0; i < 3; i++) {
            // Each marking removes one row, so the list counts 3, 2 and then 1 before each tap.
            assertEquals(3 - i, list.getAdapter().getCount());
            list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
            idle();
            AlertDialog dialog = (AlertDialog) ((DialogFragment) main.getFragmentManager().findFragmentByTag("PendingDialog")).getDialog();
            // Buttons are found by label, so whichever slot holds each verdict, the intended one
            // is clicked.
            for (int which : new int[]{DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL}) {
                Button button = dialog.getButton(which);
                if (button.getText().toString().equals(buttons[i])) {
                    button.performClick();
                }
            }
            idle();
        }
        assertEquals(0, list.getAdapter().getCount());
        rows = atd(1);
        // The three marked rows read in click order; the fourth, never made pending, stays
        // unknown.
        assertEquals("present absent cancelled unknown", rows.get(0)[5] + " " + rows.get(1)[5] + " " + rows.get(2)[5] + " " + rows.get(3)[5]);
    }

    @Test
    public void monthlyPageListsAndColoursVerdictsPerMonthAndSavesAnEditedVerdict() throws Exception {
        // first is the first day of last month, so the semester covers all of last month and
        // beyond today.
        Calendar first = day(0);
        first.set(Calendar.DAY_OF_MONTH, 1);
        first.add(Calendar.MONTH, -1);
        db.insertSemester("Sem", pack(first), pack(day(35)));
        db.insertSub("Math");
        db.insertClass(1, 1, 900);
        List<String[]> last = new ArrayList<>(), now = new ArrayList<>();
        for (String[] row : atd(1)) {
            (Integer.parseInt(row[2]) / 100 == pack(first) / 100 ? last : now).add(row);
        }
        db.mark_present(id(last, 0));
        db.mark_absent(id(last, 1));
        db.changeATDStatus(id(last, 2)); // the fourth stays unknown, unlisted
        db.mark_class_cancelled(id(now, 1));

        MainActivity main = launch(null);
        ListView attendance = (ListView) main.findViewById(R.id.attendanceList);
        attendance.performItemClick(attendance.getAdapter().getView(1, null, attendance), 1, 1); // row 0 warns of the pending class
        // follow resolves the intent the tap started, so the route to MonthlyAttendance goes
        // through the manifest.
        MonthlyAttendance monthly = follow(main);
        assertEquals("Math", monthly.getSupportActionBar().getTitle());
        assertEquals("present, absent, pending", verdicts(monthly));
        List<SQLiteDatabase> databases = ReflectionHelpers.callStaticMethod(SQLiteDatabase.class, "getActiveDatabases");
        // getActiveDatabases is reached by reflection to count SQLiteDatabase handles still open
        // after the month view is shown; the count must be 0.
        assertEquals("the month's query leaves its database open", 0, databases.stream().filter(SQLiteDatabase::isOpen).count());
        CaldroidFragment calendar = (CaldroidFragment) monthly.getSupportFragmentManager().findFragmentById(R.id.caldroid);
        assertEquals(android.R.color.holo_green_light, colour(calendar, last.get(0)));
        assertEquals(android.R.color.holo_red_light, colour(calendar, last.get(1)));
        assertEquals(android.R.color.holo_orange_light, colour(calendar, last.get(2)));
        assertEquals(0, colour(calendar, last.get(3)));

        // Moving to the current month makes the list show only that month's listed row, the
        // cancelled one.
        calendar.nextMonth();
        idle();
        assertEquals("cancelled", verdicts(monthly));
        assertEquals(android.R.color.holo_blue_light, colour(calendar, now.get(1)));

        ListView list = (ListView) monthly.findViewById(R.id.monthly_list_view);
        list.getAdapter().getView(0, null, list).findViewById(R.id.edit_monthly).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The choice takes effect only once the positive button is clicked.
        shadowOf(dialog).clickOnItem(1); // Absent
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        // atd lists last month first, so index last.size() + 1 in the whole class list is the same
        // row as now.get(1), the one edited.
        assertEquals("absent", atd(1).get(last.size() + 1)[5]);
        assertEquals("absent", verdicts(monthly));
        assertEquals(android.R.color.holo_red_light, colour(calendar, now.get(1)));
    }

    /** The Attendance page's rows; LOW marks a visible low-attendance sign. */
    private static String rows(MainActivity main) {
        // A warning row is appended alone; the other rows join subject, present, absent and
        // percent with spaces.
        ListView list = (ListView) main.findViewById(R.id.attendanceList);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            text.append(i > 0 ? " | " : "");
            if (row.findViewById(R.id.warning) != null) {
                text.append(((TextView) row.findViewById(R.id.warning)).getText());
                continue;
            }
            for (int id : new int[]{R.id.subject, R.id.present, R.id.absent, R.id.percent}) {
                text.append(id == R.id.subject ? "" : " ").append(((TextView) row.findViewById(id)).getText());
            }
            text.append(row.findViewById(R.id.lowSign).getVisibility() == View.VISIBLE ? " LOW" : "");
        }
        return text.toString();
    }

    private static String verdicts(MonthlyAttendance monthly) {
        ListView list = (ListView) monthly.findViewById(R.id.monthly_list_view);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            text.append(i > 0 ? ", " : "").append(((TextView) row.findViewById(R.id.verdict)).getText());
        }
        return text.toString();
    }

    /** The colour resource whose colour the calendar gives the row's date, or 0 for none. */
    private int colour(CaldroidFragment calendar, String[] row) {
        // The packed int unpacks straight into Calendar.set because both use the 0-based month:
        // date/10000 is the year, date%10000/100 the month index, date%100 the day.
        int date = Integer.parseInt(row[2]);
        Calendar cal = Calendar.getInstance();
        cal.set(date / 10000, date % 10000 / 100, date % 100);
        Drawable drawable = calendar.getBackgroundForDateTimeMap().get(CalendarHelper.convertDateToDateTime(cal.getTime()));
        for (int res : new int[]{android.R.color.holo_green_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_blue_light}) {
            // A null drawable, meaning no background for that date, matches nothing and ends as 0.
            if (drawable != null && ((ColorDrawable) drawable).getColor() == app.getColor(res)) {
                return res;
            }
        }
        return 0;
    }

    /** A class's attendance rows in date order: AtdID, Time_ID, Date, Notify, Active, Status. */
    private List<String[]> atd(int timeId) {
        List<String[]> rows = new ArrayList<>();
        // Lines with fewer than six whitespace-separated fields are skipped, and field 1 must
        // equal the Time_ID asked for.
        for (String line : db.atdData().split("\n")) {
            String[] f = line.trim().split("\\s+");
            if (f.length > 5 && f[1].equals(String.valueOf(timeId))) {
                rows.add(f);
            }
        }
        return rows;
    }

    private static int id(List<String[]> rows, int i) {
        // Field 0 is the AtdID that DbManager's marking methods take.
        return Integer.parseInt(rows.get(i)[0]);
    }
}
