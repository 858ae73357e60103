/*
 * Sets up a two-page tab view: a ViewPager holding BookCaseFragment and then NoteFragment, titled
 * by a matching string array, with a TabLayout tied to it.
 */
package com.velletia.fragment;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velletia.R;
import com.velletia.adapter.MyPagerAdapter;
import com.velletia.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 书籍 tab of MainActivity: the finished books (BookCaseFragment) and the user's notes (NoteFragment).
 */
public class BookFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        TabLayout tabs = (TabLayout) view.findViewById(R.id.book_tabs);
        ViewPager pager = (ViewPager) view.findViewById(R.id.book_pager);
        // Page order must match the titles array: index 0 pairs with the first title and index 1
        // with the second.
        List<Fragment> fragments = new ArrayList<>();
        fragments.add(new BookCaseFragment());
        fragments.add(new NoteFragment());
        // Uses the child fragment manager because these pages live inside this fragment.
        pager.setAdapter(new MyPagerAdapter(getChildFragmentManager(), fragments, new String[]{"书架", "笔记"}));
        // Colors are ARGB ints with full alpha; the indicator and the selected text share one
        // value.
        tabs.setSelectedTabIndicatorColor(0xff00b650);
        tabs.setTabTextColors(0xff1c1c1c, 0xff00b650);
        // Called after setAdapter because setupWithViewPager builds its tabs from the adapter's
        // pages.
        tabs.setupWithViewPager(pager);
    }
}
