/*
 * Lists subjects, each with a colored initial, a name, and edit and delete buttons. getView reuses
 * rows through SubjectItemHolder and picks the icon color from the subject's database id. Edit
 * opens a dialog with a text field; on OK the new name is checked through DbManager and, if free,
 * the old and new names go to the SubjectChangeListener. Delete asks for confirmation and passes
 * the name to the same listener, which carries out the change. setSubjectChangeListener must be
 * called before either OK button is pressed.
 */
package com.mellafen.pocketattendance;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

public class CustomSubjectAdapter extends BaseAdapter{

    private ArrayList<SubjectItem> subData = new ArrayList<>();
    private Context myContext;
    private LayoutInflater myInflater;

    Typeface light;
    Typeface regular;
    int[] colors;
    /**
     * Holds the most recently created edit or delete dialog; both kinds of handler dismiss through
     * this field.
     */
    AlertDialog dialog;
    SubjectChangeListener listener;
    /**
     * The text field of the most recent edit dialog, read by its OK handler. Each edit click
     * replaces it.
     */
    EditText et ;

    public CustomSubjectAdapter(Context context, ArrayList<SubjectItem> data){
        myContext = context;
        myInflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        subData = data;
        light = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        regular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");

        colors = myContext.getResources().getIntArray(R.array.androidcolors);
    }

    public void setSubjectChangeListener(){
        // Throws ClassCastException unless the context implements SubjectChangeListener.
        listener = (SubjectChangeListener) myContext;
    }

    @Override
    public int getCount() {
        return subData.size();
    }

    @Override
    public SubjectItem getItem(int i) {
        return subData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View ConvertView, ViewGroup parent) {
        SubjectItemHolder holder ;
        if(ConvertView == null)
        {
            holder = new SubjectItemHolder();
            ConvertView = myInflater.inflate(R.layout.custom_subject_item,null);
            holder.circularSubIcon = (TextView)ConvertView.findViewById(R.id.circularSubjectIcon) ;
            holder.SubjectName = (TextView)ConvertView.findViewById(R.id.subject);
            holder.subDelete = (ImageButton)ConvertView.findViewById(R.id.sub_delete);
            holder.subEdit = (ImageButton)ConvertView.findViewById(R.id.sub_edit);

            holder.circularSubIcon.setTypeface(light);
            holder.SubjectName.setTypeface(regular);

            ConvertView.setTag(holder);
        }
        else
            holder = (SubjectItemHolder) ConvertView.getTag();

        // The subject's database id, used here only to pick the color below.
        int subId = new DbManager(myContext).getSubjectID(getItem(position).getSUB());
        GradientDrawable background = (GradientDrawable) holder.circularSubIcon.getBackground();
        // Ids wrap into eleven colors, so id 23 uses colors[1].
        background.setColor(colors[subId % 11]);
        holder.SubjectName.setText(getItem(position).getSUB());
        // Shows the first letter of the name; an empty name would throw here.
        holder.circularSubIcon.setText(getItem(position).getSUB().substring(0,1));

        // The listener is set on every bind, because a reused button may now stand for a different
        // position.
        holder.subEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(myContext) ;
                builder.setTitle("Enter new name");

                et = new EditText(myContext);
                et.setText(getItem(position).getSUB());

                builder.setView(et);

                // Set up the buttons
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        String new_sub;
                        // Concatenating with an empty string turns the Editable into a String.
                        new_sub = et.getText()+"";

                        // An empty name goes to the toast branch and reaches neither the database
                        // nor the listener.
                        if(!new_sub.equals("")) {
                            DbManager db = new DbManager(myContext);
                            try {
                                // A result of -1 means the name is free, and only then is the
                                // rename passed on; any other id means the name is taken.
                                if(db.getSubjectID(new_sub)==-1) {
                                    CustomSubjectAdapter.this.dialog.dismiss();
                                    // The old name comes from the bound item and the new one from
                                    // the field; the listener performs the rename.
                                    listener.OnChangeListener(getItem(position).getSUB(), String.valueOf(et.getText()));
                                }
                                else
                                {
                                    Toast.makeText(myContext,"Subject name already exists", Toast.LENGTH_LONG).show();
                                }
                            } catch (Exception e) {
                                // Any exception from the lookup shows a dialog naming the entered
                                // text instead of renaming.
                                Dialog dl = new Dialog(myContext);
                                dl.setTitle("Failed");

                                TextView tv = new TextView(myContext);
                                tv.setText(new_sub + " can't be added. \nCheck for special symbols");
                                tv.setPadding(10,10,10,10);
                                tv.setTextSize(18);
                                dl.setContentView(tv);
                                dl.show();
                            }
                        }
                        else {
                            Toast.makeText(myContext,"Subject field empty", Toast.LENGTH_LONG).show();
                        }
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CustomSubjectAdapter.this.dialog.dismiss();
                    }
                });
                // Stored in the field before show, so the button handlers can dismiss it; their
                // own dialog parameter shadows the field.
                dialog = builder.create();
                dialog.show();
            }
        });

        holder.subDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(myContext) ;
                builder.setTitle("Delete Warning!!");
                builder.setIcon(R.mipmap.ic_warning);

                TextView tv = new TextView(myContext) ;
                tv.setPadding(10,10,10,10);
                tv.setTextSize(18);
                tv.setText("Do you really want to delete:" + "\n"+"Subject: " +getItem(position).getSUB() + "\n"+
                        "Note: All is data will get deleted");
                builder.setView(tv);

                // Set up the buttons
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The toast is shown before the listener is called; the deletion itself
                        // happens in the listener.
                        Toast.makeText(myContext, "Subject Deleted", Toast.LENGTH_LONG).show();
                        CustomSubjectAdapter.this.dialog.dismiss();
                        // Passes the subject name bound to this row when the button was clicked.
                        listener.OnDeleteListener(getItem(position).getSUB());
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CustomSubjectAdapter.this.dialog.dismiss();
                    }
                });
                dialog = builder.create();
                dialog.show();
            }
        });

        return ConvertView;
    }

    /**
     * Caches the row's child views so reused rows skip findViewById.
     */
    public static class SubjectItemHolder{
        TextView circularSubIcon ;
        TextView SubjectName ;
        ImageButton subDelete ;
        ImageButton subEdit;
    }

    /**
     * Implemented by the host context. It receives renames as old and new names, and deletions by
     * name.
     */
    public interface SubjectChangeListener{
        void OnChangeListener(String old_sub ,String new_sub);
        void OnDeleteListener(String sub);
    }

}
