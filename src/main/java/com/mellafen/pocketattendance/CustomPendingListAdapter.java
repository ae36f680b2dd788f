/*
 * Binds PendingItem rows into a layout chosen by resource id. Each row shows the subject, its
 * initial in a colored circle, and the item's packed date and time as text. getView reuses rows
 * through PendingItemHolder, decodes the date and time into a Calendar, and looks up the subject's
 * id through DbManager to pick the circle color. The context must be an Activity, because rows are
 * inflated with its layout inflater.
 */
package com.mellafen.pocketattendance;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

public class CustomPendingListAdapter extends ArrayAdapter<PendingItem> {
    Context context ;
    int layoutResID ;
    List<PendingItem> PendingItemList;

    Typeface light;
    Typeface regular;

    GradientDrawable background;
    Calendar cal ;
    SimpleDateFormat simpleDateFormat1 ;
    SimpleDateFormat simpleDateFormat2 ;

    /**
     * Weekday names, which must start with Sunday at index 0 because getView indexes them by
     * DAY_OF_WEEK minus one.
     */
    String[] days;
    int[] colors;

    public CustomPendingListAdapter(Context context, int layoutResourceID, List<PendingItem> listItems){
        super(context, layoutResourceID, listItems);
        this.context = context ;
        PendingItemList = listItems ;
        layoutResID = layoutResourceID ;

        light = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Light.ttf");
        regular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");

        simpleDateFormat1 = new SimpleDateFormat("hh:mm aa", Locale.US) ;
        simpleDateFormat2 = new SimpleDateFormat("dd MMMM yy", Locale.US) ;
        days = context.getResources().getStringArray(R.array.days);
        colors = context.getResources().getIntArray(R.array.androidcolors);
    }

    private static class PendingItemHolder
    {
        TextView ItemName;
        TextView time;
        TextView date;
        TextView sub;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View rowView = convertView;
        PendingItemHolder pendingHolder = null;

        if(rowView == null)
        {
            // The cast requires the adapter's context to be an Activity.
            LayoutInflater inflater = ((Activity)context).getLayoutInflater();

            pendingHolder = new PendingItemHolder();

            // Passing the parent with false applies the parent's layout params without attaching
            // the row; the list attaches it itself.
            rowView = inflater.inflate(layoutResID, parent, false);

            pendingHolder.ItemName = (TextView)rowView.findViewById(R.id.circularPIcon);
            pendingHolder.sub = (TextView)rowView.findViewById(R.id.sub) ;
            pendingHolder.date = (TextView) rowView.findViewById(R.id.date) ;
            pendingHolder.time = (TextView) rowView.findViewById(R.id.time) ;

            pendingHolder.ItemName.setTypeface(light);
            pendingHolder.sub.setTypeface(regular);
            pendingHolder.time.setTypeface(regular);
            pendingHolder.date.setTypeface(regular);

            rowView.setTag(pendingHolder);
        }
        else
            {
                // A reused row gets its cached views back from the tag set when it was first
                // inflated.
                pendingHolder = (PendingItemHolder)rowView.getTag();
            }

        PendingItem PItem = PendingItemList.get(position);
        background = (GradientDrawable) pendingHolder.ItemName.getBackground();
        cal = Calendar.getInstance();
        int sub_id = new DbManager(this.context).getSubjectID(getItem(position).getSub());
        // The subject id modulo 11 picks one of eleven colors, so id 14 uses colors[3].
        background.setColor(colors[sub_id % 11]);
        int Date = PItem.getDate();
        int time = PItem.getTime() ;
        // Uses the same packing as the other adapters: 20240315 and 905 give 15 April 2024 at
        // 09:05, with the month pair read as zero-based.
        cal.set(Date / 10000, (Date % 10000) / 100, Date % 100, time / 100, time % 100);
        pendingHolder.sub.setText(PItem.getSub());
        pendingHolder.time.setText(simpleDateFormat1.format(cal.getTime()));
        // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so subtracting one gives the array
        // index.
        pendingHolder.date.setText(simpleDateFormat2.format(cal.getTime()) + " , " + days[cal.get(Calendar.DAY_OF_WEEK) - 1]);
        // An empty subject name would throw here.
        pendingHolder.ItemName.setText(PItem.getSub().substring(0,1));

        return rowView;
    }

}
