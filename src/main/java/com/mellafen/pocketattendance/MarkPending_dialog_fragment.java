/*
 * Asks whether the user attended one pending class and records the answer in the database under
 * its attendance id. The caller passes atdId, time, date and sub as arguments and sets a target
 * fragment implementing PendingDialogListener. onCreate takes that listener, and each button marks
 * the row through DbManager, tells the listener, then cancels the dialog.
 */
package com.mellafen.pocketattendance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class MarkPending_dialog_fragment extends DialogFragment {

    /**
     * Left null when there is no target fragment, and also when the target does not implement
     * PendingDialogListener, because the cast failure is caught and ignored.
     */
    PendingDialogListener myListener;

    public interface PendingDialogListener
    {
        void onDialogPositiveClick();
        void onDialogNegativeClick();
        void onDialogNeutralClick();
    }


    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        try {
            myListener = (PendingDialogListener) getTargetFragment();
        }catch (Exception e)
        {
        }
    }


    @Override

    public Dialog onCreateDialog(Bundle savedInstanceState) {

        String days[] = getActivity().getResources().getStringArray(R.array.days);
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        builder.setTitle("Mark Pending Attendance !");

        Bundle bundle = getArguments();
        final int atd_id = bundle.getInt("atdId");
        int time = bundle.getInt("time");
        int date = bundle.getInt("date");
        String sub = bundle.getString("sub");

        TextView tv = new TextView(getActivity());
        tv.setPadding(10, 10, 10, 10);
        tv.setTextSize(18);
        // date is packed as yyyymmdd, time as hhmm
        Calendar cal = Calendar.getInstance();
        // For example, date 20170315 gives year 2017, month argument 3 and day 15, and time 930
        // gives hour 9 and minute 30.
        cal.set(date/10000,(date%10000)/100,date%100,time/100,time%100);
        // hh is the hour on a 12-hour clock and aa the AM/PM marker.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("hh:mm aa");
        SimpleDateFormat simpleDateFormat1 = new SimpleDateFormat("dd MMMM yy");
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting 1 indexes days from
        // 0 to 6.
        tv.setText("Were you present in: "+"\nSubject: "+sub+"\nDate: "+
                simpleDateFormat1.format(cal.getTime())+" , "+days[cal.get(Calendar.DAY_OF_WEEK)-1]+
                "\nTime: "+simpleDateFormat.format(cal.getTime()));
        // Button roles do not follow their labels: PRESENT is the negative button and calls
        // onDialogNegativeClick, ABSENT is the neutral one, and CLASS CANCEL is the positive one,
        // so a listener must match its callbacks by role.
        builder.setView(tv)
                .setNegativeButton("PRESENT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        DbManager db = new DbManager(getActivity());
                        db.mark_present(atd_id);
                        myListener.onDialogNegativeClick();
                        MarkPending_dialog_fragment.this.getDialog().cancel();
                    }

                })
                .setNeutralButton("ABSENT", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        DbManager db = new DbManager(getActivity());
                        db.mark_absent(atd_id);
                        myListener.onDialogNeutralClick();
                       MarkPending_dialog_fragment.this.getDialog().cancel();

                    }
                })
                .setPositiveButton("CLASS CANCEL", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {

                        DbManager db = new DbManager(getActivity());
                        db.mark_class_cancelled(atd_id);
                        myListener.onDialogPositiveClick();

                        MarkPending_dialog_fragment.this.getDialog().cancel();

                    }

                });
        return builder.create();

    }
}
