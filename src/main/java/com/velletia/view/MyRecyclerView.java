/*
 * A RecyclerView with nested scrolling turned off, so it does not pass scroll deltas to a
 * nested-scrolling parent.
 */
package com.velletia.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * 放在ScrollView里的横向列表：不参与嵌套滚动，纵向滑动交给外层
 */
public class MyRecyclerView extends RecyclerView {

    public MyRecyclerView(Context context) {
        this(context, null);
    }

    public MyRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setNestedScrollingEnabled(false);
    }
}
