/*
 * Lists the timetable entries that DbManager.getDayList returns for the subject id passed in the
 * "sub" argument. The fragment also acts as the adapter's delete listener, so each delete calls
 * refresh, which rereads the database and installs a new adapter wired back to this fragment.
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

public class FragmentSub extends Fragment implements CustomTabListAdapter.DeleteButtonListener{

    DbManager db;
    public ListView timeTableList;
    List<TabListItem> tabListItemList;
    CustomTabListAdapter customTabListAdapter;
    int subID;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,
                             Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_days,container,false);
        // Arguments must be set before the view is created; without them getArguments returns null
        // and this line throws.
        subID = this.getArguments().getInt("sub");
        timeTableList = (ListView) view.findViewById(R.id.listView);
        tabListItemList = new ArrayList<>();

        db = new DbManager(view.getContext());
        tabListItemList = db.getDayList(subID);

        customTabListAdapter = new CustomTabListAdapter(getActivity(),R.layout.custom_timetable_item,tabListItemList,true);
        customTabListAdapter.setDeleteButtonListener(this);
        timeTableList.setAdapter(customTabListAdapter);

        return view;
    }

    public void refresh() {
        // Clears the list the old adapter still holds before the fresh query result takes its
        // place.
        tabListItemList.clear();
        tabListItemList = db.getDayList(subID);

        customTabListAdapter = new CustomTabListAdapter(getActivity(), R.layout.custom_timetable_item, tabListItemList, true);
        // The new adapter needs the listener set again, or later deletes would not trigger a
        // refresh.
        customTabListAdapter.setDeleteButtonListener(this);
        timeTableList.setAdapter(customTabListAdapter);
    }

    @Override
    public void onDeleteClick() {
        refresh();
    }
}
