/*
 * Exercises the first launch of MainActivity, checking the action bar title, the fragment in
 * content_frame, both drawer lists, the days list, and that all five fabs sit in menu2. It also
 * checks that a dialog fragment tagged "semester" appears when no semester is stored and stays
 * away once one is inserted. The first test prints each part of the screen only after every
 * assertion has passed. rows() reads a list's texts straight from its adapter, so it does not
 * depend on which tab is showing.
 */
package com.mellafen.pocketattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.github.clans.fab.FloatingActionButton;

import org.junit.Test;

/**
 * The launcher opens the Attendance page with the drawer, its tabs and the fab menu; the
 * semester dialog asks at once while no semester is stored. Run alone, it prints that screen.
 */
public class StartTest extends AppTest {

    @Test
    public void startShowsAttendancePageAndAsksForSemester() {
        MainActivity main = launch(null);

        assertEquals("Attendance", main.getSupportActionBar().getTitle());
        assertEquals(FragmentAttendance.class, main.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
        // The upper drawer list holds a single entry; Pending, Reminders and Settings sit in the
        // lower list.
        assertEquals("Attendance", rows(main, R.id.upper_list));
        assertEquals("Pending, Reminders, Settings", rows(main, R.id.lower_list));
        TabHost tabs = (TabHost) main.findViewById(R.id.tabhost);
        // Tab index 1 carries the tag "subjects", yet tab1_list is still read afterwards. rows()
        // builds each row through the adapter, so the day names come back whichever tab is
        // current.
        tabs.setCurrentTab(1);
        assertEquals("subjects", tabs.getCurrentTabTag());
        assertEquals("Sunday, Monday, Tuesday, Wednesday, Thursday, Friday, Saturday", rows(main, R.id.tab1_list));
        for (int fab : new int[]{R.id.fab1, R.id.fab2, R.id.fab3, R.id.fab4, R.id.fab5}) {
            // A fab whose parent view lacks the id menu2 fails here, so all five must belong to
            // that one menu.
            assertEquals(R.id.menu2, ((View) main.findViewById(fab).getParent()).getId());
        }
        // This test inserts no semester, so the "semester" dialog must already be attached
        // straight after launch.
        assertNotNull(main.getFragmentManager().findFragmentByTag("semester"));

        System.out.println("Screen: " + main.getSupportActionBar().getTitle());
        System.out.println("Drawer: " + rows(main, R.id.upper_list) + " | " + rows(main, R.id.lower_list));
        System.out.println("Tab days: " + rows(main, R.id.tab1_list));
        System.out.println("Tab subjects: " + rows(main, R.id.tab2_list));
        StringBuilder fabs = new StringBuilder();
        for (int fab : new int[]{R.id.fab1, R.id.fab2, R.id.fab3, R.id.fab4, R.id.fab5}) {
            // fab1 is first in the array, so it gets no leading separator and the labels join as
            // "a, b, c".
            fabs.append(fab == R.id.fab1 ? "" : ", ").append(((FloatingActionButton) main.findViewById(fab)).getLabelText());
        }
        System.out.println("Fab menu: " + fabs);
        System.out.println("Semester dialog: " + (main.getFragmentManager().findFragmentByTag("semester") != null ? "shown" : "not shown"));
    }

    @Test
    public void storedSemesterShowsNoDialog() {
        // The stored semester runs from day(-7) to day(60), so once one exists the launch must
        // show no semester dialog.
        db.insertSemester("Sem", pack(day(-7)), pack(day(60)));
        assertNull(launch(null).getFragmentManager().findFragmentByTag("semester"));
    }

    /** The texts of a list's rows, comma-separated. */
    static String rows(MainActivity main, int listId) {
        ListView list = (ListView) main.findViewById(listId);
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Passing a null convertView makes the adapter build a fresh row for every position,
            // so rows that are off screen are counted too.
            View row = list.getAdapter().getView(i, null, list);
            // The days list returns bare TextViews, while drawer rows are layouts whose name is
            // found through drawer_itemName.
            TextView name = (TextView) (row instanceof TextView ? row : row.findViewById(R.id.drawer_itemName));
            text.append(i > 0 ? ", " : "").append(name.getText());
        }
        return text.toString();
    }
}
