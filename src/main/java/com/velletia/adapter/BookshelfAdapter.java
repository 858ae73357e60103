/*
 * Shows the user's collected books (cover, name, author) in a ListView and opens
 * ListenBookActivity on a tap. The ListView itself is passed in so the constructor can install one
 * item-click listener there, which leaves getView to bind only text and images. That listener
 * copies the tapped book's id, name, cover and free flag into extras.
 */
package com.velletia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velletia.R;
import com.velletia.activity.ListenBookActivity;
import com.velletia.bean.BookCollect;
import com.velletia.utils.image.ImageLoaderUtils;

import java.util.List;

/**
 * 书架: 收藏的书，点击进入听书
 */
public class BookshelfAdapter extends BaseAdapter {
    private Context mContext;
    private List<BookCollect.BodyBean> mList;

    /**
     * Setting the listener here replaces any item-click listener the ListView already had.
     */
    public BookshelfAdapter(Context context, List<BookCollect.BodyBean> list, ListView listView) {
        mContext = context;
        mList = list;
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // the footer view the activity adds is not a book
                if (position >= getCount()) {
                    return;
                }
                BookCollect.BodyBean book = mList.get(position);
                Intent intent = new Intent(mContext, ListenBookActivity.class);
                intent.putExtra("id", book.getBookId());
                intent.putExtra("name", book.getBookName());
                intent.putExtra("bookCover", book.getBookCover());
                // The free flag travels as a boolean, the same extra type PlayListAdapter sends.
                intent.putExtra("isFree", book.isFree());
                mContext.startActivity(intent);
            }
        });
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
        // Rows are inflated from book_item only when nothing is recycled; the holder travels in
        // the view's tag.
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
        BookCollect.BodyBean book = mList.get(position);
        ImageLoaderUtils.getInstance().displayImage(book.getBookCover(), holder.item_cover, R.mipmap.book_occupied);
        holder.item_title.setText(book.getBookName());
        holder.item_subtitle.setText(book.getAuthor());
        return convertView;
    }

    private class ViewHolder {
        ImageView item_cover;
        TextView item_title;
        TextView item_subtitle;
    }
}
