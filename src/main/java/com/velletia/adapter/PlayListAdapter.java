/*
 * Turns a list of string maps, one per played book, into rows of cover, name and last position,
 * and replays a book on tap. Each map needs bookCover, bookName, breakPoint, bookId and isFree
 * keys, with breakPoint and bookId parsed as integers. The tap handler converts the string fields
 * back into the same typed extras BookshelfAdapter sends.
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
import com.velletia.activity.ListenBookActivity;
import com.velletia.utils.image.ImageLoaderUtils;

import java.util.List;
import java.util.Map;

/**
 * 播放历史: rows of DBBreakPointPlayUtils.getPlayHistory(); a tap plays the book again
 */
public class PlayListAdapter extends BaseAdapter {
    private Context mContext;
    private List<Map<String, String>> mList;

    public PlayListAdapter(Context context, List<Map<String, String>> list) {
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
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
        // Final so the click listener below can read this row's map.
        final Map<String, String> map = mList.get(position);
        ImageLoaderUtils.getInstance().displayImage(map.get("bookCover"), holder.item_cover, R.mipmap.book_occupied);
        holder.item_title.setText(map.get("bookName"));
        // breakPoint is in milliseconds
        int seconds = Integer.parseInt(map.get("breakPoint")) / 1000;
        // Minutes are not capped at 59, so 3725 seconds shows as 62:05.
        holder.item_subtitle.setText(String.format("上次听到 %02d:%02d", seconds / 60, seconds % 60));
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, ListenBookActivity.class);
                // bookId is stored as text and parsed back to an int for the extra.
                intent.putExtra("id", Integer.parseInt(map.get("bookId")));
                intent.putExtra("name", map.get("bookName"));
                intent.putExtra("bookCover", map.get("bookCover"));
                // Only the string "1" counts as free; anything else, null included, sends false.
                intent.putExtra("isFree", "1".equals(map.get("isFree")));
                mContext.startActivity(intent);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        ImageView item_cover;
        TextView item_title;
        TextView item_subtitle;
    }
}
