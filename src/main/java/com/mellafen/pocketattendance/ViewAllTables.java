/*
 * Shows stored data by table: a spinner lists six labels and the text view displays the string for
 * the selected one. Every string is fetched from DbManager once in onCreate, so the screen shows a
 * snapshot and does not refresh while open.
 */
package com.mellafen.pocketattendance;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class ViewAllTables extends Activity {

    public Spinner tableSpinner;
    public ArrayList<String> tableNames;
    public ArrayList<String> tableData;
    public TextView dataTextView;
    ArrayAdapter<String> tableNamesAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.view_all_tables);

        tableSpinner = (Spinner) findViewById(R.id.allTableSpinner);
        dataTextView = (TextView) findViewById(R.id.allTableTextView);

        DbManager db = new DbManager(this);

        // Each label's position must match its entry in tableData, since a selection indexes both
        // lists with the same i.
        tableNames = new ArrayList<>();
        tableNames.add("Attendance");
        tableNames.add("Reminder");
        tableNames.add("Semester");
        tableNames.add("Subject");
        tableNames.add("Time_Table");
        tableNames.add("Next Classes");

        tableData = new ArrayList<>();
        // All six queries run up front, before any selection.
        tableData.add(db.atdData());
        tableData.add(db.reminderData());
        tableData.add(db.semData());
        tableData.add(db.subData());
        tableData.add(db.timetableData());
        tableData.add(db.getNextClasses());

        tableNamesAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_dropdown_item, tableNames);
        tableSpinner.setAdapter(tableNamesAdapter);


        tableSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
                // The spinner reports its initial position 0 once laid out, so the Attendance data
                // shows on open.
                dataTextView.setText(tableData.get(i));
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });

    }
}
