/*
 * Loads the whole goods catalogue once when the screen is created and shows it in a ListView
 * through AllGoodsAdapter. initData starts the request behind a loading dialog; the success
 * callback builds a fresh adapter from the response list. Unsuccessful responses and failures hide
 * the dialog and raise the shared no-network alert, and nothing retries or reloads afterwards.
 */
package com.velletia.activity.shopping;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.velletia.R;
import com.velletia.adapter.AllGoodsAdapter;
import com.velletia.base.BaseActivity;
import com.velletia.bean.shopModel.AllGoodModel;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AllGoodsActivity extends BaseActivity {
    private ListView listview;
    /**
     * Replaced with a new instance on each successful load.
     */
    private AllGoodsAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_all_goods);
        initActionBar("全部商品");
        initView();
        initData();
    }

    private void initView() {
        listview = (ListView)findViewById(R.id.listview);
    }

    private void initData() {
        // Each callback path hides this dialog before doing anything else.
        showZpDialog("加载中...", 2);
        RestApiService service = ServiceGenerator.createBService(RestApiService.class);
        Call<AllGoodModel> call = service.getAllGood();
        call.enqueue(new Callback<AllGoodModel>() {
            @Override
            public void onResponse(Call<AllGoodModel> call, Response<AllGoodModel> response) {
                hideZpDialog();
                // A non-2xx response shows the alert and leaves the list as it was.
                if (response != null && response.isSuccessful()) {
                    AllGoodModel mode = response.body();
                    List<AllGoodModel.AllBean> all = mode.getAll();
                    // Logs the received list for debugging only.
                    Log.i("TAG",""+all);

                    // The adapter is given the response list directly.
                    adapter = new AllGoodsAdapter(AllGoodsActivity.this,all);
                    listview.setAdapter(adapter);
                } else {
                    AlertUtil.alertNoNetwork();
                }
            }

            @Override
            public void onFailure(Call<AllGoodModel> call, Throwable t) {
                // On failure the dialog is hidden and the no-network alert is shown. The list keeps
                // its current adapter, or none on the first load.
                hideZpDialog();
                AlertUtil.alertNoNetwork();

            }
        });
    }
}
