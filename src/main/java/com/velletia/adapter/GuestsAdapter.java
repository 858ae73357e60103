/*
 * Shows one row per guest from a list of BookModel guest beans, filling avatar, name, title and a
 * formatted brief. A null list shows as empty because getCount returns 0. Rows are recycled
 * through a ViewHolder kept in the view's tag.
 */
package com.velletia.adapter;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velletia.R;
import com.velletia.bean.BookModel;
import com.velletia.utils.image.ImageLoaderUtils;
import com.velletia.view.CircleImageView;

import java.util.List;

public class GuestsAdapter extends BaseAdapter {
    private Context mContext;
    private List<BookModel.BodyBean.GuestsBean> mList;


    public GuestsAdapter(Context context, List<BookModel.BodyBean.GuestsBean> list) {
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
                // Inflating against parent without attaching gives the row the list's layout
                // params while leaving the adding of the row to the list.
                convertView = LayoutInflater.from(mContext).inflate(R.layout.guests_adapter, parent, false);
                holder.guests_name = (TextView) convertView.findViewById(R.id.guests_name);
                holder.guests_title = (TextView) convertView.findViewById(R.id.guests_title);
                holder.guests_brief = (TextView) convertView.findViewById(R.id.guests_brief);
                holder.guests_head= (CircleImageView) convertView.findViewById(R.id.guests_head);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
        // Logs the avatar, name and title of each bound guest under the tag "TAG" on every bind.
        Log.i("TAG","getView:1 "+mList.get(position).getAvatar());
        Log.i("TAG","getView:2 "+mList.get(position).getName());
        Log.i("TAG","getView:3 "+mList.get(position).getTitle());
        // The avatar is loaded by URL into the circular view, with default_avatar passed as the
        // default image.
        ImageLoaderUtils.getInstance().displayImage(mList.get(position).getAvatar(),holder.guests_head,R.mipmap.default_avatar);
        holder.guests_name.setText(mList.get(position).getName());
        holder.guests_title.setText(mList.get(position).getTitle());
        // The brief is set as the format argument of the R.string.brief resource rather than as
        // plain text.
        holder.guests_brief.setText(parent.getResources().getString(R.string.brief, mList.get(position).getBrief()));
        return convertView;
    }

    /**
     * Created once per inflated row and reached through getTag when the row is reused.
     */
    private class ViewHolder {
        TextView guests_name;
        TextView guests_title;
        TextView guests_brief;
        CircleImageView guests_head;
    }
}
