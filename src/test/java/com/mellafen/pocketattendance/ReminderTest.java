/*
 * Tests adding, refusing, editing and deleting reminders, and the alarm and notification that
 * follow. In the flow checked here, a reminder is saved through a screen or through db, and
 * running ReminderNotificationService schedules a ReminderAlarmReceiver alarm for the earliest
 * upcoming reminder. When fired, that alarm posts notification 10160, moves the reminder to
 * Archived and leads to the next one being scheduled. Alarm times are compared in whole minutes.
 * The helpers open the Reminders page from the drawer, open the first upcoming reminder, and fetch
 * the list of a chosen tab.
 */
package com.mellafen.pocketattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;

/** Adding a reminder, the Reminders page and the reminder notification. */
public class ReminderTest extends AppTest {

    @Test
    public void addReminderStoresItAndSchedulesItsAlarm() throws Exception {
        MainActivity main = launch(null);
        main.findViewById(R.id.fab4).performClick();
        add_reminder screen = follow(main);
        Calendar when = day(2);
        ((EditText) screen.findViewById(R.id.remindtitle)).setText("Exam");
        ((EditText) screen.findViewById(R.id.remindernote)).setText("Room 4");
        pickDate(screen.findViewById(R.id.reminderdate), when);
        pickTime(screen.findViewById(R.id.remindertime), 14, 30);
        // Services started before saving are discarded, so the service run after the click is the
        // one that saving started.
        drainStartedServices();
        screen.findViewById(R.id.reminderenter).performClick();

        assertEquals("Reminder set", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        ReminderItem stored = db.getUpcomingReminderData().get(0);
        assertEquals("Exam Room 4 " + pack(when) + " 1430", stored.getTITLE() + " " + stored.getNOTE() + " " + stored.getDATE() + " " + stored.getTIME());
        runStarted(ReminderNotificationService.class);
        ScheduledAlarm alarm = alarmFor(ReminderAlarmReceiver.class);
        when.set(Calendar.HOUR_OF_DAY, 14);
        when.set(Calendar.MINUTE, 30);
        // Dividing by 60000 compares whole minutes, which drops any seconds and milliseconds left
        // in when.
        assertEquals(when.getTimeInMillis() / 60000, alarm.triggerAtTime / 60000);
        // The alarm's intent carries the reminder's ID under "RemID". The default of -1 would fail
        // the check.
        assertEquals(stored.getID(), shadowOf(alarm.operation).getSavedIntent().getIntExtra("RemID", -1));
    }

    @Test
    public void quoteInTitleOrNoteIsRefused() throws Exception {
        MainActivity main = launch(null);
        main.findViewById(R.id.fab4).performClick();
        add_reminder screen = follow(main);
        // An apostrophe is tried first in the title and then in the note, and each gets the same
        // refusal.
        for (String[] text : new String[][]{{"Don't", "note"}, {"Title", "it's"}}) {
            ((EditText) screen.findViewById(R.id.remindtitle)).setText(text[0]);
            ((EditText) screen.findViewById(R.id.remindernote)).setText(text[1]);
            screen.findViewById(R.id.reminderenter).performClick();
            assertEquals(" Invalid character('s) used (')", ShadowToast.getTextOfLatestToast());
        }
        assertTrue(db.getUpcomingReminderData().isEmpty());
    }

    @Test
    public void remindersPageListsReminderAndEditsIt() throws Exception {
        db.add_reminder("Exam", "Room 4", pack(day(3)), 900);
        MainActivity main = openRemindersPage();
        TabLayout tabs = (TabLayout) main.findViewById(R.id.sliding_tabs);
        assertEquals("Upcoming Archived", tabs.getTabAt(0).getText() + " " + tabs.getTabAt(1).getText());
        // The Archived tab is empty, because the only reminder lies three days ahead.
        assertEquals(0, tabList(main, 1).getCount());
        ReminderItemClick screen = openReminder(main);
        assertEquals("Room 4", ((EditText) screen.findViewById(R.id.ReminderClickNote)).getText().toString());
        ((EditText) screen.findViewById(R.id.ReminderClickTitle)).setText("Final exam");
        screen.findViewById(R.id.ReminderClickTime).performClick(); // the picker opens at the stored time
        ((TimePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        screen.findViewById(R.id.ReminderClickEdit).performClick();

        assertEquals("Reminder Updated Successfully", ShadowToast.getTextOfLatestToast());
        ReminderItem stored = db.getUpcomingReminderData().get(0);
        assertEquals("Final exam Room 4 " + pack(day(3)) + " 900", stored.getTITLE() + " " + stored.getNOTE() + " " + stored.getDATE() + " " + stored.getTIME());

        // Leaving the page and coming back checks that the list shows the edited title.
        pick(main, R.id.upper_list, 0); // Attendance, then the Reminders page a second time
        pick(main, R.id.lower_list, 1);
        assertEquals("Final exam", ((ReminderItem) tabList(main, 0).getAdapter().getItem(0)).getTITLE());
    }

    @Test
    public void reminderEditRefusesQuoteAndDeleteRemovesItAndItsAlarm() throws Exception {
        db.add_reminder("Exam", "Room 4", pack(day(3)), 900);
        db.add_reminder("Viva", "", pack(day(4)), 1230);
        // Exam comes first in Upcoming, being a day earlier than Viva.
        ReminderItemClick screen = openReminder(openRemindersPage());
        ((EditText) screen.findViewById(R.id.ReminderClickNote)).setText("Room's 4");
        screen.findViewById(R.id.ReminderClickEdit).performClick();
        assertEquals(" Invalid character('s) used (')", ShadowToast.getTextOfLatestToast());
        // The refused edit left the stored note unchanged.
        assertEquals("Room 4", db.getUpcomingReminderData().get(0).getNOTE());

        runStarted(ReminderNotificationService.class); // the start's alarm, for Exam
        screen.findViewById(R.id.ReminderClickDelete).performClick();
        idle();
        // In this confirmation, the negative button is the one that deletes, as the next check
        // shows.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals("Viva", db.getUpcomingReminderData().get(0).getTITLE());
        assertTrue(screen.isFinishing());
        runStarted(ReminderNotificationService.class);
        Calendar when = day(4);
        when.set(Calendar.HOUR_OF_DAY, 12);
        when.set(Calendar.MINUTE, 30);
        // With Exam gone, the new alarm targets Viva on day 4 at 12:30.
        assertEquals(when.getTimeInMillis() / 60000, alarmFor(ReminderAlarmReceiver.class).triggerAtTime / 60000);
    }

    @Test
    public void dueReminderIsPostedArchivedAndOpensRemindersPage() throws Exception {
        // Later is added first, but Exam at 9:30 is earlier on the same day. So the alarm below
        // must follow time order, not insertion order.
        db.add_reminder("Later", "", pack(day(1)), 1000);
        db.add_reminder("Exam", "Room 4", pack(day(1)), 930);
        launch(null);
        runStarted(ReminderNotificationService.class);
        ScheduledAlarm alarm = alarmFor(ReminderAlarmReceiver.class);
        Calendar when = day(1);
        when.set(Calendar.HOUR_OF_DAY, 9);
        when.set(Calendar.MINUTE, 30);
        assertEquals(when.getTimeInMillis() / 60000, alarm.triggerAtTime / 60000);
        // Sending the alarm's PendingIntent runs the receiver as the alarm would.
        alarm.operation.send();
        idle();

        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification posted = shadowOf(nm).getNotification(10160);
        assertEquals("Exam: Room 4", shadowOf(posted).getContentTitle() + ": " + shadowOf(posted).getContentText());
        assertEquals("Exam", db.getArchivedReminderData().get(0).getTITLE());
        assertEquals("Later", db.getUpcomingReminderData().get(0).getTITLE());
        runStarted(ReminderNotificationService.class); // the receiver schedules the next reminder
        when.set(Calendar.HOUR_OF_DAY, 10);
        when.set(Calendar.MINUTE, 0);
        assertEquals(when.getTimeInMillis() / 60000, alarmFor(ReminderAlarmReceiver.class).triggerAtTime / 60000);
        // MainActivity is started with the notification's content intent, as a tap on it would.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(posted.contentIntent).getSavedIntent()).setup().get();
        idle();
        assertEquals("Reminder", main.getSupportActionBar().getTitle());
        // The fired reminder now appears in the Archived tab (index 1).
        assertEquals("Exam", ((ReminderItem) tabList(main, 1).getAdapter().getItem(0)).getTITLE());
    }

    /** Opens the drawer and picks its Reminders row; the page comes once the drawer has closed. */
    private MainActivity openRemindersPage() {
        MainActivity main = launch(null);
        pick(main, R.id.lower_list, 1);
        assertEquals(FragmentReminder.class, main.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
        return main;
    }

    /** Clicks the first reminder of the Upcoming tab and opens the screen it starts. */
    private ReminderItemClick openReminder(MainActivity main) throws Exception {
        ListView list = tabList(main, 0);
        assertEquals("Exam", ((ReminderItem) list.getAdapter().getItem(0)).getTITLE());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        return follow(main);
    }

    /** The list of the reminder tab at the given index, selected first. */
    private ListView tabList(MainActivity main, int index) {
        ViewPager pager = (ViewPager) main.findViewById(R.id.viewpager);
        // Switching without a smooth scroll and then idling lets the pager lay out the chosen page
        // before it is read.
        pager.setCurrentItem(index, false);
        idle();
        Fragment page = (Fragment) pager.getAdapter().instantiateItem(pager, index);
        // This guards against instantiateItem returning a page that is not the one shown.
        assertSame("the page is not in the pager shown", pager, page.getView().getParent());
        return (ListView) page.getView().findViewById(R.id.NotifiedList);
    }

    private void drainStartedServices() {
        // Each call takes one service off the queue, and the loop stops when null is returned.
        while (shadowOf(app).getNextStartedService() != null) {
        }
    }
}
