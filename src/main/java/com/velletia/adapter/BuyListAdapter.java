/*
 * Lists purchased items, each with a name suffixed by its type and a cover image. Tapping a type
 * "0" row opens a PPT viewer, and tapping a type "1" row opens the shop page. Rows are recycled
 * through a ViewHolder kept in the view tag. Each bind installs a fresh click listener that reads
 * mData at the captured position when tapped.
 */
package com.velletia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.R;
import com.velletia.activity.BookshelfShopActivity;
import com.velletia.activity.shopping.LookPPTActivity;
import com.velletia.bean.shopModel.BuyListModel;
import com.velletia.utils.image.ImageLoaderUtils;

import java.util.List;

public class BuyListAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stored as given; null yields an empty list through getCount.
     */
    private List<BuyListModel.DataBean> mData;

    public BuyListAdapter(Context context, List<BuyListModel.DataBean> data) {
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
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates only when nothing is recycled, caching the three child views in the holder
        // saved as the tag.
        if (convertView == null) {

            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.buy_list_adapter, parent, false);
            holder.shop_name = (TextView) convertView.findViewById(R.id.shop_name);
            holder.shop_image = (ImageView) convertView.findViewById(R.id.shop_image);
            holder.buyOnClick = (LinearLayout) convertView.findViewById(R.id.buyOnClick);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The type string is parsed to an int for the label but compared as a string in the click
        // handler. The three separate ifs still set at most one suffix because they test different
        // values.
        int type = Integer.parseInt(mData.get(position).getType());
        String name = mData.get(position).getName();
        if (type == 0){
            holder.shop_name.setText(name+"(PPT解读)");
        }if (type == 1){
            holder.shop_name.setText(name+"(音频解读)");
        }if (type == 2){
            holder.shop_name.setText(name+"(文传产品)");
        }
        // Loads the cover into the row image, passing R.mipmap.book_occupied with the request.
        ImageLoaderUtils.getInstance().displayImage(mData.get(position).getCover(), holder.shop_image, R.mipmap.book_occupied);
        holder.buyOnClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type "0" passes the item's url to the PPT viewer. Type "1" parses that same url
                // field as an integer id for the shop page and sets buy to true. Any other type,
                // "2" included, does nothing on tap.
                if (("0").equals(mData.get(position).getType())) {
                    Intent intent = new Intent();
                    intent.putExtra("url",mData.get(position).getUrl());
                    intent.setClass(context, LookPPTActivity.class);
                    context.startActivity(intent);
                } else if (("1").equals(mData.get(position).getType())) {
                    Intent intent = new Intent();
                    intent.putExtra("id",Integer.parseInt(mData.get(position).getUrl()));
                    intent.putExtra("buy", true);
                    intent.setClass(context,BookshelfShopActivity.class);
                   context.startActivity(intent);
                }
            }
        });
        return convertView;
    }
    /**
     * Cached child views of one row, stored in the view tag.
     */
    private class ViewHolder {
        public ImageView shop_image;
        public TextView shop_name;
        public LinearLayout buyOnClick;
    }
}
