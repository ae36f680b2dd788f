/*
 * Shows a confirmation dialog before an edited timetable slot is saved. The current and selected
 * subject, time and day come from the fragment arguments. CONTINUE compares them to choose which
 * DbManager edit to run, stopping NotificationService before the write and starting it again
 * afterwards. It then closes the dialog, shows a toast and finishes the host activity; CANCEL only
 * closes the dialog.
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

public class editWarning_dialog_fragment extends DialogFragment{

	/**
	 * The curr_ values identify the slot as it is stored; the selected_ values are the user's new
	 * choices.
	 */
	String curr_day="",curr_sub="",selected_day="",selected_sub="";
	int curr_time,selected_time;
    
	@Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        AlertDialog.Builder builder=new AlertDialog.Builder(getActivity());
        LayoutInflater inflater=getActivity().getLayoutInflater();
        
        // The caller must supply the arguments, since they are read without a null check.
        Bundle args=getArguments();
        curr_sub=args.getString("CurrentSubject");
        curr_time=args.getInt("CurrentTime");
        curr_day=args.getString("CurrentDay");
        
        
        selected_sub=args.getString("SelectedSubject");
        selected_time=args.getInt("SelectedTime");
        selected_day=args.getString("SelectedDay");
        
        builder.setTitle("EDIT WARNING");
        
        builder.setView(inflater.inflate(R.layout.custom_edit_dialog, null))
        .setPositiveButton("CONTINUE", new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int which)
            {
            	// Same subject means only the time differs, so only the time is edited.
            	if(selected_sub.equals(curr_sub))
            	{
            		getActivity().stopService(new Intent(getActivity(), NotificationService.class));
            		updateTime();
            		getActivity().startService(new Intent(getActivity(), NotificationService.class));
            	}
            	else
            	{
            		// Subject changed but time unchanged, so only the subject is renamed.
            		if(selected_time==curr_time)
    				{
            			getActivity().stopService(new Intent(getActivity(), NotificationService.class));
            			updateSub();
            			getActivity().startService(new Intent(getActivity(), NotificationService.class));
    				}
            		else
            		{
            			getActivity().stopService(new Intent(getActivity(), NotificationService.class));
            			updateSub();
            			// After the rename, the row is looked up by the new subject name, so
            			// curr_sub must match it before updateTime runs.
            			curr_sub=selected_sub;
            			updateTime();
            			getActivity().startService(new Intent(getActivity(), NotificationService.class));
            		}
            	}
            	getDialog().cancel();
            	Toast.makeText(getActivity(), "TimeTable Updated Successfully",Toast.LENGTH_LONG).show();
            	getActivity().finish();
            }
        })
        .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
            
            public void onClick(DialogInterface dialog, int which)
            {
            	getDialog().cancel();
            }
        });  
        
         return builder.create();
     }

	/**
	 * The slot is matched by curr_day in both edits, so the day of a slot is never changed here.
	 */
	private void updateSub() {
		
		DbManager newDb=new DbManager(getActivity());
		newDb.editSubject(curr_sub, curr_day, curr_time, selected_sub);
		
	}

	private void updateTime() {
		
		DbManager newDb=new DbManager(getActivity());
		newDb.editTime(curr_sub, curr_day, curr_time, selected_time);
	}
	
}
