/*
 * Shows the pending items from DbManager.getPendingList in a list and, on a tap, opens a
 * MarkPending_dialog_fragment for that item with this fragment set as its target. Whichever dialog
 * button is pressed, the matching callback reloads the list from the database and attaches a fresh
 * adapter, so the screen shows what the dialog changed. The click listener reads the
 * pendingItemList field at click time, which keeps tap positions in step with the latest adapter.
 */
package com.mellafen.pocketattendance;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

public class FragmentPending extends Fragment implements MarkPending_dialog_fragment.PendingDialogListener{

    DbManager db;
    public ListView pendingList;
    CustomPendingListAdapter customPendingListAdapter;
    List<PendingItem> pendingItemList;

    @Override
    public View onCreateView(LayoutInflater inflater,ViewGroup container,
                             Bundle savedInstanceState){
        View view = inflater.inflate(R.layout.fragment_pending,container,false);

        pendingList = (ListView) view.findViewById(R.id.PlistView);
        pendingItemList = new ArrayList<>();

        db = new DbManager(view.getContext());
        // The empty list made just above is replaced here, and the database result becomes the
        // adapter's backing list.
        pendingItemList = db.getPendingList();

        customPendingListAdapter = new CustomPendingListAdapter(getActivity(),R.layout.custom_pending_item,pendingItemList);
        pendingList.setAdapter(customPendingListAdapter);

        pendingList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Read from the field rather than a captured copy, so after a reload the position
                // indexes the same list the current adapter shows.
                PendingItem item = pendingItemList.get(position);
                int atd_id = item.AtdID;

                // Packs the attendance id plus subject, date and time under fixed keys as the
                // dialog's arguments.
                Bundle b = new Bundle();
                b.putInt("atdId", atd_id);
                b.putString("sub",item.getSub());
                b.putInt("date",item.getDate());
                b.putInt("time",item.getTime());

                MarkPending_dialog_fragment mpd = new MarkPending_dialog_fragment();
                mpd.setArguments(b);
                // Request code 0 with this fragment as target lets the dialog reach this fragment,
                // which implements its PendingDialogListener callbacks below.
                mpd.setTargetFragment(FragmentPending.this,0);
                mpd.show(getFragmentManager(),"PendingDialog");
            }
        });

        return view;
    }

    @Override
    public void onDialogPositiveClick() {
        //update the adapter
        pendingItemList = db.getPendingList();
        // A new adapter is built rather than notifying the old one, because the old adapter still
        // holds the previous list object.
        customPendingListAdapter = new CustomPendingListAdapter(getActivity(),R.layout.custom_pending_item,pendingItemList);
        pendingList.setAdapter(customPendingListAdapter);
    }

    @Override
    public void onDialogNegativeClick() {
        //update the adapter
        pendingItemList = db.getPendingList();
        // Same reload as the positive case; every dialog outcome refreshes the same way.
        customPendingListAdapter = new CustomPendingListAdapter(getActivity(),R.layout.custom_pending_item,pendingItemList);
        pendingList.setAdapter(customPendingListAdapter);
    }

    @Override
    public void onDialogNeutralClick() {
        //update the adapter
        pendingItemList = db.getPendingList();
        // Same reload again, so a neutral press also picks up any database change.
        customPendingListAdapter = new CustomPendingListAdapter(getActivity(),R.layout.custom_pending_item,pendingItemList);
        pendingList.setAdapter(customPendingListAdapter);
    }
}
