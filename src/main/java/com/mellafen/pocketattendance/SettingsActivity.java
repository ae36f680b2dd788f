/*
 * Hosts the Settings preference fragment as the whole content of an activity, with an up arrow in
 * the action bar that finishes it.
 */
package com.mellafen.pocketattendance;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * Hosts the Settings preference screen.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle("Settings");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Replacing inside android.R.id.content puts the fragment in the activity's root content
        // view, so no layout of its own is needed.
        getFragmentManager().beginTransaction().replace(android.R.id.content, new Settings()).commit();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        // Returning true marks every selected menu item as handled, not only home.
        return true;
    }
}
