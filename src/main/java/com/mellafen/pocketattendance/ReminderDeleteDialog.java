/*
 * Asks for confirmation before deleting a reminder whose id comes in the fragment arguments under
 * "id". The positive button, labelled CANCEL, only closes the dialog; the negative one, labelled
 * YES, deletes the reminder through DbManager and then finishes the host activity.
 */
package com.mellafen.pocketattendance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;

public class ReminderDeleteDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

        LayoutInflater inflater = getActivity().getLayoutInflater();

        Bundle bundle = getArguments();

        builder.setTitle("  DELETE REMINDER  ");
        // Pass null as the parent view because its going in the dialog layout
        builder.setView(inflater.inflate(R.layout.reminder_delete_dailog, null))
                   .setPositiveButton("CANCEL", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int id) {
                        ReminderDeleteDialog.this.getDialog().cancel();
                    }
                })
                .setNegativeButton("YES", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int id) {
                        Bundle b = getArguments();
                        // Bundle.getInt yields 0 when "id" is absent; ReminderItemClick passes its
                        // own intent extras, which hold the id.
                        int ref = b.getInt("id");
                        DbManager db = new DbManager(getActivity());
                        db.deleteReminder(ref);
                        ReminderDeleteDialog.this.getDialog().cancel();
                        // The host activity closes because the reminder it shows no longer exists.
                        getActivity().finish();
                    }
                });
        return builder.create();
    }


}
