/*
 * Builds each navigation drawer row from the DrawerItem at that position. It reuses the recycled
 * row view when the list passes one in, and otherwise inflates the layout id given at
 * construction; either way, the row's icon and name views are then filled from the item.
 */
package com.mellafen.pocketattendance;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Shows the drawer rows, each with its icon and name.
 */
public class CustomDrawerAdapter extends ArrayAdapter<DrawerItem> {

    Context context;
    int layoutResID;

    public CustomDrawerAdapter(Context context, int layoutResourceID, List<DrawerItem> listItems) {
        super(context, layoutResourceID, listItems);
        this.context = context;
        layoutResID = layoutResourceID;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // The cast requires the adapter to be built with an Activity as its context. Passing
            // the parent with attachToRoot false sizes the row for the list but leaves attaching
            // it to the list.
            view = ((Activity) context).getLayoutInflater().inflate(layoutResID, parent, false);
        }
        DrawerItem item = getItem(position);
        ((ImageView) view.findViewById(R.id.drawer_itemIcon)).setImageResource(item.getImgResID());
        ((TextView) view.findViewById(R.id.drawer_itemName)).setText(item.getItemName());
        return view;
    }
}
