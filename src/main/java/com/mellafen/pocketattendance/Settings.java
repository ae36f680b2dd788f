/*
 * Settings screen that keeps each preference's summary in step with its stored value and restarts
 * NotificationService when the reminder time or do-not-disturb setting changes. The change handler
 * is called directly for all four keys in onCreate and onResume to fill the summaries. It is
 * registered as a listener from onResume until onPause. Because of these direct calls, opening
 * this screen also restarts the service.
 */
package com.mellafen.pocketattendance;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.PreferenceFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Settings extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    NumberPickerPreference defaultAttendance;
    CheckBoxPreference DoNotDisturb;
    NumberPickerPreference offest;
    TimePickerPreference time;
    SimpleDateFormat simpleDateFormat;
    SharedPreferences prefs;

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the registration in onResume, so no callbacks reach this fragment while it
        // is paused.
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @SuppressWarnings("deprecation")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Twelve-hour clock with AM/PM; Locale.US keeps the marker in English.
        simpleDateFormat = new SimpleDateFormat("hh:mm aa", Locale.US);
        addPreferencesFromResource(R.xml.prefs);
        defaultAttendance = (NumberPickerPreference) findPreference("DEFAULTATTENDANCE");
        offest = (NumberPickerPreference) findPreference("OFFSET");
        time = (TimePickerPreference) findPreference("TIME");
        DoNotDisturb = (CheckBoxPreference) findPreference("DONOTDISTURB");
        prefs = getPreferenceManager().getSharedPreferences();
        onSharedPreferenceChanged(prefs, "DEFAULTATTENDANCE");
        onSharedPreferenceChanged(prefs, "TIME");
        onSharedPreferenceChanged(prefs, "OFFSET");
        onSharedPreferenceChanged(prefs, "DONOTDISTURB");
        // Registered only after the direct calls above have filled the summaries.
        prefs.registerOnSharedPreferenceChangeListener(this);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Changes made while paused were not heard, so every summary is refreshed here.
        onSharedPreferenceChanged(prefs, "DEFAULTATTENDANCE");
        onSharedPreferenceChanged(prefs, "TIME");
        onSharedPreferenceChanged(prefs, "OFFSET");
        onSharedPreferenceChanged(prefs, "DONOTDISTURB");
        prefs.registerOnSharedPreferenceChangeListener(this);
    }

    /**
     * Removes this fragment as a listener, as onPause does.
     */
    public void register() {
        prefs.unregisterOnSharedPreferenceChangeListener(this);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String s) {

        if (s.equals("DEFAULTATTENDANCE")) {
            // Falls back to 75 when unset, giving the summary "75 %".
            int x = prefs.getInt("DEFAULTATTENDANCE", 75);
            defaultAttendance.setSummary(String.valueOf(x) + " %");

        } else if (s.equals("TIME")) {
            getActivity().stopService(new Intent(getActivity(), NotificationService.class));
            // TIME is packed as hour * 100 + minute: 1945 sets 19:45 and shows "07:45 PM", while
            // the default 0 shows "12:00 AM".
            int x = prefs.getInt("TIME", 0);
            Calendar cal = Calendar.getInstance();
            cal.set(Calendar.HOUR_OF_DAY, x / 100);
            cal.set(Calendar.MINUTE, x % 100);
            time.setSummary(simpleDateFormat.format(cal.getTime()));
            // Started again only after the stop above, so each TIME change ends with a freshly
            // started NotificationService.
            getActivity().startService(new Intent(getActivity(), NotificationService.class));

        } else if (s.equals("OFFSET")) {
            int x = prefs.getInt("OFFSET", 0);
            offest.setSummary("Minutes after which you want to be notified from the class time : " + x);

        } else if (s.equals("DONOTDISTURB")) {
            // No summary is set here; the change only restarts NotificationService.
            getActivity().stopService(new Intent(getActivity(), NotificationService.class));
            getActivity().startService(new Intent(getActivity(), NotificationService.class));
        }
    }
}
