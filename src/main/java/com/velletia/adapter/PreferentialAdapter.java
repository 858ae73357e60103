/*
 * Binds campaign beans to rows of image and title, recycling rows through a tagged ViewHolder; it
 * sets no click listeners itself.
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
import com.velletia.bean.IndexBean;
import com.velletia.utils.image.ImageLoaderUtils;

import java.util.List;

/**
 * Campaigns of the home page: image and title (the tap is handled by HomePageFragment).
 */
public class PreferentialAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * A null list gives no rows; getItem returns the bean itself, so an item-click handler can
     * read it.
     */
    private List<IndexBean.BodyBean.AdvertisingCampaignsBean> mList;

    public PreferentialAdapter(Context context, List<IndexBean.BodyBean.AdvertisingCampaignsBean> list) {
        this.mContext = context;
        this.mList = list;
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
        // Only a missing convertView triggers inflation and view lookup.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.preferential_item, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.preferential_image);
            holder.title = (TextView) convertView.findViewById(R.id.preferential_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The image is requested on every bind, with the book placeholder passed as the fallback
        // resource.
        ImageLoaderUtils.getInstance().displayImage(mList.get(position).getImageUrl(), holder.image, R.mipmap.book_occupied);
        holder.title.setText(mList.get(position).getTitle());
        return convertView;
    }

    private class ViewHolder {
        ImageView image;
        TextView title;
    }
}
