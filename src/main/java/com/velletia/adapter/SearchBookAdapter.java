/*
 * Shows search results as rows of cover, title and author, reusing inflated rows through a
 * ViewHolder kept in each row's tag. getItem returns the raw DataBean at a position, and no click
 * handling is attached here.
 */
package com.velletia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velletia.R;
import com.velletia.bean.SearchBean;
import com.velletia.utils.image.ImageLoaderUtils;

import java.util.List;

/**
 * 搜索结果
 */
public class SearchBookAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference; changes the owner makes to this list show only after notifyDataSetChanged
     * is called.
     */
    private List<SearchBean.BodyBean.DataBean> mList;

    public SearchBookAdapter(Context context, List<SearchBean.BodyBean.DataBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        // A null list means zero rows, so getItem and getView are never asked for a position.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Inflation and view lookups happen once per row; recycled rows reuse the holder from
        // their tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.book_item, parent, false);
            holder.item_cover = (ImageView) convertView.findViewById(R.id.item_cover);
            holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
            holder.item_subtitle = (TextView) convertView.findViewById(R.id.item_subtitle);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        SearchBean.BodyBean.DataBean book = mList.get(position);
        ImageLoaderUtils.getInstance().displayImage(book.getBookCover(), holder.item_cover, R.mipmap.book_occupied);
        holder.item_title.setText(book.getBookTitle());
        // The subtitle line carries the author, not a second title.
        holder.item_subtitle.setText(book.getAuthor());
        return convertView;
    }

    private class ViewHolder {
        ImageView item_cover;
        TextView item_title;
        TextView item_subtitle;
    }
}
