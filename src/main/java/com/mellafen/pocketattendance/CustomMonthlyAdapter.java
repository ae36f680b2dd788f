/*
 * Shows one row per MonthlyItem with its date, weekday, time and attendance verdict, and lets the
 * user change that verdict from a dialog. getView reuses row views through a MonthlyItemHolder,
 * decodes the item's packed date and time integers into a Calendar, and colors the day icon and
 * the verdict label. The edit button opens a single-choice dialog whose pick is kept in the shared
 * currentVerdict field. Pressing OK writes that index to the database through DbManager and then
 * calls the EditButtonListener. setEditButtonListener must be called before any OK press, because
 * the listener is set only by casting the context.
 */
package com.mellafen.pocketattendance;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class CustomMonthlyAdapter extends BaseAdapter {
    private ArrayList<MonthlyItem> myData = new ArrayList<>();
    private Context myContext;
    private LayoutInflater myInflater;
    GradientDrawable background;
    Calendar cal ;
    SimpleDateFormat simpleDateFormat1 ;
    SimpleDateFormat simpleDateFormat2 ;

    int[] colors;
    Typeface light;
    Typeface regular;
    Typeface medium;

    /**
     * Holds the most recently created edit dialog. The OK and Cancel handlers dismiss through this
     * field, so they act on the last dialog shown.
     */
    AlertDialog dialog;
    EditButtonListener listener;

    /**
     * Index of the verdict picked in the open edit dialog. Every row's dialog shares it, and it is
     * reset from the row's verdict each time a dialog opens.
     */
    int currentVerdict;
    /**
     * The order matters: positions 0, 1 and 2 are the indices that getDefault returns and that
     * changeATDVerdict receives.
     */
    final CharSequence[] verdicts = {"Present", "Absent", "Cancelled"};

    /**
     * Throws ClassCastException unless the context implements EditButtonListener.
     */
    public void setEditButtonListener(){
        listener = (EditButtonListener) myContext;
    }

    public CustomMonthlyAdapter(Context context, ArrayList<MonthlyItem> data){
        myContext = context;
        myInflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myData = data;

        light = Typeface.createFromAsset(myContext.getAssets(), "fonts/Roboto-Light.ttf");
        regular = Typeface.createFromAsset(myContext.getAssets(), "fonts/Roboto-Regular.ttf");
        medium = Typeface.createFromAsset(myContext.getAssets(), "fonts/Roboto-Medium.ttf");

        // Locale.US keeps month names and the AM/PM marker in English whatever the device locale
        // is.
        simpleDateFormat1 = new SimpleDateFormat("hh:mm aa", Locale.US) ;
        simpleDateFormat2 = new SimpleDateFormat("dd MMMM yy", Locale.US) ;

        // Color table that getView indexes by the day index plus two.
        colors = myContext.getResources().getIntArray(R.array.androidcolors);
    }

    @Override
    public int getCount() {
        return myData.size();
    }

    @Override
    public MonthlyItem getItem(int i) {
        return myData.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so ids change whenever the list is reordered.
        return i;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        MonthlyItemHolder holder ;
        // A reused row already carries its holder as its tag, so views are looked up and fonts set
        // only on first inflation.
        if (convertView == null) {
            holder = new MonthlyItemHolder();
            convertView = myInflater.inflate(R.layout.custom_monthly_item, null);
            holder.circularIcon = (TextView) convertView.findViewById(R.id.circularMonthlyIcon) ;
            holder.date = (TextView)convertView.findViewById(R.id.date);
            holder.day =(TextView)convertView.findViewById(R.id.day);
            holder.time = (TextView)convertView.findViewById(R.id.time_of_class);
            holder.verdict = (TextView)convertView.findViewById(R.id.verdict);
            holder.edit = (ImageButton)convertView.findViewById(R.id.edit_monthly);

            holder.circularIcon.setTypeface(light);
            holder.day.setTypeface(regular);
            holder.time.setTypeface(regular);
            holder.date.setTypeface(regular);
            holder.verdict.setTypeface(medium);
            convertView.setTag(holder);

        }
        else
            holder = (MonthlyItemHolder) convertView.getTag();

        MonthlyItem currentItem = getItem(position) ;
        cal  = Calendar.getInstance() ;
        int Date = currentItem.getDate() ;
        DbManager dbManager = new DbManager(myContext) ;
        // Turns the weekday name into an index that picks the icon color below.
        int day_id = dbManager.getDayIndex(currentItem.getDay()) ;
        int time = currentItem.getTime() ;
        // The date is packed as year*10000 + month*100 + day, and the time as hour*100 + minute.
        // The middle pair goes straight to Calendar, whose months are zero-based. For 20240315 and
        // 1430 this sets 15 April 2024 at 14:30, shown as "15 April 24" and "02:30 PM". Seconds
        // keep the value from getInstance.
        cal.set(Date/10000,(Date%10000)/100, Date%100,time/100,time%100);
        background = (GradientDrawable) holder.circularIcon.getBackground() ;
        // Offsets the table by two, so day index 1 uses colors[3].
        background.setColor(colors[day_id+2]);
        // The icon shows the first letter of the day name; an empty day name would throw here.
        holder.circularIcon.setText(getItem(position).getDay().substring(0,1));
        holder.date.setText(simpleDateFormat2.format(cal.getTime()));
        holder.day.setText(getItem(position).getDay());
        holder.time.setText(simpleDateFormat1.format(cal.getTime()));
        // The checks below ignore case, and a verdict other than the four known ones sets no
        // background color.
        holder.verdict.setText(getItem(position).getVerdict()) ;

        //Setting background colors to verdict
        if (getItem(position).getVerdict().equalsIgnoreCase("pending"))
            holder.verdict.setBackgroundColor(myContext.getResources().getColor(android.R.color.holo_orange_light));
        else if (getItem(position).getVerdict().equalsIgnoreCase("present"))
            holder.verdict.setBackgroundColor(myContext.getResources().getColor(android.R.color.holo_green_light));
        else if (getItem(position).getVerdict().equalsIgnoreCase("absent"))
            holder.verdict.setBackgroundColor(myContext.getResources().getColor(android.R.color.holo_red_light));
        else if (getItem(position).getVerdict().equalsIgnoreCase("cancelled"))
            holder.verdict.setBackgroundColor(myContext.getResources().getColor(android.R.color.holo_blue_light));

        // The listener is attached again on every bind, because a reused button may now stand for
        // a different position.
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder dialog_builder = new AlertDialog.Builder(myContext);

                // Preselects the row's current verdict. A pending row maps to -1, so no item is
                // checked.
                currentVerdict = getDefault(getItem(position).getVerdict());

                int date = getItem(position).getDate() ;
                int time = getItem(position).getTime() ;

                Calendar cal  = Calendar.getInstance() ;
                // Decodes the date and time as above, but into local objects, so the title does
                // not depend on the shared cal field.
                cal.set( date/10000,(date%10000)/100, date%100, time/100, time%100);

                SimpleDateFormat sdf1 = new SimpleDateFormat("hh:mm aa", Locale.US) ;
                SimpleDateFormat sdf2 = new SimpleDateFormat("dd MMMM yy", Locale.US) ;
                dialog_builder.setTitle(sdf2.format(cal.getTime()) + " , " + sdf1.format(cal.getTime()));

                dialog_builder.setSingleChoiceItems(verdicts, currentVerdict, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Only records the choice; nothing is saved until OK is pressed.
                        currentVerdict = which ;
                    }
                });

                dialog_builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        DbManager db = new DbManager(myContext) ;
                        // Writes index 0, 1 or 2. If a pending row is confirmed without a pick,
                        // currentVerdict is still -1 and that value is passed.
                        db.changeATDVerdict(getItem(position).getId(), currentVerdict);

                        CustomMonthlyAdapter.this.dialog.dismiss();
                        // Called after the write, so anything the listener reads from the database
                        // already has the new verdict.
                        listener.onEditButtonClickListener();
                    }
                });

                dialog_builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        CustomMonthlyAdapter.this.dialog.dismiss();
                    }
                });

                // Stored in the field before show, so the button handlers can dismiss it; their
                // own dialog parameter shadows the field.
                dialog = dialog_builder.create();
                dialog.show();

            }
        });

        return convertView;
    }

    /**
     * Caches the row's child views so getView skips findViewById on reused rows.
     */
    public static class MonthlyItemHolder{
        TextView circularIcon ;
        TextView date;
        TextView day ;
        TextView time ;
        TextView verdict ;
        ImageButton edit;
    }
    /**
     * Implemented by the host context; it is notified after a verdict has been saved.
     */
    public interface EditButtonListener{
        void onEditButtonClickListener();
    }
    /**
     * Maps verdict text to its index in verdicts, ignoring case. Any other text, such as
     * "pending", gives -1, which setSingleChoiceItems treats as no checked item.
     */
    public int getDefault(String ver){
        if(ver.equalsIgnoreCase("present"))
            return 0 ;
        if(ver.equalsIgnoreCase("absent"))
            return 1 ;
        if(ver.equalsIgnoreCase("cancelled"))
            return 2 ;
        return -1 ;
    }

}
