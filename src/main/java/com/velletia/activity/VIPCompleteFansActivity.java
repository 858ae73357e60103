/*
 * Shows the current user's fans in a pull-to-refresh grid with a total count, switching from the
 * empty-state view to the list once a non-empty page arrives. onHeaderRefresh resets pageNo to 1
 * and calls initData. initData enqueues getCompleteVipFans and passes a successful body to
 * paseJson, which fills the grid and ends the refresh. Pull-up loading and the grid's bottom
 * load-more are both turned off, so new data comes in only through a header refresh or the
 * initData call in onCreate. initView also asks for a header refresh through lazyLoad while
 * nothing has been loaded yet.
 */
package com.velletia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.R;
import com.velletia.adapter.FansAdapter;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.bean.FanBean;
import com.velletia.refresh.HeaderFooterGridView;
import com.velletia.refresh.PullToRefreshView;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class VIPCompleteFansActivity extends BaseActivity implements PullToRefreshView.OnHeaderRefreshListener {
    private HeaderFooterGridView mGridView;
    private LinearLayout linearLayout, notFans;
    private PullToRefreshView refreshLayout;
    private FansAdapter fansAdapter;
    private TextView fansNum;
    /**
     * isPrepared becomes true once the views are bound, and mHasLoadedOnce becomes true after the
     * first successful parse. Together with dataBeanList they decide whether lazyLoad starts a
     * refresh.
     */
    private boolean isPrepared, mHasLoadedOnce;
    private List<FanBean.BodyBean.DataBean> dataBeanList;
    /**
     * pageNo is post-incremented on every request; each pull-to-refresh starts again at page 1.
     */
    private int pageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.completefans_activity);
        initActionBar("全部粉丝");
        initView();
        initData();
    }

    private void initView() {
        mGridView = (HeaderFooterGridView) findViewById(R.id.grid_View);
        refreshLayout = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        linearLayout = (LinearLayout) findViewById(R.id.linear_layout);
        notFans = (LinearLayout) findViewById(R.id.not_Fans);

        refreshLayout.setOnHeaderRefreshListener(this);
        refreshLayout.setEnablePullLoadMoreDataStatus(false); // 设置上拉加载失效

        mGridView.setEnableBottomLoadMore(false); // 禁用GridView底部加载更多

        fansNum = (TextView) findViewById(R.id.fans_num);
        // Must be set before lazyLoad, which returns early while isPrepared is false.
        isPrepared = true;
        lazyLoad();
    }

    private void initData() {
        showZpDialog("加载中...", 2);
        RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        Call<FanBean> completeVipFans = service.getCompleteVipFans(BookClubApplication.getInstance().getUserID(), pageNo++);
        completeVipFans.enqueue(new Callback<FanBean>() {
            @Override
            public void onResponse(Call<FanBean> call, Response<FanBean> response) {
                // On success the dialog is hidden here, and paseJson itself ends the header
                // refresh.
                if(response.isSuccessful() && response.body() !=null){
                    hideZpDialog();
                    FanBean.BodyBean body = response.body().getBody();
                    paseJson(body);
                }else {
                    hideZpDialog();
                    // A non-success response only stops the refresh animation; no alert is shown,
                    // unlike onFailure.
                    refreshLayout.onHeaderRefreshComplete();
                }
            }

            @Override
            public void onFailure(Call<FanBean> call, Throwable t) {
                hideZpDialog();
                refreshLayout.onHeaderRefreshComplete();
                AlertUtil.alertNoNetwork();
            }
        });
    }

    /**
     * 首次进入且尚无数据时触发下拉刷新
     */
    protected void lazyLoad() {
        if (!isPrepared || mHasLoadedOnce || dataBeanList != null) {
            return;
        }
        refreshLayout.setHeaderRefreshing();
    }

    private void paseJson(FanBean.BodyBean body) {
        // Ends the refresh indicator before the views change, so it stops even if later steps
        // change nothing.
        refreshLayout.onHeaderRefreshComplete();
        dataBeanList = body.getData();
        // An empty list leaves the visibility of the empty-state view and the list untouched.
        if(dataBeanList.size() != 0){
            notFans.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
        }
        // The count comes from the server and is independent of the list size, so it can be larger
        // than one page, for example 120 while the list holds one page.
        fansNum.setText(""+body.getCount());
        // Each response gets a new adapter, which replaces the grid contents rather than appending
        // to them.
        fansAdapter = new FansAdapter(this, dataBeanList);
        mGridView.setAdapter(fansAdapter);
        mHasLoadedOnce = true;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        pageNo = 1;
        initData();
    }
}
