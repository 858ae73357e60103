/*
 * Lists purchase orders in a CrosswiseListView. Each row shows the first item's book name, time
 * and price, plus a coloured status. Tapping a row's delete text removes that order from the
 * caller's list, refreshes the rows and returns the list view to its normal state. No server call
 * is made, so the removal lasts only as long as that list.
 */
package com.velletia.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velletia.R;
import com.velletia.bean.Order;
import com.velletia.view.CrosswiseListView;

import java.util.List;

public class SlideDeleteAdapter extends BaseAdapter {
    private Context context;
    private List<Order.BodyBean> list;
    /**
     * Kept so a delete can call turnToNormal on the list view after the row is removed.
     */
    private CrosswiseListView slideDeleteListView;

    public SlideDeleteAdapter(Context context, List<Order.BodyBean> list, CrosswiseListView slideDeleteListView) {
        this.list = list;
        this.context = context;
        this.slideDeleteListView = slideDeleteListView;
    }

    public int getCount() {
        // A null list counts as zero rows, so getItem and getView are not asked for any position.
        return list == null ? 0 : list.size();
    }

    public Object getItem(int position) {
        return list.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            holder = new ViewHolder();
            // Rows are inflated once and their lookups cached in the tag; recycled rows reuse the
            // holder.
            convertView = View.inflate(context, R.layout.buyrecord_item, null);
            holder.buyname = (TextView) convertView.findViewById(R.id.buynicks);
            holder.buytime = (TextView) convertView.findViewById(R.id.buytimes);
            holder.delete = (TextView) convertView.findViewById(R.id.deletes);
            holder.buyprice = (TextView) convertView.findViewById(R.id.buyprices);
            holder.buyresult = (TextView) convertView.findViewById(R.id.buyresults);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Each order must have at least one item, since index 0 is read; only the first item is
        // shown and any others are ignored.
        holder.buyname.setText(list.get(position).getItems().get(0).getBookName());
        holder.buytime.setText(list.get(position).getItems().get(0).getCreateTime());
        // The price is shown as a debit: a price of 12.5 displays as "-12.5".
        holder.buyprice.setText("-" + list.get(position).getItems().get(0).getPrice());
        // Comparing the literal against the status means a null status falls through to the last
        // branch instead of throwing.
        String orderStatus = list.get(position).getOrderStatus();
        // Status "1", "2" and "3" set the text and colour. Any other value shows no status.
        if ("1".equals(orderStatus)) {
            holder.buyresult.setText("待支付");
            holder.buyresult.setTextColor(context.getResources().getColor(R.color.red));
        } else if ("2".equals(orderStatus)) {
            holder.buyresult.setText("已完成");
            holder.buyresult.setTextColor(context.getResources().getColor(R.color.preserve));
        } else if ("3".equals(orderStatus)) {
            holder.buyresult.setText("支付失败");
            holder.buyresult.setTextColor(context.getResources().getColor(R.color.preserve));
        } else {
            // The text is cleared because a recycled row may still show an earlier order's status,
            // while its colour is left as it was.
            holder.buyresult.setText("");
        }
        // A final copy lets the anonymous listener capture this row's position.
        final int pos = position;

        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removes the order from the caller's own list. The refresh then rebinds every
                // row, so each listener captures its new position again before the list view is
                // reset.
                list.remove(pos);
                notifyDataSetChanged();
                slideDeleteListView.turnToNormal();
            }
        });
        return convertView;
    }

    private class ViewHolder {
        public TextView buyname;
        public TextView buytime;
        public TextView buyprice;
        public TextView buyresult;
        public TextView delete;
    }

}
