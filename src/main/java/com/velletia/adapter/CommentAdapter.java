/*
 * Shows comments with a nickname, time, content, avatar and a like counter, and hands like taps
 * back to the owner through the CommentLike callback given at construction. getView recycles rows
 * through a ViewHolder in the view tag and rebinds every field each time, so the like colour and
 * icon are set on both branches. The adapter never changes like counts itself. A new count shows
 * only after the matching element in mData changes and the row is bound again.
 */
package com.velletia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.R;
import com.velletia.bean.CommentData;
import com.velletia.utils.image.ImageLoaderUtils;
import com.velletia.view.CircleImageView;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private Context context;
    private List<CommentData> mData;
    /**
     * Receiver of like taps; it is stored without a null check and called from every row's like
     * listener.
     */
    private CommentAdapter.CommentLike mCommentLike;

    public CommentAdapter(Context context, List<CommentData> data ,CommentAdapter.CommentLike commentLike) {
        this.context = context;
        mData = data;
        mCommentLike  = commentLike;
    }

    @Override
    public int getCount() {
        return mData == null ? 0 : mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row index serves as the item id.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates only for a missing convertView and caches all six looked-up views in the holder
        // set as the tag.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.commment_adapter, parent, false);
            holder.commentName = (TextView) convertView.findViewById(R.id.commentName);
            holder.head_image = (CircleImageView) convertView.findViewById(R.id.head_image);
            holder.commentTime = (TextView) convertView.findViewById(R.id.commentTime);
            holder.commentContent = (TextView) convertView.findViewById(R.id.commentContent);
            holder.numberLike = (TextView) convertView.findViewById(R.id.numberLike);

            holder.btnLike = (LinearLayout)convertView.findViewById(R.id.btnLike);
            holder.like_Image = (ImageView) convertView.findViewById(R.id.like_Image);
            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.commentName.setText(mData.get(position).getNickName());
        holder.commentTime.setText(mData.get(position).getCreatedTime());
        holder.commentContent.setText(mData.get(position).getContent());

        // Count, red colour and red icon show only when there is at least one like; with zero
        // likes the row shows no count in the layout's grey.
        if (mData.get(position).getCountsOfLike() > 0) {
            holder.numberLike.setText(""+mData.get(position).getCountsOfLike());
            holder.numberLike.setTextColor(context.getResources().getColor(R.color.button_color));
            holder.like_Image.setBackground(context.getResources().getDrawable((R.mipmap.like_red)));
        } else {
            holder.numberLike.setText("");
            holder.numberLike.setTextColor(context.getResources().getColor(R.color.books_hint));
            holder.like_Image.setBackground(context.getResources().getDrawable((R.color.books_hint)));
        }

        // Loads the avatar into the circular image, passing R.mipmap.default_avatar with the
        // request.
        ImageLoaderUtils.getInstance().displayImage(mData.get(position).getAvatar(), holder.head_image, R.mipmap.default_avatar);
        // holder is assigned in two branches, so it is not effectively final; this final copy lets
        // the anonymous listener capture it.
        final CommentAdapter.ViewHolder finalHolder = holder;
        holder.btnLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the bound position and this row's like button. For example, a tap on the
                // fourth row calls onClick(3, button), and the receiver finds the comment with
                // mData index 3.
                mCommentLike.onClick(position,finalHolder.btnLike);
            }
        });
        return convertView;
    }

    /**
     * Implemented by the owner of the list. Its onClick runs on the UI thread because it is called
     * from a view click listener.
     */
    public interface  CommentLike{
        void onClick(int position,LinearLayout likeButton);
    }
    /**
     * Cached child views of one comment row.
     */
    private class ViewHolder {
        public TextView commentName;
        public CircleImageView head_image;
        public TextView commentTime;
        public TextView commentContent;
        public TextView numberLike;
        public LinearLayout btnLike;
        public ImageView like_Image;
    }
}
