/*
 * Adapts a list of AttendanceItem objects for a list view, inflating a warning row or a subject
 * row for each position. Subject rows get a coloured circle with the subject's first letter, its
 * colour chosen from the subject id that DbManager returns. They also show present and absent
 * counts, an integer percentage and a low-attendance sign. Fonts, colours and the percentage
 * threshold are loaded once in the constructor and shared by every row.
 */
package com.mellafen.pocketattendance;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomAttendanceAdapter extends BaseAdapter{

    private Context myContext;
    /**
     * The constructor stores the caller's list reference, so changes the caller makes to that list
     * are what getCount and getItem see.
     */
    private ArrayList<AttendanceItem> myData = new ArrayList<>();
    private LayoutInflater myInflater;
    Typeface light, regular, medium;
    GradientDrawable background;
    int[] colors;
    int threshold;

    public CustomAttendanceAdapter(Context context, ArrayList<AttendanceItem> data) {
        myContext = context;
        myInflater = (LayoutInflater) myContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        myData = data;
        colors = myContext.getResources().getIntArray(R.array.androidcolors);
        light = Typeface.createFromAsset(myContext.getAssets(), "fonts/Roboto-Light.ttf");
        regular = Typeface.createFromAsset(myContext.getAssets(), "fonts/Roboto-Regular.ttf");
        medium = Typeface.createFromAsset(myContext.getAssets(), "fonts/Roboto-Medium.ttf");
        // Read once here, so a changed DEFAULTATTENDANCE setting only applies to a new adapter;
        // defaults to 75 percent.
        threshold = PreferenceManager.getDefaultSharedPreferences(myContext).getInt("DEFAULTATTENDANCE",75);
    }

    @Override
    public int getCount() {

        return myData.size();
    }

    @Override
    public AttendanceItem getItem(int position) {

        return myData.get(position);
    }

    @Override
    public long getItemId(int position) {

        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        View vi;
        final AttendanceItemHolder holder = new AttendanceItemHolder();

        //warning item
        if(getItem(position).isWarning()){
            vi = myInflater.inflate(R.layout.custom_warning_item, null);
            holder.warning = (TextView) vi.findViewById(R.id.warning);
        }

        //attendance item
        else{
            vi = myInflater.inflate(R.layout.custom_attendance_item, null);
            holder.circularIcon = (TextView) vi.findViewById(R.id.circularATDIcon);
            holder.subject = (TextView) vi.findViewById(R.id.subject);
            holder.present = (TextView) vi.findViewById(R.id.present);
            holder.absent = (TextView) vi.findViewById(R.id.absent);
            holder.percent = (TextView) vi.findViewById(R.id.percent);
            holder.lowSign = (ImageView)vi.findViewById(R.id.lowSign);

            holder.circularIcon.setTypeface(light);
            holder.subject.setTypeface(regular);
            holder.absent.setTypeface(regular);
            holder.present.setTypeface(regular);
            holder.percent.setTypeface(medium);
        }
        vi.setTag(holder);

        if(getItem(position).isWarning()){
            if( getItem(position).getPendingCount() > 1){
                // A count above 1 gets the plural wording; 1 and 0 both get "pending class".
                holder.warning.setText("You have " + getItem(position).getPendingCount() + " pending classes!!");
            }
            else {
                holder.warning.setText("You have " + getItem(position).getPendingCount() + " pending class!!");
            }
        }
        else {
            AttendanceItem item = getItem(position);

            DbManager db = new DbManager(myContext);
            // Looked up by subject name each time a row is drawn, so one subject keeps the same
            // colour.
            int subID = db.getSubjectID(item.getSubject());

            // colouring the circular icon's GradientDrawable background
            background = (GradientDrawable) holder.circularIcon.getBackground();
            // The id picks one of the first 11 colours, e.g. id 14 gives index 3, so subjects
            // whose ids differ by 11 share a colour.
            background.setColor(colors[subID%11]);
            holder.circularIcon.setText(item.getSubject().substring(0, 1));
            holder.subject.setText(item.getSubject());
            holder.present.setText("Present: " + item.getPresentCount());
            holder.absent.setText("Absent: " + item.getAbsentCount());

            // Pending classes count in the denominator and integer division rounds down: 7
            // present, 2 absent, 1 pending gives 700/10 = 70%. The low sign is only hidden, for
            // rows with no classes or a percentage at or above threshold; with threshold 75 that
            // 70% row keeps the sign as inflated.
            int present = item.getPresentCount();
            int absent = item.getAbsentCount();
            int pending = item.getPendingCount();

            // Setting of the percentage
            if(present+absent+pending == 0)
                holder.percent.setText("Percent: 0%");
            else
                holder.percent.setText("Percent: " + (present*100)/(present+absent+pending) + "%");

            // Setting or removing the Low attendance sign
            if(present+absent+pending == 0 || (present*100)/(present+absent+pending) >= threshold)
                holder.lowSign.setVisibility(View.INVISIBLE);
        }
        return vi;
    }

    /**
     * Groups the looked-up views of one row; only the fields for that row's layout are set.
     */
    public static class AttendanceItemHolder {
        TextView warning, subject, present, absent, circularIcon, percent;
        ImageView lowSign;
    }
}
