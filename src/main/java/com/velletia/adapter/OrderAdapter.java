/*
 * Binds order beans to rows through a tagged ViewHolder, deriving display text field by field. The
 * name gets a bracketed kind suffix chosen from the commodity type code, quantity and time fall
 * back when null, the price text comes from SpanUtils.setPriceSpan, and the status maps to paid or
 * unpaid.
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
import com.velletia.bean.shopModel.OrderModel;
import com.velletia.utils.SpanUtils;
import com.velletia.utils.image.ImageLoaderUtils;

import java.util.List;

/**
 * Rows of the user's shop orders: cover, name with a suffix by type, quantity, price, time and
 * whether it is paid.
 */
public class OrderAdapter extends BaseAdapter {
    private Context context;
    private List<OrderModel.DataBean> mData;

    public OrderAdapter(Context context, List<OrderModel.DataBean> data) {
        this.context = context;
        this.mData = data;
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
        ViewHolder holder = null;
        // A row is inflated and its six views looked up only when no recycled view is given.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_my_order, parent, false);
            holder.cover = (ImageView) convertView.findViewById(R.id.order_cover);
            holder.name = (TextView) convertView.findViewById(R.id.order_name);
            holder.quantity = (TextView) convertView.findViewById(R.id.order_quantity);
            holder.price = (TextView) convertView.findViewById(R.id.order_price);
            holder.time = (TextView) convertView.findViewById(R.id.order_time);
            holder.status = (TextView) convertView.findViewById(R.id.order_status);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        OrderModel.DataBean bean = mData.get(position);
        ImageLoaderUtils.getInstance().displayImage(bean.getCommodity_cover(), holder.cover, R.mipmap.book_occupied);
        // Type codes compare as strings: "0", "1" and "2" pick the PPT, audio and creative-product
        // suffixes, e.g. type "1" and name "X" give 《X》(音频解读); any other value, null included,
        // shows the bare name.
        String type = bean.getCommodity_type();
        if ("0".equals(type)) {
            holder.name.setText(String.format("《%s》(PPT解读)", bean.getCommodity_name()));
        } else if ("1".equals(type)) {
            holder.name.setText(String.format("《%s》(音频解读)", bean.getCommodity_name()));
        } else if ("2".equals(type)) {
            holder.name.setText(String.format("《%s》(文创产品)", bean.getCommodity_name()));
        } else {
            holder.name.setText(bean.getCommodity_name());
        }
        // A null quantity shows as 数量:1.
        holder.quantity.setText(String.format("数量:%s", bean.getQuantity() == null ? "1" : bean.getQuantity()));
        holder.price.setText(SpanUtils.setPriceSpan(bean.getPrice()));
        // A null time is replaced by an empty string.
        holder.time.setText(bean.getCreated_time() == null ? "" : bean.getCreated_time());
        // Only status "1" reads 已支付; every other value, null included, reads 待支付.
        holder.status.setText("1".equals(bean.getStatus()) ? "已支付" : "待支付");
        return convertView;
    }

    private class ViewHolder {
        public ImageView cover;
        public TextView name, quantity, price, time, status;
    }
}
