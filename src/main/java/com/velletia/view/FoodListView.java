/*
 * A ListView that measures itself tall enough for every row, so an enclosing ScrollView does all
 * the scrolling.
 */
package com.velletia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 显示全部条目、自身不滚动的ListView（放在ScrollView里）
 */
public class FoodListView extends ListView {

    public FoodListView(Context context) {
        super(context);
    }

    public FoodListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An AT_MOST spec with a huge size makes ListView add up all row heights; the shift keeps
        // the size out of the two mode bits.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
