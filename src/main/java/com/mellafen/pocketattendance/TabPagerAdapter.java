package com.mellafen.pocketattendance;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

/**
 * The two reminder pages: page 1 the upcoming reminders, page 2 the archived ones. A state
 * adapter, so each new pager on the activity's manager builds its own pages.
 */
public class TabPagerAdapter extends FragmentStatePagerAdapter {

    final String[] tabTitles = {"Upcoming", "Archived"};

    public TabPagerAdapter(FragmentManager fm, Context context) {
        super(fm);
    }

    @Override
    public int getCount() {
        return tabTitles.length;
    }

    @Override
    public Fragment getItem(int position) {
        return FragmentTab.newInstance(position + 1);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return tabTitles[position];
    }
}
