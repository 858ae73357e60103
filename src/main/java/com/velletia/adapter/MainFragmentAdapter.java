/*
 * Hands a list of fragments to a ViewPager by index, with FragmentPagerAdapter keeping created
 * pages in the FragmentManager.
 */
package com.velletia.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 首页五个tab的fragment适配器
 */
public class MainFragmentAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    public MainFragmentAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        // Returns the list's own instance rather than creating a new one.
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list == null ? 0 : list.size();
    }
}
