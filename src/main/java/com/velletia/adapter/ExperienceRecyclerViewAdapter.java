/*
 * Binds free-trial book beans to RecyclerView cells of cover and name and forwards taps to an
 * optional listener. The listener can be set at any time after construction, and taps while it is
 * unset are ignored. The click handler reads the holder's current adapter position at tap time,
 * not the position given at bind time.
 */
package com.velletia.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velletia.R;
import com.velletia.bean.IndexBean;
import com.velletia.utils.image.ImageLoaderUtils;

import java.util.List;

/**
 * Free-trial books of the home page (cover and name), in a horizontal list.
 */
public class ExperienceRecyclerViewAdapter extends RecyclerView.Adapter<ExperienceRecyclerViewAdapter.ViewHolder> {
    private Context mContext;
    /**
     * The wildcard lets callers pass a list of any subclass of the bean; the adapter only reads
     * from it.
     */
    private List<? extends IndexBean.BodyBean.FreeBooksBean> mList;
    /**
     * Null until setOnItemClickLitener is called; taps are dropped while it is null.
     */
    private ExperienceOnItemClickLitener mOnItemClickLitener;

    public interface ExperienceOnItemClickLitener {
        void onItemClick(View view, int position);
    }

    public ExperienceRecyclerViewAdapter(Context context, List<? extends IndexBean.BodyBean.FreeBooksBean> list) {
        this.mContext = context;
        this.mList = list;
    }

    public void setOnItemClickLitener(ExperienceOnItemClickLitener onItemClickLitener) {
        this.mOnItemClickLitener = onItemClickLitener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.home_book_item, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        ImageLoaderUtils.getInstance().displayImage(mList.get(position).getCover(), holder.cover, R.mipmap.book_occupied);
        holder.name.setText(mList.get(position).getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnItemClickLitener != null) {
                    // Read at tap time so the index stays right after items shift; it can be
                    // RecyclerView.NO_POSITION (-1) while a layout is pending.
                    mOnItemClickLitener.onItemClick(holder.itemView, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return mList == null ? 0 : mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        ImageView cover;
        TextView name;

        /**
         * Views are looked up once per holder and kept for every later bind.
         */
        ViewHolder(View itemView) {
            super(itemView);
            cover = (ImageView) itemView.findViewById(R.id.home_book_cover);
            name = (TextView) itemView.findViewById(R.id.home_book_name);
        }
    }
}
