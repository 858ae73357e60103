/*
 * Loads the current user's shopping cart from the server and shows the items in a
 * CrosswiseListView through ShoppCartAdapter. When the server reports a count of zero, the cart
 * layout is hidden and the empty-cart layout is shown. Control runs from onCreate to initView, to
 * getData, which enqueues the request, and then to setData from the response callback.
 */
package com.velletia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.velletia.R;
import com.velletia.adapter.ShoppCartAdapter;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.bean.ShopCartBean;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;
import com.velletia.view.CrosswiseListView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShoppingCartActivity extends BaseActivity implements View.OnClickListener {
    private CrosswiseListView shop_listView;
    private LinearLayout cart_empty;//如果为空执行的线性控件
    private CheckBox all_chekbox;
    /**
     * Cart content layout, hidden in setData when the server's count is zero.
     */
    private LinearLayout ll_cart;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shoppingcart_activity);
        initActionBar("购物车");
        // Views must be looked up before getData, because the response callback fills them.
        initView();
        getData();
    }

    private void initView() {
        shop_listView = (CrosswiseListView) findViewById(R.id.exListView);
        cart_empty = (LinearLayout) findViewById(R.id.cart_empty);
        all_chekbox = (CheckBox) findViewById(R.id.all_chekbox);
        ll_cart= (LinearLayout) findViewById(R.id.ll_cart);
        all_chekbox.setOnClickListener(this);
    }

    private void getData() {
        showZpDialog("加载中...", 2);
        RestApiService restApiService = ServiceGenerator.createAService(RestApiService.class);
        Call<ShopCartBean> shopCart = restApiService.getShopCart(BookClubApplication.getInstance().getUserID());
        shopCart.enqueue(new Callback<ShopCartBean>() {
            @Override
            public void onResponse(Call<ShopCartBean> call, Response<ShopCartBean> response) {
                hideZpDialog();
                // An unsuccessful response or a missing body only hides the dialog. The cart area
                // then stays as the layout file defines it.
                if (response.isSuccessful() && response.body() != null) {
                    ShopCartBean.BodyBean body = response.body().getBody();
                    setData(body);
                }
            }

            @Override
            public void onFailure(Call<ShopCartBean> call, Throwable t) {
                hideZpDialog();
                AlertUtil.alertNoNetwork();
            }
        });
    }

    private void setData(ShopCartBean.BodyBean body) {
        List<ShopCartBean.BodyBean.CartItemsBean> cartItems = body.getCartItems();
        // The adapter receives the list view as well as the items, so it holds a reference to the
        // view it fills.
        final ShoppCartAdapter shoppCartAdapter = new ShoppCartAdapter(this, cartItems, shop_listView);
        shop_listView.setAdapter(shoppCartAdapter);
        // The choice depends on the server's count field, not on the size of the item list. A
        // non-zero count leaves both layouts with their layout-file visibility.
        if (body.getCount()==0){
            ll_cart.setVisibility(View.GONE);
            cart_empty.setVisibility(View.VISIBLE);
        }

    }


    @Override
    public void onClick(View v) {
       switch (v.getId()){
            case R.id.all_chekbox:
               break;
        }
    }
}
