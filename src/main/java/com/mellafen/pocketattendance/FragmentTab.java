/*
 * A support-library page fragment whose page number, fixed through newInstance, picks which
 * reminder list it shows: page 1 loads upcoming reminders and page 2 archived ones. Tapping a row
 * copies that reminder's note, title, time, date and id into extras and starts whatever activity
 * handles the custom ReminderItemClick action.
 */
package com.mellafen.pocketattendance;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class FragmentTab extends Fragment {

    public static final String ARG_PAGE = "ARG_PAGE";
    ArrayList<ReminderItem> Data;
    CustomReminderAdapter Adapter;
    ListView listView;
    private int mPage;
    DbManager db;

    /**
     * Use this instead of the constructor, since the page number travels in the arguments bundle
     * that onCreate reads back.
     */
    public static FragmentTab newInstance(int page) {
        Bundle args = new Bundle();
        args.putInt(ARG_PAGE, page);
        FragmentTab fragment = new FragmentTab();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so the page is known before onCreateView chooses the data source.
        mPage = getArguments().getInt(ARG_PAGE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_reminder_dummy, container, false);

        listView = (ListView) view.findViewById(R.id.NotifiedList);
        Data = new ArrayList<>();

        db = new DbManager(view.getContext());

        // For any page other than 1 or 2, Data stays empty and no adapter is set, so the list
        // shows nothing.
        if(mPage==1){
            Data = db.getUpcomingReminderData();
            Adapter = new CustomReminderAdapter(getActivity(),Data);
            listView.setAdapter(Adapter);
        }
        else if(mPage==2){
            Data = db.getArchivedReminderData();
            Adapter = new CustomReminderAdapter(getActivity(),Data);
            listView.setAdapter(Adapter);
        }

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Data is the list the adapter was built from, so the position maps straight to
                // the tapped reminder.
                ReminderItem item = Data.get(position);
                String note = item.getNOTE();
                String title = item.getTITLE();
                int time = item.getTIME();
                int date = item.getDATE();
                int Id = item.getID();

                // An implicit intent matched by its action string; if no activity declares that
                // action, startActivity throws ActivityNotFoundException.
                Intent i = new Intent("android.intent.action.ReminderItemClick");
                Bundle b = new Bundle();
                b.putString("note",note);
                b.putString("title",title);
                b.putInt("time",time);
                b.putInt("date",date);
                b.putInt("id",Id);
                i.putExtras(b);
                startActivity(i);
            }
        });

        return view;
    }
}
