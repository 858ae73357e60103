/*
 * Builds the order screen for one commodity and submits the order for WeChat payment. onCreate
 * reads the commodity's type, id, name, cover and price, plus an address id, from the launching
 * Intent. initView then decides which rows show and initData fills the labels and totals; this
 * order matters because initData reads the saleCount that initView may have changed. Only type 2
 * shows the address row and quantity picker, and an address picked in AddressListActivity comes
 * back through onActivityResult. Submitting posts a JSON order and hands the response to the
 * WeChat pay helper.
 */
package com.velletia.activity.shopping;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velletia.R;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.bean.shopModel.PayModel;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;
import com.velletia.utils.ITmainPayUtils;
import com.velletia.utils.JsonParseUtils;
import com.velletia.utils.SpanUtils;
import com.velletia.utils.image.ImageLoaderUtils;
import com.velletia.view.AmountView;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 下订单的页面
 */
public class OrderPageActivity extends BaseActivity {
    private LinearLayout address;
    private TextView shoujianren;
    private TextView shoujiandizhi;
    private LinearLayout tianjia;
    private LinearLayout dizhi;
    private ImageView image;
    private TextView name;
    private TextView price;
    private TextView totalPrice;
    private Button submitOrder;
    private AmountView amountView;
    /**
     * Quantity sent with the order and multiplied into the total. It stays 1 unless type is 2,
     * where it starts at 5 and then follows the amount picker.
     */
    private int saleCount = 1;
    private String name_data;
    private String cover_data;
    private String price_data;
    /**
     * Per the labels in initData, 0 is a PPT reading, 1 an audio reading, 2 a creative product and
     * 3 a free-books offer. Any other value leaves the address row as the layout set it and sets
     * no name text.
     */
    private int type;
    private int addressId;
    private int commodityId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_page);
        // No field uses @BindView, so binding here only wires the @OnClick handler; initView looks
        // the views up by hand.
        ButterKnife.bind(this);
        type = getIntent().getIntExtra("type", 0);
        commodityId = getIntent().getIntExtra("commodityId", 0);
        name_data = getIntent().getStringExtra("name");
        cover_data = getIntent().getStringExtra("cover");
        // The price arrives as a string and initData parses it with Double.parseDouble, so a
        // missing or non-numeric price throws there.
        price_data = getIntent().getStringExtra("price");
        addressId = getIntent().getIntExtra("id", 0);
        initActionBar("订单页");
        initView(type);
        initData();
    }

    private void initView(int type) {
        address = (LinearLayout) findViewById(R.id.address);
        shoujianren = (TextView) findViewById(R.id.shoujianren);
        shoujiandizhi = (TextView) findViewById(R.id.shoujiandizhi);
        tianjia = (LinearLayout) findViewById(R.id.tianjia);
        dizhi = (LinearLayout) findViewById(R.id.dizhi);
        image = (ImageView) findViewById(R.id.image);
        name = (TextView) findViewById(R.id.name);
        price = (TextView) findViewById(R.id.price);
        totalPrice = (TextView) findViewById(R.id.totalPrice);
        submitOrder = (Button) findViewById(R.id.submit_order);
        amountView = (AmountView) findViewById(R.id.amountView);

        if (type == 2) {
            address.setVisibility(View.VISIBLE);
            amountView.setVisibility(View.VISIBLE);
            amountView.init(Integer.MAX_VALUE, type, 5);
            saleCount = 5;
            amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
                @Override
                public void onAmountChange(View view, int amount) {
                    saleCount = amount;
                    // Recomputes the total on every quantity change. For example, if double2int
                    // gives 30 for the price and the amount becomes 6, the total shows "180".
                    totalPrice.setText(SpanUtils.setPriceSpan(SpanUtils.double2int(Double.parseDouble(price_data)) * saleCount + ""));
                }
            });
        } else if (type == 0) {
            address.setVisibility(View.GONE);
        } else if (type == 1) {
            address.setVisibility(View.GONE);
        } else if (type == 3) {
            address.setVisibility(View.GONE);
        }
    }

    private void initData() {
        if (type == 0) {
            String name_data1 = String.format("《%s》(PPT解读)", name_data);
            name.setText(name_data1);
        } else if (type == 1) {
            String name_data1 = String.format("《%s》(音频解读)", name_data);
            name.setText(name_data1);
        } else if (type == 2) {
            String name_data1 = String.format("《%s》(文创产品)", name_data);
            name.setText(name_data1);
        } else if (type == 3) {
            String name_data1 = String.format("%s，全部书免费", name_data);
            name.setText(name_data1);
        }
        price.setText(SpanUtils.setPriceSpan(price_data));
        ImageLoaderUtils.getInstance().displayImage(cover_data, image, R.mipmap.book_occupied);
        // For type 2, this first total already uses the quantity of 5 set in initView.
        totalPrice.setText(SpanUtils.setPriceSpan((SpanUtils.double2int(Double.parseDouble(price_data)) * saleCount) + ""));
    }

    @OnClick({R.id.back, R.id.address, R.id.submit_order})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.address:
                Intent intent = new Intent();
                intent.setClass(OrderPageActivity.this, AddressListActivity.class);
                // Request code 2 ties this launch to the case 2 branch of onActivityResult.
                startActivityForResult(intent, 2);
                break;
            case R.id.submit_order:
                weixinpay();
                break;
        }
    }

    //回调，更改页面数据
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 2:
                // 未选择地址直接返回时没有数据
                if (data == null || resultCode != 2) {
                    break;
                }
                // Hides tianjia and shows dizhi and the address row, so the chosen recipient and
                // address appear.
                tianjia.setVisibility(View.GONE);
                dizhi.setVisibility(View.VISIBLE);
                address.setVisibility(View.VISIBLE);
                // These locals shadow the name and address fields. The view fields are not changed
                // here.
                String name = data.getStringExtra("name");
                String phone = data.getStringExtra("phone");
                String city = data.getStringExtra("city");
                String address = data.getStringExtra("address");
                // The chosen id replaces the one passed in the launching Intent, and weixinpay
                // sends it as addressId.
                addressId = data.getIntExtra("id", 0);
                shoujianren.setText(name + "," + phone);
                shoujiandizhi.setText(city + " " + address);
                break;
            default:
                break;
        }
    }

    private void weixinpay() {

        // Each popLoading here is matched by a hideLoading in both callbacks, so the loading
        // indicator closes whether the request succeeds, fails or returns an error status.
        popLoading();
        // Every value goes in as a string, so the JSON holds them quoted, e.g. quantity "5".
        // addressId is added only for type 2; if no address was picked, it is the launching
        // Intent's id or 0.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", BookClubApplication.getInstance().getUserID());
        paramsMap.put("type", type + "");
        paramsMap.put("commodityId", commodityId + "");
        paramsMap.put("quantity", saleCount + "");
        if (type == 2) {
            paramsMap.put("addressId", addressId + "");
        }
        String wx = JsonParseUtils.GsonUtilsHolder.gson.toJson(paramsMap);
        RequestBody wxBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), wx);
        RestApiService wxService = ServiceGenerator.createBService(RestApiService.class);
        Call<PayModel> wxCall = wxService.postOrder(wxBody);
        wxCall.enqueue(new Callback<PayModel>() {
            @Override
            public void onResponse(Call<PayModel> call, Response<PayModel> response) {
                hideLoading();
                // A null body (an error status) or a failure in the pay call is caught, logged and
                // reported to the user.
                try {
                    PayModel paymodel = response.body();
                    ITmainPayUtils.wechatPay(OrderPageActivity.this, paymodel);
                } catch (Exception e) {
                    e.printStackTrace();
                    AlertUtil.toastText("支付失败");
                }
            }

            @Override
            public void onFailure(Call<PayModel> call, Throwable t) {
                hideLoading();
                AlertUtil.alertNoNetwork();
            }
        });

    }

}
