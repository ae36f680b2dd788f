/*
 * Shows attendance counts per subject in a list. A warning row comes first when DbManager reports
 * pending entries. Tapping the warning row puts FragmentPending into content_frame with a
 * back-stack entry; tapping a subject opens MonthlyAttendance for that subject. myData is the
 * adapter's own list, so click positions index it directly.
 */
package com.mellafen.pocketattendance;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

public class FragmentAttendance extends Fragment {
    ListView myListView;
    ArrayList<AttendanceItem> myData;
    CustomAttendanceAdapter myAdapter;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        View view=inflater.inflate(R.layout.fragment_attendance,container,false);
        myListView=(ListView)view.findViewById(R.id.attendanceList);

        myData=new ArrayList<>();
        DbManager db=new DbManager(view.getContext());
        myData=db.getAttendanceCountForAllSubjects();
        int count=db.getPendingCount();
        if(count > 0)
            myData.add(0,new AttendanceItem(true,count));
        myAdapter=new CustomAttendanceAdapter(getActivity(),myData);
        myListView.setAdapter(myAdapter);
        myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                AttendanceItem myItem = myData.get(position);
                if (myItem.isWarning()) {
                    getActivity().setTitle("Pending");
                    FragmentPending fragmentPending = new FragmentPending();
                    // The back-stack entry lets Back return to this list.
                    getFragmentManager()
                            .beginTransaction()
                            .replace(R.id.content_frame, fragmentPending, null)
                            .addToBackStack(null)
                            .commit();
                } else {
                    Intent intent = new Intent(getActivity(), MonthlyAttendance.class);
                    Bundle bundle = new Bundle();
                    // MonthlyAttendance gets the subject name under the key subject.
                    bundle.putString("subject", myItem.getSubject());
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            }
        });
        return view;
    }
}
