/*
 * Checks the two table dump screens, ViewAllTables and view_sub, after a fixed data set.
 * ViewAllTables has a spinner of six tables, and picking one rewrites the text view with that
 * table. view_sub prints the Subject table as "id name" lines. open() resolves the explicit intent
 * against the manifest before building the activity, so an undeclared screen fails with a message
 * rather than during start-up.
 */
package com.mellafen.pocketattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The database views ViewAllTables and view_sub, started by explicit intent. */
public class TablesTest extends AppTest {

    @Test
    public void viewAllTablesShowsTheTablePicked() {
        data();
        ViewAllTables screen = open(ViewAllTables.class);
        TextView text = (TextView) screen.findViewById(R.id.allTableTextView);
        Spinner tables = (Spinner) screen.findViewById(R.id.allTableSpinner);
        assertEquals(6, tables.getCount());
        // The default table's nine lines match the nine days from day(-21) to day(35) that share
        // today's weekday: -21, -14, -7, 0, 7, 14, 21, 28 and 35. These are the weekly dates of
        // the one class inserted by data().
        assertEquals(9, text.getText().toString().split("\n").length);
        assertTrue(text.getText().toString().startsWith("1  1  " + pack(day(-21)) + "  no  enabled  unknown\n"));
        // Spinner index 2 shows the semester row as name, start and end, separated by two spaces.
        tables.setSelection(2);
        idle();
        assertEquals("Sem  " + pack(day(-21)) + "  " + pack(day(35)) + "\n", text.getText().toString());
        tables.setSelection(3);
        idle();
        // Index 3 is the Subject table with a header line; SubNote prints as null because data()
        // never sets it.
        assertEquals("SubID   Subject_name    SubNote\n1       Math       null\n2       Physics       null\n", text.getText().toString());
    }

    @Test
    public void viewSubShowsTheSubjectTable() {
        data();
        assertEquals("1 Math\n2 Physics\n", ((TextView) open(view_sub.class).findViewById(R.id.textView1)).getText().toString());
    }

    private void data() {
        db.insertSemester("Sem", pack(day(-21)), pack(day(35)));
        db.insertSub("Math");
        db.insertSub("Physics");
        // DAY_OF_WEEK minus 1 gives 0 for Sunday through 6 for Saturday, the order of the days
        // tab, so the class falls on today's weekday.
        db.insertClass(1, day(0).get(java.util.Calendar.DAY_OF_WEEK) - 1, 900);
    }

    private <T extends Activity> T open(Class<T> type) {
        Intent intent = new Intent(app, type);
        assertNotNull("the manifest declares no " + type.getSimpleName(), app.getPackageManager().resolveActivity(intent, 0));
        // setup() takes the activity through create, start, resume and visible before the screen
        // is read.
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }
}
