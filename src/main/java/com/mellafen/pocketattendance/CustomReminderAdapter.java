/*
 * Lists ReminderItem rows with title, note, date and time, plus a side strip whose color comes
 * from the reminder's id. getView reuses rows through ReminderItemHolder and decodes the packed
 * DATE and TIME integers into a Calendar for the two formatters.
 */
package com.mellafen.pocketattendance;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

public class CustomReminderAdapter extends BaseAdapter{
    private ArrayList<ReminderItem> reminderData = new ArrayList<ReminderItem>();
    private Context myContext;
    private LayoutInflater myInflater;
    /**
     * Color table for the side strip, indexed by the reminder id plus four, modulo eleven.
     */
    int[] colors ;

    Typeface regular;
    SimpleDateFormat simpleDateFormat1 ;
    SimpleDateFormat simpleDateFormat2 ;

    public CustomReminderAdapter(Context context, ArrayList<ReminderItem> data){
        myContext = context;
        myInflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        reminderData = data;
        regular = Typeface.createFromAsset(myContext.getAssets(), "fonts/Roboto-Regular.ttf");

        // No locale is given, so month names and AM/PM follow the device's default locale, unlike
        // the other list adapters here.
        simpleDateFormat1 = new SimpleDateFormat("hh:mm aa");
        simpleDateFormat2 = new SimpleDateFormat("dd MMMM yy");
        colors = myContext.getResources().getIntArray(R.array.androidcolors);
    }

    @Override
    public int getCount() {
        return reminderData.size();
    }

    @Override
    public ReminderItem getItem(int i) {
        return reminderData.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int position, View ConvertView, ViewGroup parent) {
        ReminderItemHolder holder ;

        // Views are found and fonts set only for new rows; reused rows get their holder from the
        // tag.
        if(ConvertView == null ){
            holder = new ReminderItemHolder();
            ConvertView = myInflater.inflate(R.layout.custom_reminder_item,null);
            holder.reminderdate = (TextView)ConvertView.findViewById(R.id.ReminderDate);
            holder.remindertime = (TextView)ConvertView.findViewById(R.id.ReminderTime);
            holder.remindertitle = (TextView)ConvertView.findViewById(R.id.ReminderTitle);
            holder.remindernote = (TextView)ConvertView.findViewById(R.id.ReminderNote);
            holder.sideColor = (LinearLayout)ConvertView.findViewById(R.id.sideColor);


            holder.remindertitle.setTypeface(regular);
            holder.remindernote.setTypeface(regular);
            holder.reminderdate.setTypeface(regular);
            holder.remindertime.setTypeface(regular);

            ConvertView.setTag(holder);

        }
        else{
            holder = (ReminderItemHolder)ConvertView.getTag();
        }

        ReminderItem currentItem = getItem(position) ;
        Calendar cal  = Calendar.getInstance() ;
        // DATE is year*10000 + month*100 + day, and TIME is hour*100 + minute. The month pair is
        // passed to Calendar as a zero-based month, so 20241101 with 1815 gives 1 December 2024 at
        // 18:15. In an English locale that shows as "01 December 24" and "06:15 PM".
        cal.set(getItem(position).getDATE()/10000,(getItem(position).getDATE()%10000)/100,
                getItem(position).getDATE()%100,(getItem(position).getTIME()/100),(getItem(position).getTIME()%100));

        // The id plus four, modulo eleven, picks the strip color; id 9 gives (9+4)%11 = 2.
        holder.sideColor.setBackgroundColor(colors[(currentItem.getID()+4)%11]);
        holder.remindernote.setText(currentItem.getNOTE());
        holder.remindertitle.setText(currentItem.getTITLE());
        holder.remindertime.setText(simpleDateFormat1.format(cal.getTime()));
        holder.reminderdate.setText(simpleDateFormat2.format(cal.getTime()));

        return ConvertView ;
    }

    /**
     * Holds the row's child views between getView calls.
     */
    public static class ReminderItemHolder{
        LinearLayout sideColor ;
        TextView reminderdate ;
        TextView remindertitle ;
        TextView remindernote ;
        TextView remindertime ;
    }

}
