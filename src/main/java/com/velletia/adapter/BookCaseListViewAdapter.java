/*
 * Feeds a grid from a list of book beans, reusing cells through a tagged ViewHolder and loading
 * each cover through ImageLoaderUtils. Every bind sets a fresh click listener that opens
 * BookshelfShopActivity with the book's id as the "id" extra.
 */
package com.velletia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velletia.R;
import com.velletia.activity.BookshelfShopActivity;
import com.velletia.bean.BookCaseBean;
import com.velletia.utils.image.ImageLoaderUtils;

import java.util.List;

/**
 * Grid of finished books (cover, name, author); a tap opens the book's page.
 */
public class BookCaseListViewAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference; a null list yields an empty grid.
     */
    private List<BookCaseBean.BodyBean> mDatas;

    public BookCaseListViewAdapter(Context context, List<BookCaseBean.BodyBean> datas) {
        this.mContext = context;
        this.mDatas = datas;
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A cell is inflated only when the grid offers no recycled one; a recycled cell carries
        // its holder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.book_case_item, parent, false);
            holder.cover = (ImageView) convertView.findViewById(R.id.book_case_cover);
            holder.name = (TextView) convertView.findViewById(R.id.book_case_name);
            holder.author = (TextView) convertView.findViewById(R.id.book_case_author);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The third argument is the placeholder resource handed to the image loader.
        ImageLoaderUtils.getInstance().displayImage(mDatas.get(position).getCover(), holder.cover, R.mipmap.book_occupied);
        holder.name.setText(mDatas.get(position).getName());
        holder.author.setText(mDatas.get(position).getAuthor());
        // Set on each bind so a recycled cell opens the book now at its position, not the one it
        // first showed.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BookshelfShopActivity.class);
                // mDatas is read at tap time, so if the list changed since binding, the book now
                // at that index is opened.
                intent.putExtra("id", mDatas.get(position).getId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView cover;
        TextView name;
        TextView author;
    }
}
