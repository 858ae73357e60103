/*
 * Binds a list of goods to RecyclerView rows that show a cover, a name and a formatted price.
 * Tapping a cover opens GoodDetailActivity with the good's id, type and cover passed as extras.
 */
package com.velletia.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velletia.R;
import com.velletia.activity.shopping.GoodDetailActivity;
import com.velletia.bean.shopModel.HomePageModel;
import com.velletia.utils.SpanUtils;
import com.velletia.utils.image.ImageLoaderUtils;

import java.util.List;

public class ShoppptAdapter extends RecyclerView.Adapter<ShoppptAdapter.ViewHolder> {

    private Context context;
    private List<HomePageModel.RecentBean> list;



    public ShoppptAdapter(Context context, List<HomePageModel.RecentBean> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false applies the item layout's params, while
        // RecyclerView still attaches the view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.item_shop_home_page, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Each bind reads the item at the position it is given, so the list must still hold that
        // index.
        holder.bookname.setText(list.get(position).getCommodity_name());
        holder.bookprice.setText(SpanUtils.setPriceSpan(list.get(position).getCommodity_price()));
        ImageLoaderUtils.getInstance().displayImage(list.get(position).getCommodity_cover(), holder.bookcover, R.mipmap.book_occupied);
        holder.bookcover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, GoodDetailActivity.class);
                intent.putExtra("goodId",list.get(position).getCommodity_id());
                intent.putExtra("type",list.get(position).getCommodity_type());
                intent.putExtra("cover",list.get(position).getCommodity_cover());
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so no bind is requested.
        return list == null ? 0 : list.size();
    }

    /**
     * Caches the three view lookups once for each inflated row.
     */
    static class ViewHolder extends  RecyclerView.ViewHolder{
        ImageView bookcover;
        TextView bookname;
        TextView bookprice;

        public ViewHolder(View view) {
            super(view);
            bookcover=(ImageView)view.findViewById(R.id.bookcover);
            bookname=(TextView)view.findViewById(R.id.bookname);
            bookprice=(TextView)view.findViewById(R.id.bookprice);
        }
    }

}
