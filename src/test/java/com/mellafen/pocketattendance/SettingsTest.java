/*
 * Tests the Settings screen, reached from the drawer and from the menu, along with the About
 * screen. Stored SharedPreferences values are checked against the preference summaries. The number
 * and time picker dialogs are driven directly: their picker fields are set, the positive button is
 * clicked, and the stored int and the new summary are checked. The open helper finds a
 * preference's row in the list by identity and clicks it to show the dialog.
 */
package com.mellafen.pocketattendance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.preference.DialogPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.fakes.RoboMenuItem;

/** The Settings screen from the drawer and the menu, and About. */
public class SettingsTest extends AppTest {

    /**
     * The default SharedPreferences, which the Settings screen reads and writes.
     */
    private final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(app);

    @Test
    public void drawerOpensSettingsShowingStoredValues() throws Exception {
        // apply() updates the in-memory preferences at once, so the launch below sees these
        // values.
        prefs.edit().putInt("DEFAULTATTENDANCE", 60).putInt("OFFSET", 10).putInt("TIME", 1830).apply();
        MainActivity main = launch(null);
        pick(main, R.id.lower_list, 2);

        Settings settings = settings(follow(main));
        assertEquals("60 %", settings.findPreference("DEFAULTATTENDANCE").getSummary());
        assertEquals("Minutes after which you want to be notified from the class time : 10",
                settings.findPreference("OFFSET").getSummary());
        // TIME is stored as hhmm, so 1830 appears on a 12-hour clock as 06:30 PM.
        assertEquals("06:30 PM", settings.findPreference("TIME").getSummary());
    }

    @Test
    public void pickerDialogsStoreIntsFromMenuSettings() throws Exception {
        MainActivity main = launch(null);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.settings));
        Settings settings = settings(follow(main));
        // With nothing stored, the threshold shows 75.
        assertEquals("75 %", settings.findPreference("DEFAULTATTENDANCE").getSummary());

        NumberPickerPreference threshold = (NumberPickerPreference) open(settings, "DEFAULTATTENDANCE");
        threshold.picker.setValue(60);
        confirm(threshold);
        assertEquals(60, prefs.getInt("DEFAULTATTENDANCE", 0));
        assertEquals("60 %", threshold.getSummary());

        TimePickerPreference time = (TimePickerPreference) open(settings, "TIME");
        time.timePicker.setHour(18);
        time.timePicker.setMinute(30);
        confirm(time);
        // The time is stored as hour × 100 + minute: 18 × 100 + 30 = 1830.
        assertEquals(1830, prefs.getInt("TIME", 0));
        assertEquals("06:30 PM", time.getSummary());
    }

    @Test
    public void menuOpensAbout() throws Exception {
        MainActivity main = launch(null);
        main.onOptionsItemSelected(new RoboMenuItem(R.id.about));
        about screen = follow(main);
        assertEquals("About", screen.getSupportActionBar().getTitle());
        assertTrue(((TextView) screen.findViewById(R.id.about_text)).getText().toString().contains("attendance"));
    }

    private Settings settings(SettingsActivity activity) {
        // The Settings fragment is hosted in the activity's content view.
        return (Settings) activity.getFragmentManager().findFragmentById(android.R.id.content);
    }

    /** Clicks the preference's row in the settings list, which opens its dialog. */
    private Preference open(Settings settings, String key) {
        Preference pref = settings.findPreference(key);
        ListView list = (ListView) settings.getView().findViewById(android.R.id.list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Rows are matched by identity with the preference object, and the position is also
            // passed as the row ID.
            if (list.getAdapter().getItem(i) == pref) {
                list.performItemClick(null, i, i);
            }
        }
        idle();
        return pref;
    }

    private void confirm(DialogPreference pref) {
        ((AlertDialog) pref.getDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }
}
