/*
 * Fills each row of today's income list from one TodayIncome.BodyBean: avatar with a default
 * avatar placeholder, nickname, creation time, amount and degree text. Rows are inflated once,
 * their five views cached in a ViewHolder kept as the row's tag, then rebound on each getView
 * call. The adapter holds the caller's list by reference, so the caller calls notifyDataSetChanged
 * after changing it.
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
import com.velletia.bean.TodayIncome;
import com.velletia.utils.image.ImageLoaderUtils;

import java.util.List;

/**
 * 今日收入明细：每行一条收入(头像、昵称、时间、金额、人脉度数)
 */
public class TodayIncomeAdapter extends BaseAdapter {
    private Context context;
    /**
     * May be null, which getCount reports as zero rows.
     */
    private List<TodayIncome.BodyBean> mData;

    public TodayIncomeAdapter(Context context, List<TodayIncome.BodyBean> data) {
        this.context = context;
        mData = data;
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Only a fresh row is inflated and looked up; a recycled row reuses the holder in its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.today_income_item, parent, false);
            holder.head = (ImageView) convertView.findViewById(R.id.income_head);
            holder.name = (TextView) convertView.findViewById(R.id.income_name);
            holder.time = (TextView) convertView.findViewById(R.id.income_time);
            holder.money = (TextView) convertView.findViewById(R.id.income_money);
            holder.degree = (TextView) convertView.findViewById(R.id.income_degree);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        TodayIncome.BodyBean bean = mData.get(position);
        ImageLoaderUtils.getInstance().displayImage(bean.getOssHeadPic(), holder.head, R.mipmap.default_avatar);
        holder.name.setText(bean.getNickName());
        // createdTime is shown exactly as the server sent it, with no parsing or reformatting.
        holder.time.setText(bean.getCreatedTime());
        // The amount always gets a leading plus sign and is otherwise joined as given, with no
        // rounding: a money value of 25 shows as "+25".
        holder.money.setText("+" + bean.getMoney());
        holder.degree.setText(bean.getDegreesOfSeparation());
        return convertView;
    }

    private class ViewHolder {
        ImageView head;
        TextView name;
        TextView time;
        TextView money;
        TextView degree;
    }
}
