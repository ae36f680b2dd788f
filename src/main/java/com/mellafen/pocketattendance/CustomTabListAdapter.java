/*
 * Binds timetable entries to list rows. Each row shows a coloured initial badge, a subject or day
 * label, a formatted time, and edit and delete buttons. getView reuses row views through a holder
 * kept in the view tag, and it rebinds text, colour and click handlers on every call. Edit starts
 * an activity by intent action and passes the entry's subject, day and time. Delete asks for
 * confirmation, removes the entry's attendance and timetable rows while the notification service
 * is stopped, then calls the registered DeleteButtonListener so the host fragment can reload.
 * setDeleteButtonListener must be called before any delete is confirmed.
 */
package com.mellafen.pocketattendance;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;

public class CustomTabListAdapter extends ArrayAdapter<TabListItem> {

    /**
     * Caches a row's child views so findViewById runs only when a row is first inflated.
     */
    private static class TabListItemHolder {
        TextView SubjectOrDay;
        TextView Time;
        ImageButton edit;
        ImageButton delete;
        LinearLayout mainLayout;
        TextView alphabet;
        LinearLayout tvLayout;
    }

    /**
     * Holds the last confirmation dialog built, as a field, so that the OK and Cancel handlers can
     * dismiss it.
     */
    AlertDialog dialog;
    Context context;

    DeleteButtonListener listener;

    /**
     * When true, rows show the day and are coloured by day index; when false, rows show the
     * subject and are coloured by subject ID.
     */
    boolean isSub;
    Typeface light;
    Typeface regular;
    int layoutResID;
    List<TabListItem> tabItemList;

    SimpleDateFormat simpleDateFormat1;
    int[] colors;

    public interface DeleteButtonListener {
        void onDeleteClick();
    }

    /**
     * Casts the fragment to DeleteButtonListener, so a fragment that does not implement the
     * interface throws ClassCastException here.
     */
    public void setDeleteButtonListener(Fragment listener) {
        this.listener = (DeleteButtonListener) listener;
    }

    public CustomTabListAdapter(Context ctx, int layoutResourceID, List<TabListItem> TabListItems, boolean ISSUB) {
        super(ctx, layoutResourceID, TabListItems);
        context = ctx;
        tabItemList = TabListItems;
        layoutResID = layoutResourceID;
        isSub=ISSUB;
        // Fonts are loaded once per adapter instead of once per row.
        light = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        regular=Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Regular.ttf");
        // hh:mm aa gives a 12-hour time with an AM/PM marker.
        simpleDateFormat1 = new SimpleDateFormat("hh:mm aa");
        colors=context.getResources().getIntArray(R.array.androidcolors);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        TabListItemHolder tabHolder = null;
        if (view == null) {
            // The context must be an Activity, because the inflater is taken from it.
            LayoutInflater inflater = ((Activity) context).getLayoutInflater();
            tabHolder = new TabListItemHolder();

            view = inflater.inflate(layoutResID, parent, false);
            tabHolder.alphabet =(TextView) view.findViewById(R.id.circularIcon);
            tabHolder.SubjectOrDay = (TextView) view.findViewById(R.id.subject_or_day);
            tabHolder.Time = (TextView) view.findViewById(R.id.time);
            tabHolder.edit = (ImageButton) view.findViewById(R.id.edit);
            tabHolder.delete = (ImageButton) view.findViewById(R.id.delete);

            tabHolder.alphabet.setTypeface(light);
            tabHolder.SubjectOrDay.setTypeface(regular);
            tabHolder.Time.setTypeface(regular);

            view.setTag(tabHolder);
        } else {
            tabHolder = (TabListItemHolder) view.getTag();
        }
        Calendar cal = Calendar.getInstance();
        // Times are stored as HHMM integers, so 1430 splits into hour 14 and minute 30. The date
        // parts are irrelevant because only the time is formatted.
        cal.set(0,0,0,getItem(position).getTime()/100,getItem(position).getTime()%100);
        final TabListItem TLItem = tabItemList.get(position);
        // The badge background in the layout must be a GradientDrawable, or this cast fails.
        GradientDrawable background = (GradientDrawable)tabHolder.alphabet.getBackground();
        int subID= new DbManager(context).getSubjectID(getItem(position).getSub());
        int day= new DbManager(context).getDayIndex(getItem(position).getDay());
        if(isSub)
        {
            background.setColor(colors[day+2]);
            tabHolder.SubjectOrDay.setText(getItem(position).getDay());
            tabHolder.alphabet.setText(getItem(position).getDay().substring(0,1));

        }
        else
        {
            // Modulo 11 cycles subject IDs over the first eleven colours; for example, ID 14 uses
            // index 3.
            background.setColor(colors[subID%11]);
            tabHolder.alphabet.setText(getItem(position).getSub().substring(0,1));
            tabHolder.SubjectOrDay.setText(TLItem.getSub());
        }
        tabHolder.Time.setText(simpleDateFormat1.format(cal.getTime()));
        // Listeners are reassigned on every bind, so a recycled row never acts on the item it
        // showed before.
        tabHolder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle=new Bundle();
                bundle.putString("Subject",TLItem.getSub());
                bundle.putString("Day",TLItem.getDay());
                bundle.putInt("Time",TLItem.getTime());
                // An implicit intent with a custom action; the receiving activity gets Subject,
                // Day and Time as extras.
                Intent i=new Intent("android.intent.action.TimeTable_Edit");
                i.putExtras(bundle);
                getContext().startActivity(i);

            }
        });

        tabHolder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder=new AlertDialog.Builder(context);
                builder.setTitle("Warning!!");
                builder.setIcon(R.mipmap.ic_warning);
                TextView tv=new TextView(context);
                tv.setPadding(10,10,10,10);
                tv.setTextSize(18);
                Calendar cal=Calendar.getInstance();
                cal.set(0,0,0,getItem(position).getTime()/100,getItem(position).getTime()%100);
                SimpleDateFormat simpleDateFormat=new SimpleDateFormat("hh:mm aa");
                tv.setText("Do you want to delete: \nSubject: " + getItem(position).getSub()
                        +"\nDay: "+getItem(position).getDay()+"\nTime: "+simpleDateFormat.format(cal.getTime())+
                        "\nAll its previous data will be deleted!!");
                builder.setView(tv);
                builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        DbManager db=new DbManager(context);
                        // The notification service is stopped before the rows are deleted and
                        // started again once they are gone.
                        context.stopService(new Intent(context, NotificationService.class));
                        // Attendance rows are removed before the timetable row; both are keyed by
                        // the entry's ID.
                        db.deleteFromATD(getItem(position).getId());
                        db.deleteFromTimeTable(getItem(position).getId());
                        context.startService(new Intent(context, NotificationService.class));
                        dialog.dismiss();
                        // Lets the host fragment reload its list; listener must have been set or
                        // this throws NullPointerException.
                        listener.onDeleteClick();
                    }
                });
                builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialog.dismiss();
                    }
                });
                dialog=builder.create();
                dialog.show();
            }
        });
        return view;
    }

}
