/*
 * Binds address beans to rows of name-and-phone and city-and-address text. getView reuses rows
 * through a tagged ViewHolder and rebinds both click handlers on every call, so a recycled row
 * acts on its current position. Edit starts ReceivingAddressActivity in edit mode straight from
 * the adapter's context, while delete only hands the position to the listener given at
 * construction, which owns the removal.
 */
package com.velletia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.velletia.R;
import com.velletia.activity.shopping.ReceivingAddressActivity;
import com.velletia.bean.shopModel.AddressModel;

import java.util.List;

/**
 * Rows of the user's delivery addresses. "删除" reports the row to the caller's listener; "编辑" opens
 * ReceivingAddressActivity with the row's fields.
 */
public class AddressListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Held by reference, so the caller can change this list and call notifyDataSetChanged; a null
     * list shows no rows.
     */
    private List<AddressModel.ListBean> mData;
    /**
     * Called with the row position when 删除 is tapped; the adapter removes nothing itself.
     */
    private OnItemClickListener mListener;

    public AddressListAdapter(Context context, List<AddressModel.ListBean> data, OnItemClickListener listener) {
        this.context = context;
        this.mData = data;
        this.mListener = listener;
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated only when no recycled view is offered; otherwise the holder stored in
        // its tag is reused.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_address_list, parent, false);
            holder.name = (TextView) convertView.findViewById(R.id.address_name);
            holder.detail = (TextView) convertView.findViewById(R.id.address_detail);
            holder.edit = (TextView) convertView.findViewById(R.id.address_edit);
            holder.delete = (TextView) convertView.findViewById(R.id.address_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final AddressModel.ListBean bean = mData.get(position);
        // Two spaces separate the fields, e.g. name "A" and mobile "123" show as "A  123".
        holder.name.setText(bean.getName() + "  " + bean.getMobile());
        holder.detail.setText(bean.getCity() + " " + bean.getDetailedaddress());
        holder.edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same extra names as the address handed back to OrderPageActivity.
                Intent intent = new Intent(context, ReceivingAddressActivity.class);
                // type 1 selects edit mode in ReceivingAddressActivity, which also sends this id
                // with the save.
                intent.putExtra("type", 1);
                intent.putExtra("id", bean.getId());
                intent.putExtra("name", bean.getName());
                intent.putExtra("phone", bean.getMobile());
                intent.putExtra("city", bean.getCity());
                intent.putExtra("address", bean.getDetailedaddress());
                context.startActivity(intent);
            }
        });
        holder.delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Passes the position captured at bind time, which is the index into mData for the
                // list as last bound.
                mListener.onItemClick(position);
            }
        });
        return convertView;
    }

    private class ViewHolder {
        public TextView name, detail, edit, delete;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
