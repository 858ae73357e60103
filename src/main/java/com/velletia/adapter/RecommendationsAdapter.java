/*
 * Binds the recommended books from the book detail response to list rows, each showing a cover and
 * a title. getView inflates a row only when no recycled row is given, caches its two views in a
 * ViewHolder stored as the row's tag, and rebinds them on every call. Each bind also installs a
 * click listener that starts BookshelfShopActivity with that row's book id under the extra key
 * "id".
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
import com.velletia.bean.BookModel;
import com.velletia.utils.image.ImageLoaderUtils;

import java.util.List;

/**
 * 推荐图书: a tap opens that book's detail page
 */
public class RecommendationsAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference, not copied. getCount treats null as empty, but getItem and getView assume
     * a non-null list; this holds because the list view asks only for positions below getCount.
     */
    private List<BookModel.BodyBean.RecommendationsBean> mList;

    public RecommendationsAdapter(Context context, List<BookModel.BodyBean.RecommendationsBean> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are just positions, so they do not stay stable when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row pays for inflation and findViewById; a recycled row gets its cached
        // holder back from the tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.recommendations_item, parent, false);
            holder.item_cover = (ImageView) convertView.findViewById(R.id.item_cover);
            holder.item_title = (TextView) convertView.findViewById(R.id.item_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Final so the click listener below can capture the book for this position.
        final BookModel.BodyBean.RecommendationsBean book = mList.get(position);
        ImageLoaderUtils.getInstance().displayImage(book.getCover(), holder.item_cover, R.mipmap.book_occupied);
        holder.item_title.setText(book.getName());
        // Set on every bind, not only at inflation, because a recycled row would otherwise still
        // open the book it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, BookshelfShopActivity.class);
                intent.putExtra("id", book.getId());
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView item_cover;
        TextView item_title;
    }
}
