/*
 * Confirms a timetable edit that moves a class slot to another day and applies it through
 * DbManager. The current and selected subject, day and time are read from the fragment's arguments
 * when the dialog is built, and each of the four helpers passes a different set of them to
 * DbManager. YES edits the existing slot in place, NO hands both the current and the selected slot
 * to addNewAndDeletePrevious, and CANCEL only closes the dialog. YES and NO stop
 * NotificationService before the change, start it again afterwards, and then finish the host
 * activity.
 */
package com.mellafen.pocketattendance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.widget.Toast;

public class dayEditWarning_dialog_fragment extends DialogFragment{
    /**
     * The curr_ fields identify the slot being edited and the selected_ fields hold its new
     * values; all are filled from the arguments in onCreateDialog.
     */
    String curr_day = "",curr_sub="";
    int curr_time;
    String selected_day = "",selected_sub="";
    int selected_time;


    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        // The arguments must carry all six keys; a missing subject or day key gives null, and a
        // missing time key gives 0.
        Bundle args1 = getArguments();
        curr_sub = args1.getString("CurrentSubject");
        curr_day = args1.getString("CurrentDay");

        curr_time = args1.getInt("CurrentTime");
        selected_sub = args1.getString("SelectedSubject");
        selected_day = args1.getString("SelectedDay");
        selected_time = args1.getInt("SelectedTime");

        builder.setTitle("DAY CHANGE  WARNING");
        builder.setView(inflater.inflate(R.layout.custom_dayedit_dialog, null))
                .setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The branch depends on what changed besides the day: with the same
                        // subject and time only the day is edited, with the same subject the day
                        // and time, with the same time the subject then the day, and otherwise the
                        // subject then the day and time.
                        if(selected_sub.equals(curr_sub)&&selected_time==curr_time)
                        {
                            getActivity().stopService(new Intent(getActivity(), NotificationService.class));
                            updateDay();
                            getActivity().startService(new Intent(getActivity(), NotificationService.class));
                        }
                        else if(selected_sub.equals(curr_sub))
                        {
                            getActivity().stopService(new Intent(getActivity(), NotificationService.class));
                            updateDayTime();
                            getActivity().startService(new Intent(getActivity(), NotificationService.class));
                        }
                        else if(selected_time == curr_time)
                        {
                            getActivity().stopService(new Intent(getActivity(), NotificationService.class));
                            updateSub();
                            // After updateSub the slot holds the new subject, so curr_sub moves to
                            // it before updateDay passes it along with the old day and time.
                            curr_sub = selected_sub;
                            updateDay();
                            getActivity().startService(new Intent(getActivity(), NotificationService.class));
                        }
                        else
                        {
                            getActivity().stopService(new Intent(getActivity(), NotificationService.class));
                            updateSub();
                            curr_sub = selected_sub;
                            updateDayTime();
                            getActivity().startService(new Intent(getActivity(), NotificationService.class));
                        }
                        getDialog().cancel();
                        Toast.makeText(getActivity(),"TimeTable Updated Successfully" , Toast.LENGTH_LONG).show();
                        // Finishing the host activity leaves the editor once the change has been
                        // saved.
                        getActivity().finish();
                    }
                })
                .setNeutralButton("NO",new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        getActivity().stopService(new Intent(getActivity(), NotificationService.class));
                        // Passes the current and the selected values together in a single
                        // DbManager call.
                        updateNewAndDeletePrevious();
                        getActivity().startService(new Intent(getActivity(), NotificationService.class));
                        getDialog().cancel();
                        Toast.makeText(getActivity(), "TimeTable Updated Successfully", Toast.LENGTH_LONG).show();
                        getActivity().finish();
                    }

                })
                .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
                    // Only closes the dialog and changes neither the data nor the service state.
                    public void onClick(DialogInterface dialog, int id) {
                        getDialog().cancel();
                    }
                });
        return builder.create();
    }

    private void updateSub() {
        DbManager db = new DbManager(getActivity());
        db.editSubject(curr_sub,curr_day,curr_time,selected_sub);
    }

    private void updateDay() {
        DbManager db = new DbManager(getActivity());
        db.editDay(curr_sub, curr_day, curr_time,selected_day);

    }
    private void updateDayTime() {
        DbManager db = new DbManager(getActivity());
        db.editDayTime(curr_sub, curr_day, curr_time, selected_day, selected_time);
    }
    private void updateNewAndDeletePrevious()
    {
        DbManager db = new DbManager(getActivity());
        db.addNewAndDeletePrevious(curr_sub, curr_day, curr_time, selected_sub, selected_day, selected_time);
    }
}
