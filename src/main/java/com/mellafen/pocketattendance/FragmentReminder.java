/*
 * Hosts a ViewPager of TabPagerAdapter pages with a TabLayout above it, and takes the page
 * fragment manager from the hosting activity's support fragment manager. onAttach stores the
 * activity before onCreateView needs it. onCreateView builds the pager with fixed, fill-width
 * tabs, and onViewStateRestored then rebuilds the adapter and switches the tabs to scrollable,
 * centered mode.
 */
package com.mellafen.pocketattendance;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class FragmentReminder extends Fragment {
    private FragmentActivity myContext;
    private LayoutInflater layoutInflater;
    private ViewGroup viewGroup;
    /**
     * Static, so it counts onViewStateRestored calls across every instance for the life of the
     * process, starting from 1.
     */
    static int restoreCount = 1;

    @Override
    public void onViewStateRestored(Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);

        restoreCount++;
        // Works on the view made in onCreateView, which runs before this.
        View view = getView();
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        // A second adapter replaces the one set in onCreateView, so the pages are recreated each
        // time state is restored.
        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(myContext.getSupportFragmentManager(),myContext);
        viewPager.setAdapter(tabPagerAdapter);

        TabLayout tabLayout = (TabLayout)view.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        tabLayout.setTabGravity(TabLayout.GRAVITY_CENTER);
    }

    @Override
    public void onAttach(Activity activity) {
        // Throws ClassCastException unless the host is a FragmentActivity; both onCreateView and
        // onViewStateRestored need this non-null.
        myContext = (FragmentActivity) activity;

        super.onAttach(activity);
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Kept from the last onCreateView call.
        layoutInflater = inflater;
        viewGroup = container;
        View view = inflater.inflate(R.layout.fragment_reminder,container,false);
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager);

        TabPagerAdapter tabPagerAdapter = new TabPagerAdapter(myContext.getSupportFragmentManager(),myContext);
        viewPager.setAdapter(tabPagerAdapter);

        TabLayout tabLayout = (TabLayout)view.findViewById(R.id.sliding_tabs);
        tabLayout.setupWithViewPager(viewPager);
        // Fixed, fill-width tabs last only until onViewStateRestored switches them to scrollable
        // and centered.
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        return view;
    }

}
