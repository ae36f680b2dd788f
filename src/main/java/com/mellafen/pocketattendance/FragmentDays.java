/*
 * Lists one day's timetable entries through CustomTabListAdapter in subject mode and reloads them
 * after a delete. The day index comes from the day argument, which must be set before the view is
 * created. The fragment registers itself as the adapter's delete listener, so onDeleteClick
 * rebuilds the list from the database.
 */
package com.mellafen.pocketattendance;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class FragmentDays extends Fragment implements CustomTabListAdapter.DeleteButtonListener {

    public ListView timeTableList;
    CustomTabListAdapter customTabListAdapter;
    int day;
    List<TabListItem> tabListItemList;
    DbManager db;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_days,container,false);
        // getArguments must not be null; a missing key yields day 0.
        day=getArguments().getInt("day");
        timeTableList=(ListView)view.findViewById(R.id.listView);
        tabListItemList=new ArrayList<>();
        db=new DbManager(view.getContext());
        tabListItemList=db.getSubjectList(day);
        customTabListAdapter=new CustomTabListAdapter(getActivity(),R.layout.custom_timetable_item,tabListItemList,false);
        customTabListAdapter.setDeleteButtonListener(this);
        timeTableList.setAdapter(customTabListAdapter);

        return view;
    }

    public void refresh()
    {
        tabListItemList.clear();
        tabListItemList=db.getSubjectList(day);
        // A new adapter is built over the fresh list and the listener is registered again, because
        // the old adapter still holds the cleared list.
        customTabListAdapter=new CustomTabListAdapter(getActivity(),R.layout.custom_timetable_item,tabListItemList,false);
        customTabListAdapter.setDeleteButtonListener(this);
        timeTableList.setAdapter(customTabListAdapter);
    }

    @Override
    public void onDeleteClick() {
        refresh();
    }
}
