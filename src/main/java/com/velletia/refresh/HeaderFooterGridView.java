package com.velletia.refresh;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 可加头部的GridView：头部占满一整行，排在所有格子前面
 */
public class HeaderFooterGridView extends GridView {
    private final List<View> mHeaders = new ArrayList<>();

    public HeaderFooterGridView(Context context) {
        super(context);
    }

    public HeaderFooterGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 在setAdapter之前调用
     */
    public void addHeaderView(View view) {
        FullWidthLayout container = new FullWidthLayout(getContext());
        container.addView(view);
        mHeaders.add(container);
    }

    /**
     * 底部加载更多没有实现：本应用里调用处都把它关掉
     */
    public void setEnableBottomLoadMore(boolean enable) {
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        super.setAdapter(mHeaders.isEmpty() ? adapter : new HeaderAdapter(adapter));
    }

    private int columns() {
        return Math.max(1, getNumColumns());
    }

    // 头部容器宽度取整个GridView的宽度，而不是一列的宽度
    private class FullWidthLayout extends FrameLayout {
        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = HeaderFooterGridView.this.getMeasuredWidth() - HeaderFooterGridView.this.getPaddingLeft()
                    - HeaderFooterGridView.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    // 头部所在行的其余格子：不可见，高度与头部相同
    private static class Placeholder extends View {
        private final View header;

        Placeholder(Context context, View header) {
            super(context);
            this.header = header;
            setVisibility(INVISIBLE);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), header.getMeasuredHeight());
        }
    }

    private class HeaderAdapter extends BaseAdapter {
        private final ListAdapter mAdapter;

        HeaderAdapter(ListAdapter adapter) {
            mAdapter = adapter;
        }

        private int headerCells() {
            return mHeaders.size() * columns();
        }

        @Override
        public int getCount() {
            return headerCells() + (mAdapter == null ? 0 : mAdapter.getCount());
        }

        @Override
        public Object getItem(int position) {
            return position < headerCells() ? null : mAdapter.getItem(position - headerCells());
        }

        @Override
        public long getItemId(int position) {
            return position < headerCells() ? -1 : mAdapter.getItemId(position - headerCells());
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position >= headerCells() && mAdapter.isEnabled(position - headerCells());
        }

        @Override
        public int getViewTypeCount() {
            return mAdapter == null ? 1 : mAdapter.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < headerCells()) {
                return position % columns() == 0 ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : ITEM_VIEW_TYPE_IGNORE;
            }
            return mAdapter.getItemViewType(position - headerCells());
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < headerCells()) {
                View header = mHeaders.get(position / columns());
                return position % columns() == 0 ? header : new Placeholder(parent.getContext(), header);
            }
            return mAdapter.getView(position - headerCells(), convertView, parent);
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            if (mAdapter != null) {
                mAdapter.registerDataSetObserver(observer);
            }
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            if (mAdapter != null) {
                mAdapter.unregisterDataSetObserver(observer);
            }
        }
    }
}
