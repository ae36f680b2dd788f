package com.mellafen.pocketattendance;

import android.content.Context;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

/**
 * Shows a list of names, one row each: the days and the subjects of the drawer's tabs.
 */
public class CustomStringAdapter extends ArrayAdapter<String> {

    public CustomStringAdapter(Context context, ArrayList<String> items) {
        super(context, R.layout.custom_string_item, R.id.string_item, items);
    }
}
