/*
 * Turns the wallet response body, a map from month key to a nested map holding income and
 * expenditure, into one row per month. The constructor snapshots the month keys into a list so
 * each position maps to a key. getView looks up the nested map for that key and formats both
 * amounts through money. Row order is the key iteration order of the given map at construction
 * time.
 */
package com.velletia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velletia.R;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 钱包月度明细。body 为钱包接口的 "body"：键为月份，值为 {income, expenditure}，按返回顺序逐月一行。
 */
public class WalletMonthAdapter extends BaseAdapter {
    private Context context;
    private Map<String, Object> body;
    /**
     * A copy of the keys taken once in the constructor. Keys later added to or removed from body
     * are not seen, so a changed body needs a new adapter. body must not be null, or the
     * constructor throws.
     */
    private List<String> months;

    public WalletMonthAdapter(Context context, Map<String, Object> body) {
        this.context = context;
        this.body = body;
        months = new ArrayList<>(body.keySet());
    }

    @Override
    public int getCount() {
        return months.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the nested map for the month, not the month key.
        return body.get(months.get(position));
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
            convertView = LayoutInflater.from(context).inflate(R.layout.wallet_month_item, parent, false);
            holder.month = (TextView) convertView.findViewById(R.id.wallet_month);
            holder.income = (TextView) convertView.findViewById(R.id.wallet_income);
            holder.expend = (TextView) convertView.findViewById(R.id.wallet_expend);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        String month = months.get(position);
        // Every value in body must be a map. Any other type throws ClassCastException, and a null
        // value makes the get calls below throw NullPointerException.
        Map<String, Object> item = (Map<String, Object>) body.get(month);
        holder.month.setText(month);
        holder.income.setText(money(item.get("income")));
        holder.expend.setText(money(item.get("expenditure")));
        return convertView;
    }

    // Gson 把数字解析为 Double，整数金额去掉 ".0"
    private String money(Object value) {
        // Pattern "#.##" keeps at most two decimals and drops trailing zeros: 1500.0 gives "1500",
        // 12.5 gives "12.5", 3.456 gives "3.46".
        if (value instanceof Number) {
            return new DecimalFormat("#.##").format(((Number) value).doubleValue());
        }
        // A missing key gives "0"; a non-numeric value such as a string is shown unchanged.
        return value == null ? "0" : value.toString();
    }

    private class ViewHolder {
        TextView month;
        TextView income;
        TextView expend;
    }
}
