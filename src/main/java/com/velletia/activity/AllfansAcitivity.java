/*
 * Shows all of the user's fans in a grid, with the total count above it, and reloads page 1 when
 * the header is pulled. initView marks the views as prepared and calls lazyLoad, which puts the
 * header into its refreshing state while nothing has loaded yet. onCreate also calls initData
 * directly. initData sends the request, and on success paseJson stops the header, fills the grid
 * and sets mHasLoadedOnce. Failure paths only stop the header and hide the dialog.
 */
package com.velletia.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.R;
import com.velletia.adapter.FansAdapter;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseFragemntActivity;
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

/**
 * 书商-全部粉丝列表
 */
public class AllfansAcitivity extends BaseFragemntActivity implements PullToRefreshView.OnHeaderRefreshListener {

    private HeaderFooterGridView mGridView;//GridView自定义的控件
    private PullToRefreshView refreshLayout;//GridView的父容器
    private LinearLayout notFans;//暂无粉丝
    private TextView fansNum;//粉丝数量
    private FansAdapter fansAdapter;
    private LinearLayout linearLayout;//粉丝数量父容器
    /**
     * Page sent with each request. A refresh starts again at page 1.
     */
    private int pageNo = 1;
    private boolean isPrepared; //是否准备好
    private boolean mHasLoadedOnce; //是否已经加载过一次，如果多次切换就不再加载
    private List<FanBean.BodyBean.DataBean> dataBeanList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.allfans);
        initActionBar("全部粉丝");
        initView();
        initData();
    }


    private void initView() {
        linearLayout = (LinearLayout) findViewById(R.id.linear_layout);
        notFans = (LinearLayout) findViewById(R.id.not_Fans);
        mGridView = (HeaderFooterGridView) findViewById(R.id.grid_View);
        refreshLayout = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        refreshLayout.setOnHeaderRefreshListener(this);
        // Bottom load-more is turned off both on the container and on the grid, so requests come
        // only from onCreate and from header refresh.
        refreshLayout.setEnablePullLoadMoreDataStatus(false);
        mGridView.setEnableBottomLoadMore(false);
        fansNum = (TextView) findViewById(R.id.fans_num);
        isPrepared = true;
        lazyLoad();
    }

    private void initData() {
        showZpDialog("加载中...", 2);
        final RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        // pageNo++ sends the current value and then increments it. For example, the first call
        // sends 1 and leaves pageNo at 2, which is why onHeaderRefresh resets it to 1 before each
        // reload.
        Call<FanBean> completeFans = service.getCompleteFans(BookClubApplication.getInstance().getUserID(), pageNo++);
        completeFans.enqueue(new Callback<FanBean>() {
            @Override
            public void onResponse(Call<FanBean> call, Response<FanBean> response) {
                if (response.isSuccessful() && response.body() != null) {
                    hideZpDialog();
                    FanBean.BodyBean body = response.body().getBody();
                    paseJson(body);
                } else {
                    hideZpDialog();
                    // The header is stopped here on error, because on success that is done inside
                    // paseJson instead.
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
     * 懒加载的方法
     */
    protected void lazyLoad() {
        // lazyLoad proceeds only when the views are prepared, no load has succeeded, and no data
        // is held. From initView all three hold, so the header is shown as refreshing.
        if (!isPrepared || mHasLoadedOnce || !(dataBeanList == null)) {
            return;
        }
        refreshLayout.setHeaderRefreshing();
    }

    private void paseJson(FanBean.BodyBean body) {
        refreshLayout.onHeaderRefreshComplete();
        dataBeanList = body.getData();
        // The views are switched only for a non-empty list. An empty result leaves not_Fans and
        // linear_layout as they already were.
        if (dataBeanList.size() != 0) {
            notFans.setVisibility(View.GONE);
            linearLayout.setVisibility(View.VISIBLE);
        }
        // The displayed number is the server's count field, not the size of the returned page
        // list.
        fansNum.setText("" + body.getCount());
        //适配器
        fansAdapter = new FansAdapter(this, dataBeanList);
        mGridView.setAdapter(fansAdapter);
        // Once this is true, any later lazyLoad call returns immediately.
        mHasLoadedOnce = true;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        // Each pull fetches the first page again.
        pageNo = 1;
        initData();
    }
}
