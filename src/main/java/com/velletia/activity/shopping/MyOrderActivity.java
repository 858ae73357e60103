/*
 * Lists the signed-in user's orders. onCreate sets the layout, title and views and then requests
 * that user's orders, and a successful response is handed to an OrderAdapter on the list view. A
 * failed call shows the no-network alert, while an unsuccessful response leaves the list without
 * an adapter.
 */
package com.velletia.activity.shopping;

import android.content.Context;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.velletia.R;
import com.velletia.adapter.OrderAdapter;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.bean.shopModel.OrderModel;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyOrderActivity extends BaseActivity {


    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.back)
    LinearLayout back;
    private Context context;
    private OrderAdapter adapter;
    private OrderModel orderModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        context = this;
        ButterKnife.bind(this);
        initActionBar("我的订单");
        network();
    }



    private void network() {

        RestApiService service = ServiceGenerator.createBService(RestApiService.class);
        // The stored user ID is a string and must parse as an int. A non-numeric or null ID throws
        // NumberFormatException before any request is made.
        int userId = Integer.parseInt(BookClubApplication.getInstance().getUserID());
        Call<OrderModel> call = service.getOrder(userId);

        call.enqueue(new Callback<OrderModel>() {
            @Override
            public void onResponse(Call<OrderModel> call, Response<OrderModel> response) {
                if (response != null && response.isSuccessful()) {
                    orderModel = response.body();
                    doLogic();
                }
            }

            @Override
            public void onFailure(Call<OrderModel> call, Throwable t) {
                orderModel = null;
                AlertUtil.alertNoNetwork();
            }
        });
    }


    /**
     * 数据处理
     */
    private void doLogic() {
        // doLogic is called from the Retrofit callback on the main thread, so the adapter can be
        // set on the list view directly.
        adapter = new OrderAdapter(context,orderModel.getData());
        listview.setAdapter(adapter);

    }

    @OnClick(R.id.back)
    public void onViewClicked() {
    }

}
