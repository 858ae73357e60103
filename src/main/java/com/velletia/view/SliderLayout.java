/*
 * An image carousel in which a ViewPager filling this FrameLayout pages through a list of image
 * addresses loaded by ImageLoaderUtils. A posted Runnable advances one page every four seconds and
 * wraps to the first page. Each page reports its position to the click listener. setList swaps the
 * data and restarts the timer; attaching to a window restarts the timer and detaching stops it.
 */
package com.velletia.view;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.velletia.R;
import com.velletia.utils.image.ImageLoaderUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播图：按图片地址列表显示，自动翻页，点击回调位置
 */
public class SliderLayout extends FrameLayout {
    /**
     * Milliseconds between automatic page turns, used both for the first post and for each repost.
     */
    private static final int TURN_INTERVAL = 4000;

    public interface IOnClickListener {
        void onItemClick(View view, int position);
    }

    private final ViewPager pager;
    private List<Object> list = new ArrayList<>();
    private int pictureIndex;
    private IOnClickListener listener;

    /**
     * Reposts itself only while there are at least two pages, so an empty or single list ends the
     * cycle until setList or an attach posts it again. With three pages it shows 0, 1, 2, 0.
     */
    private final Runnable turnPage = new Runnable() {
        @Override
        public void run() {
            if (list.size() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % list.size());
                postDelayed(this, TURN_INTERVAL);
            }
        }
    };

    public SliderLayout(Context context) {
        this(context, null);
    }

    public SliderLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        pager.setAdapter(new SliderAdapter());
    }

    /** 显示第几张 */
    public void setPictureIndex(int index) {
        pictureIndex = index;
        // An index beyond the current list is still stored, so a later setList can apply it once
        // enough pictures arrive.
        if (index < list.size()) {
            pager.setCurrentItem(index);
        }
    }

    /** 图片地址列表 */
    public void setList(List<Object> urls) {
        list = urls;
        pager.getAdapter().notifyDataSetChanged();
        setPictureIndex(pictureIndex);
        // Removing before posting leaves a single pending turn, so repeated setList calls do not
        // speed up paging.
        removeCallbacks(turnPage);
        postDelayed(turnPage, TURN_INTERVAL);
    }

    public void setListener(IOnClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        removeCallbacks(turnPage);
        postDelayed(turnPage, TURN_INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(turnPage);
        super.onDetachedFromWindow();
    }

    private class SliderAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes the pager destroy and rebuild every page on
            // notifyDataSetChanged, so a new list never shows old images.
            return POSITION_NONE;
        }

        @Override
        public Object instantiateItem(ViewGroup container, final int position) {
            ImageView imageView = new ImageView(container.getContext());
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // String.valueOf lets the list hold any object whose text form is the image address.
            ImageLoaderUtils.getInstance().displayImage(String.valueOf(list.get(position)), imageView,
                    R.mipmap.slider_default);
            imageView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // position is captured when the page is built; pages are rebuilt whenever
                        // the list changes, so it matches the current list.
                        listener.onItemClick(v, position);
                    }
                }
            });
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
