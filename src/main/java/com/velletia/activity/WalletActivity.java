/*
 * Wallet screen showing the user's total income and expenditure above a grid of monthly entries
 * with pull-to-refresh. onCreate binds the views and fires two independent asynchronous Retrofit
 * calls. headgetData (getWallet, paged) fills the monthly grid and getData (getBalance) fills the
 * two totals. Both responses are read as raw JSON text: the balance with org.json, and the wallet
 * with Gson into a generic Map whose "body" map goes to WalletMonthAdapter. A header refresh
 * resets pageNo to 1 and reloads only the grid, not the totals. onResume and onPause report page
 * and session events to Umeng analytics.
 */
package com.velletia.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.velletia.R;
import com.velletia.adapter.WalletMonthAdapter;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.refresh.HeaderFooterGridView;
import com.velletia.refresh.PullToRefreshView;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;

import java.io.IOException;
import java.util.Map;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 我的钱包
 */

public class WalletActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    private PullToRefreshView mPullToRefreshView;
    private HeaderFooterGridView mGridView;
    private LinearLayout back;
    private LinearLayout linear_head;
    private ImageView not_available;
    /**
     * mHasLoadedOnce becomes true only when a wallet response carries a non-empty body.
     */
    private boolean isPrepared, mHasLoadedOnce;
    private int pageNo = 1;
    private TextView income_money, expend_money;
    /**
     * Holds the most recent parsed "body" map and is replaced on every successful wallet response.
     */
    private Map<String, Object> body;
    private String totalIncome, totalExpenditure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wallet_activity);

        initView();
        // The two requests are independent and asynchronous, so either response may arrive first.
        headgetData();
        getData();
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        income_money = (TextView) findViewById(R.id.income_money);
        expend_money = (TextView) findViewById(R.id.expend_money);
        linear_head = (LinearLayout) findViewById(R.id.linear_head);
        not_available = (ImageView) findViewById(R.id.not_available);
        mGridView = (HeaderFooterGridView) findViewById(R.id.gridview);
        mPullToRefreshView = (PullToRefreshView)findViewById(R.id.main_pull_refresh_view);

        mGridView.setEnableBottomLoadMore(false);

        mPullToRefreshView.setOnHeaderRefreshListener(this);
        mPullToRefreshView.setEnablePullLoadMoreDataStatus(false); // 设置上拉加载失效

        isPrepared = true;
        lazyLoad();
        // This screen has its own back row because onCreate does not call initActionBar.
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void getData() {
        showZpDialog("加载中...", 2);
        RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        Call<ResponseBody> balance = service.getBalance(BookClubApplication.getInstance().getUserID());
        balance.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideZpDialog();
                // A non-success response leaves both totals unchanged and shows no alert.
                if(response.isSuccessful() && response.body() != null){
                    try {
                        String result = response.body().string();
                        // Android's getString coerces the value to text, so "body" may be a JSON
                        // string or a nested object; either way it is parsed again on the next
                        // line. For example,
                        // {"body":{"totalIncome":"12.5","totalExpenditure":"3"}} shows 12.5 and 3.
                        String body = new JSONObject(result).getString("body");
                        final JSONObject object = new JSONObject(body);
                         totalIncome = object.getString("totalIncome");
                         totalExpenditure = object.getString("totalExpenditure");

                        income_money.setText(totalIncome);
                        expend_money.setText(totalExpenditure);
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideZpDialog();
                AlertUtil.alertNoNetwork();
            }
        });

    }

    private void headgetData() {
        showZpDialog("加载中...", 2);
        RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        // pageNo is post-incremented; a header refresh starts again at page 1.
        Call<ResponseBody> wallet = service.getWallet(BookClubApplication.getInstance().getUserID(), pageNo++);
        wallet.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideZpDialog();
                // The refresh indicator is stopped before parsing, so it also stops when the
                // response fails or cannot be read.
                mPullToRefreshView.onHeaderRefreshComplete();
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String result = response.body().string();
                        Log.i("TAG","钱包==="+result.toString());
                        // Parsing into a raw Map makes JSON objects nested Maps and JSON numbers
                        // Doubles; Gson returns null for empty input, which the next check covers.
                        Map<String,Object> map = new Gson().fromJson(result.toString(), Map.class);
                        if(map != null){
                            // The cast assumes "body" is a JSON object; a missing key gives null
                            // and falls through to the empty branch.
                            body = (Map<String, Object>) map.get("body");
                            if(body != null && body.size() !=0){
                                linear_head.setVisibility(View.VISIBLE);
                                not_available.setVisibility(View.GONE);
                                // A new adapter is built from the whole map on every response,
                                // replacing the grid's previous contents.
                                WalletMonthAdapter adapter = new WalletMonthAdapter(WalletActivity.this, body);
                                mGridView.setAdapter(adapter);
                                mHasLoadedOnce = true;
                            }else {
                                // A missing or empty body hides the header and shows the "not
                                // available" image.
                                linear_head.setVisibility(View.GONE);
                                not_available.setVisibility(View.VISIBLE);
                            }

                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideZpDialog();
                mPullToRefreshView.onHeaderRefreshComplete();
                AlertUtil.alertNoNetwork();
            }
        });
    }

    private void lazyLoad() {
        if (!isPrepared || mHasLoadedOnce) {
            return;
        }
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Only the grid is reloaded; the totals from getData stay as they were.
        pageNo = 1;
        headgetData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start and the session resume are paired with the end and pause calls in
        // onPause, so each visible period is recorded once.
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }
}
