/*
 * Tests how MainActivity opens a page depending on the value it is launched with, and the
 * two-press BACK exit. For each value, the first test posts notifications 10068 and 16068 and sets
 * the pending count to 3. It then launches and checks the fragment shown, the action bar title,
 * which notification was cancelled and the count left. The second test moves Robolectric's main
 * looper clock between presses.
 */
package com.mellafen.pocketattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Pages opened from notifications, and leaving with BACK. */
public class NavigationTest extends AppTest {

    @Test
    public void notificationLaunchOpensItsPageAndClearsItsNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Each row holds the launch value, the expected fragment class, the title, and the ID of
        // the notification that must be cancelled, where 0 means neither.
        Object[][] cases = {
                {"PENDING", FragmentPending.class, "Pending", 0},
                {"DEFAULTER", FragmentAttendance.class, "Attendance", 16068},
                {"REMINDER", FragmentReminder.class, "Reminder", 0},
                {"PENDING_ONE_NOTIFICATION", FragmentPending.class, "Pending", 10068},
                {"PENDING_NOTI", FragmentPending.class, "Pending", 10068}, // last: leaves the count at 0
        };
        for (Object[] c : cases) {
            // Both notifications and the count are reset on every pass, so one case's cancel does
            // not carry into the next.
            nm.notify(10068, new Notification());
            nm.notify(16068, new Notification());
            UpdateNotification.setPendingNotificationsCount(3);
            String value = (String) c[0];
            MainActivity main = launch(value);

            assertEquals(value, c[1], main.getFragmentManager().findFragmentById(R.id.content_frame).getClass());
            assertEquals(value, c[2], main.getSupportActionBar().getTitle());
            for (int id : new int[]{10068, 16068}) {
                // A notification must be gone exactly when its ID equals the case's ID. With 0,
                // both must remain.
                assertEquals(value + " cancels " + id, id == (int) c[3], shadowOf(nm).getNotification(id) == null);
            }
            assertEquals(value, value.equals("PENDING_NOTI") ? 0 : 3, UpdateNotification.getPendingNotificationsCount());
        }
    }

    @Test
    public void backLeavesOnlyOnSecondPressWithinTwoSeconds() {
        MainActivity main = launch(null);

        main.onBackPressed();
        assertEquals("Please click BACK again to exit", ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        // After 2000 ms, the next press counts as a first press again: it shows a second toast and
        // does not finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        main.onBackPressed();
        assertEquals(2, ShadowToast.shownToastCount());
        assertFalse(main.isFinishing());

        // Only 1900 ms after the previous press, this one falls inside the window and finishes the
        // activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }
}
