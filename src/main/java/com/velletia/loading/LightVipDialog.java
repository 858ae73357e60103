/*
 * The setters fill in the item's type, id, cover, name and price, and onCreate reads them into the
 * views, so they must be called before the dialog is first shown. Buy passes the same values to
 * OrderPageActivity, open starts LightenVipActivity, and every click, close included, dismisses
 * the dialog.
 */
package com.velletia.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.velletia.R;
import com.velletia.activity.LightenVipActivity;
import com.velletia.activity.shopping.OrderPageActivity;
import com.velletia.utils.SpanUtils;
import com.velletia.utils.image.ImageLoaderUtils;

/**
 * Shown when a preview ends: offers to buy the item (order page) or to become VIP.
 */
public class LightVipDialog extends Dialog implements View.OnClickListener {
    private Context context;
    /**
     * Held as a string but parsed with Integer.parseInt on buy, so type and commodityId must both
     * be decimal integers by then.
     */
    private String type;
    private String commodityId;
    private String cover;
    private String name;
    /**
     * Raw price text. SpanUtils formats it for display, while the unformatted value is forwarded
     * to the order page.
     */
    private String price;

    public LightVipDialog(Context context) {
        super(context);
        this.context = context;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setCommodityId(String commodityId) {
        this.commodityId = commodityId;
    }

    public void setCover(String cover) {
        this.cover = cover;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.light_vip_dialog);
        ImageLoaderUtils.getInstance().displayImage(cover, (ImageView) findViewById(R.id.light_vip_cover), R.mipmap.book_occupied);
        ((TextView) findViewById(R.id.light_vip_name)).setText(name);
        ((TextView) findViewById(R.id.light_vip_price)).setText(SpanUtils.setPriceSpan(price));
        findViewById(R.id.light_vip_buy).setOnClickListener(this);
        findViewById(R.id.light_vip_open).setOnClickListener(this);
        findViewById(R.id.light_vip_close).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.light_vip_buy:
                Intent intent = new Intent(context, OrderPageActivity.class);
                // type and commodityId travel as int extras while price stays a string, so the
                // receiving screen must read each with the matching getter.
                intent.putExtra("type", Integer.parseInt(type));
                intent.putExtra("commodityId", Integer.parseInt(commodityId));
                intent.putExtra("name", name);
                intent.putExtra("cover", cover);
                intent.putExtra("price", price);
                context.startActivity(intent);
                break;
            case R.id.light_vip_open:
                context.startActivity(new Intent(context, LightenVipActivity.class));
                break;
            default:
                break;
        }
        // Runs after every branch, so the close button needs no case of its own and simply falls
        // to default.
        dismiss();
    }
}
