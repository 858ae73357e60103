/*
 * Lists shopping cart entries with cover, name, formatted price and quantity, and deletes an entry
 * on the server when its delete view is tapped. getView binds each row and wires the delete tap to
 * removeItem with that row's item. removeItem sends the delete request asynchronously, and only
 * when the server answers with errorCode 0 does it drop the item from the list, refresh the rows
 * and call turnToNormal on the CrosswiseListView it was given. The list is shared with whoever
 * built the adapter, so a removal here changes that caller's list too.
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
import com.velletia.bean.ShopCartBean;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;
import com.velletia.utils.SpanUtils;
import com.velletia.utils.image.ImageLoaderUtils;
import com.velletia.view.CrosswiseListView;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 购物车: slide a row left and tap 删除 to remove it from the cart
 */
public class ShoppCartAdapter extends BaseAdapter {
    private Context mContext;
    private List<ShopCartBean.BodyBean.CartItemsBean> mList;
    /**
     * Used only after a successful delete, to call turnToNormal once the row is gone.
     */
    private CrosswiseListView mListView;

    public ShoppCartAdapter(Context context, List<ShopCartBean.BodyBean.CartItemsBean> list, CrosswiseListView listView) {
        mContext = context;
        mList = list;
        mListView = listView;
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
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shoppcart_item, parent, false);
            holder.cart_cover = (ImageView) convertView.findViewById(R.id.cart_cover);
            holder.cart_name = (TextView) convertView.findViewById(R.id.cart_name);
            holder.cart_price = (TextView) convertView.findViewById(R.id.cart_price);
            holder.cart_quantity = (TextView) convertView.findViewById(R.id.cart_quantity);
            holder.cart_delete = (TextView) convertView.findViewById(R.id.cart_delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final ShopCartBean.BodyBean.CartItemsBean item = mList.get(position);
        ImageLoaderUtils.getInstance().displayImage(item.getCover(), holder.cart_cover, R.mipmap.book_occupied);
        holder.cart_name.setText(item.getName());
        holder.cart_price.setText(SpanUtils.setPriceSpan(item.getPrice()));
        // A quantity of 3 is shown as "x3".
        holder.cart_quantity.setText("x" + item.getQuantity());
        // Rebound on each getView so a recycled row deletes the item it now shows, not the one it
        // showed earlier.
        holder.cart_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeItem(item);
            }
        });
        return convertView;
    }

    /**
     * Returns at once; the outcome arrives in the callback. The item leaves mList only after the
     * server confirms, so a failed request leaves the row in place.
     */
    private void removeItem(final ShopCartBean.BodyBean.CartItemsBean item) {
        RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        // The request is keyed by the cart entry's id, not its position, so it still targets the
        // right entry if rows shift while it is in flight.
        Call<ResponseBody> call = service.getMoveCart(item.getId());
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // A non-2xx status or an empty body is ignored: the row stays and no message is
                // shown.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // string() reads the whole body and can be called only once per response.
                        // getInt throws JSONException when errorCode is missing or not a number,
                        // which lands in the catch below.
                        int errorCode = new JSONObject(response.body().string()).getInt("errorCode");
                        // Any non-zero errorCode leaves the list unchanged and gives no feedback.
                        if (errorCode == 0) {
                            // remove(Object) drops the first element equal to item. It runs before
                            // notifyDataSetChanged so the redraw already sees the shorter list.
                            mList.remove(item);
                            notifyDataSetChanged();
                            mListView.turnToNormal();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Runs for transport failures such as no connection; the list is left as it was.
                AlertUtil.alertNoNetwork();
            }
        });
    }

    private class ViewHolder {
        ImageView cart_cover;
        TextView cart_name;
        TextView cart_price;
        TextView cart_quantity;
        TextView cart_delete;
    }
}
