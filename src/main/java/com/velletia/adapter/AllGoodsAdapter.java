/*
 * Feeds a list of goods to an adapter view. Each row shows a cover, a title built from the goods
 * type, a sales count and a price. A tap opens a screen chosen by the type and, for type "1", by
 * the user's VIP level. getView inflates a row only when no recycled view is given and caches the
 * child views in a ViewHolder stored as the view's tag. It then rebinds every field from mData at
 * that position, and the click listener reads mData again when tapped instead of keeping the bound
 * element.
 */
package com.velletia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.velletia.R;
import com.velletia.activity.BookshelfShopActivity;
import com.velletia.activity.ListenBookActivity;
import com.velletia.activity.shopping.GoodDetailActivity;
import com.velletia.application.BookClubApplication;
import com.velletia.bean.shopModel.AllGoodModel;
import com.velletia.utils.SpanUtils;
import com.velletia.utils.image.ImageLoaderUtils;

import java.util.List;

public class AllGoodsAdapter extends BaseAdapter {
    private Context context;
    /**
     * Stored as given; a null list makes getCount report zero rows.
     */
    private List<AllGoodModel.AllBean> mData;
    public  AllGoodsAdapter(Context context, List<AllGoodModel.AllBean> data) {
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
        // The row index doubles as the item id, so an id stays tied to an item only while the list
        // order does not change.
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // Inflates with attachToRoot false so the parent adds the row itself, and the holder saves
        // the five findViewById lookups for every later reuse of this view.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_all_goods, parent, false);
            holder.image = (ImageView) convertView.findViewById(R.id.image);
            holder.name = (TextView) convertView.findViewById(R.id.name);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.sales = (TextView) convertView.findViewById(R.id.sales);
            holder.dianji = (ConstraintLayout) convertView.findViewById(R.id.dianji);
            convertView.setTag(holder);
        } else {
            // A recycled row already carries the holder set by setTag above.
            holder = (ViewHolder) convertView.getTag();
        }
        ImageLoaderUtils.getInstance().displayImage(mData.get(position).getCover(), holder.image, R.mipmap.book_occupied);
        // Type codes "0", "1" and "2" each get their own title suffix. Comparing from the literal
        // side keeps a null getType() from throwing.
        if (("0").equals(mData.get(position).getType())) {
            String name = String.format("《%s》(PPT解读)", mData.get(position).getTitle());
            holder.name.setText(name);
        } else if (("1").equals(mData.get(position).getType())) {
            String name = String.format("《%s》(音频解读)", mData.get(position).getTitle());
            holder.name.setText(name);
        } else if (("2").equals(mData.get(position).getType())){
            String name = String.format("《%s》(文创产品)", mData.get(position).getTitle());
            holder.name.setText(name);
        }
        // A null sales value is shown as 0 rather than the text "null" that %s would print for it.
        holder.sales.setText(String.format("累计销量:%s", mData.get(position).getSales() == null ? 0 : mData.get(position).getSales()));
        holder.price.setText(SpanUtils.setPriceSpan(mData.get(position).getPrice()));
        // Each bind installs a new listener that replaces the old one, so a recycled row opens the
        // goods at its current position. The position parameter is final so the anonymous class
        // can capture it.
        holder.dianji.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final Intent i;
                // Only type "1" depends on membership: VIP level exactly 1 opens the listening
                // screen directly, and any other level goes to the shop page for that id. Type
                // "0", type "2" and any other value open the goods detail page.
                if (("1").equals(mData.get(position).getType())) {
                    if (BookClubApplication.getInstance().getVipLv() == 1) {
                        i = new Intent(context, ListenBookActivity.class);
                        // Both type "1" targets receive the id as an int parsed from the string
                        // id, while the detail page below gets the raw string under goodId.
                        i.putExtra("id", Integer.parseInt(mData.get(position).getId()));
                        Log.i("TAG", "" +mData.get(position).getId());
                        i.putExtra("name", mData.get(position).getTitle());
                        Log.i("TAG", "" +mData.get(position).getTitle());
                        i.putExtra("bookCover",mData.get(position).getCover());
                        i.putExtra("buy", true);
                        i.putExtra("fromCode", false);
                        i.putExtra("isFree",false);

                    } else {
                        i = new Intent(context, BookshelfShopActivity.class);
                        i.putExtra("id", Integer.parseInt(mData.get(position).getId()));
                    }
                } else {
                    i = new Intent(context, GoodDetailActivity.class);
                    i.putExtra("type", mData.get(position).getType());
                    i.putExtra("goodId", mData.get(position).getId());
                    i.putExtra("cover", mData.get(position).getCover());
                }
                // Every branch assigns i exactly once, which is why it can be final without an
                // initializer; the activity starts from the adapter's context.
                context.startActivity(i);
            }
        });
        return convertView;
    }

    /**
     * Cached child views of one row, kept as the row's tag so findViewById runs once per inflated
     * view.
     */
    private class ViewHolder {
        public ImageView image;
        public TextView price, name, sales;
        public ConstraintLayout dianji;
    }

}
