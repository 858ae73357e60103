/*
 * Lists fans with a round avatar, nickname and creation time, reusing rows through a tagged
 * ViewHolder; it sets no click handling.
 */
package com.velletia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velletia.R;
import com.velletia.bean.FanBean;
import com.velletia.utils.image.ImageLoaderUtils;
import com.velletia.view.CircleImageView;

import java.util.List;

/**
 * 全部粉丝
 */
public class FansAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Read-only wildcard list of fan beans; a null list shows no rows.
     */
    private List<? extends FanBean.BodyBean.DataBean> mList;

    public FansAdapter(Context context, List<? extends FanBean.BodyBean.DataBean> list) {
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
        // Inflation and view lookup happen only for new rows; a recycled row supplies its holder
        // through getTag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.fans_item, parent, false);
            holder.fans_head = (CircleImageView) convertView.findViewById(R.id.fans_head);
            holder.fans_name = (TextView) convertView.findViewById(R.id.fans_name);
            holder.fans_time = (TextView) convertView.findViewById(R.id.fans_time);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        FanBean.BodyBean.DataBean fans = mList.get(position);
        // Avatars use the default_avatar resource as fallback rather than the book placeholder the
        // other adapters pass.
        ImageLoaderUtils.getInstance().displayImage(fans.getAvatar(), holder.fans_head, R.mipmap.default_avatar);
        holder.fans_name.setText(fans.getNickName());
        // The time string is shown exactly as received, with no formatting.
        holder.fans_time.setText(fans.getCreatedTime());
        return convertView;
    }

    private class ViewHolder {
        CircleImageView fans_head;
        TextView fans_name;
        TextView fans_time;
    }
}
