/*
 * Lists the current user's income breakdown for today in a grid that does not scroll. onCreate
 * binds the grid, then initData shows a loading dialog and enqueues one Retrofit call,
 * getIncomeYesterDay, keyed by the user ID from the application singleton. Both callbacks close
 * the dialog. A successful response with a body goes to setData, and any other response or a
 * network failure shows the no-network alert.
 */
package com.velletia.activity;

import android.os.Bundle;

import com.velletia.R;
import com.velletia.adapter.TodayIncomeAdapter;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.bean.TodayIncome;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;
import com.velletia.view.NoScrollGridView;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 今日收入明细
 */

public class TodayIncomeActivity extends BaseActivity {
    private NoScrollGridView today_incomes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.todayincome_activity);
        initActionBar("今日收入明细");
        initView();
        initData();
    }

    private void initView() {
        today_incomes = (NoScrollGridView) findViewById(R.id.today_income);
    }

    private void initData() {
        showZpDialog("加载中...", 2);
        RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        Call<TodayIncome> incomeYesterDay = service.getIncomeYesterDay(BookClubApplication.getInstance().getUserID());
        // enqueue runs the request asynchronously, and on Android Retrofit delivers these
        // callbacks on the main thread, so the views can be touched directly.
        incomeYesterDay.enqueue(new Callback<TodayIncome>() {
            @Override
            public void onResponse(Call<TodayIncome> call, Response<TodayIncome> response) {
                // The grid is filled only when the response succeeds and has a body.
                hideZpDialog();
                if(response.isSuccessful() && response.body() !=null){
                    List<TodayIncome.BodyBean> body = response.body().getBody();
                    setData(body);
                } else {
                    AlertUtil.alertNoNetwork();
                }
            }

            @Override
            public void onFailure(Call<TodayIncome> call, Throwable t) {
                hideZpDialog();
                AlertUtil.alertNoNetwork();
            }
        });
    }

    /**
     * Builds a fresh adapter from the received list and sets it on the grid, replacing whatever
     * the grid showed before.
     */
    private void setData(List<TodayIncome.BodyBean> body) {
        TodayIncomeAdapter adapter = new TodayIncomeAdapter(this,body);
        today_incomes.setAdapter(adapter);
    }
}
