/*
 * Adds per-page titles on top of MainFragmentAdapter's paging for tab labels.
 */
package com.velletia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import java.util.List;

/**
 * Pages of fragments with a title each (for a TabLayout).
 */
public class MyPagerAdapter extends MainFragmentAdapter {
    private String[] titles;

    public MyPagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm, fragments);
        this.titles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // titles needs at least as many entries as there are fragments, or this throws for the
        // later pages.
        return titles[position];
    }
}
