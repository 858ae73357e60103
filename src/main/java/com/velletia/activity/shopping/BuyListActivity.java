/*
 * Lists the goods bought by the current user, fetched once in onCreate. initData requests the
 * items for the user ID held by the application singleton and, on a successful response, builds a
 * new BuyListAdapter from the response data and sets it on the ListView. Unsuccessful responses
 * and failures both hide the loading dialog and show the same error toast.
 */
package com.velletia.activity.shopping;

import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.velletia.R;
import com.velletia.adapter.BuyListAdapter;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.bean.shopModel.BuyListModel;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BuyListActivity extends BaseActivity {

    /**
     * Looked up in initView, which must run before initData so the callback can set an adapter on
     * it.
     */
    private ListView buyList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_list);
        initActionBar("我的商品");
        initView();
        initData();

    }

    private void initView() {
        buyList = (ListView)findViewById(R.id.buyList);
    }

    private void initData() {
        showZpDialog("加载中...", 2);
        RestApiService service = ServiceGenerator.createBService(RestApiService.class);
        // Items are keyed to the user ID from the application singleton.
        Call<BuyListModel> call = service.getMyGood(BookClubApplication.getInstance().getUserID());
        call.enqueue(new Callback<BuyListModel>() {
            @Override
            public void onResponse(Call<BuyListModel> call, Response<BuyListModel> response) {
                hideZpDialog();
                // A non-2xx response only shows the toast, so the list keeps whatever adapter it
                // had, or none on the first load.
                if (response != null && response.isSuccessful()) {
                    BuyListModel model = response.body();
                    List<BuyListModel.DataBean> data = model.getData();
                    // A new adapter is built from the response data on each successful load.
                    BuyListAdapter adapter = new BuyListAdapter(BuyListActivity.this,data);
                    buyList.setAdapter(adapter);
                } else {
                    Toast.makeText(BuyListActivity.this, "网络开小差啦", Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onFailure(Call<BuyListModel> call, Throwable t) {
                hideZpDialog();
                Toast.makeText(BuyListActivity.this, "网络开小差啦", Toast.LENGTH_SHORT).show();
            }
        });
    }
}
