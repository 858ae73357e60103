/*
 * Shows a grid of live entries from getLives inside a pull-to-refresh layout where only the header
 * pull is enabled. Data is fetched when the view is created, on each header pull, and whenever a
 * broadcast with the "player" action reaches the nested receiver registered on the activity.
 * getData reads the body as text and hands it to setData. setData maps it with Gson into LiveList
 * and puts a new adapter on the grid. onResume and onPause mark the page for MobclickAgent.
 */
package com.velletia.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.velletia.R;
import com.velletia.adapter.DimensionAdapter;
import com.velletia.base.BaseFragment;
import com.velletia.bean.LiveList;
import com.velletia.refresh.HeaderFooterGridView;
import com.velletia.refresh.PullToRefreshView;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;

import java.io.IOException;
import java.util.List;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DimensionFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {
    private HeaderFooterGridView mGridView;
    private PullToRefreshView refreshLayout;
    private boolean isPrepared;
    private boolean mHasLoadedOnce;
    private List<LiveList.BodyBean> body;
    /**
     * The instance is kept so the exact receiver that was registered can later be unregistered.
     */
    private playBroadcast playBroadcasts;
    /**
     * This is the action matched by the receiver's IntentFilter; being public, it can be used to
     * build a matching Intent outside this class.
     */
    public static final String PLAYER = "player";
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fragment_wei, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGridView = (HeaderFooterGridView) view.findViewById(R.id.grid_View);
        refreshLayout = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view);
        refreshLayout.setOnHeaderRefreshListener(this);
        refreshLayout.setEnablePullLoadMoreDataStatus(false);
        mGridView.setEnableBottomLoadMore(false);
        //注册广播
        IntentFilter filter = new IntentFilter(PLAYER);
        if (playBroadcasts != null) getActivity().unregisterReceiver(playBroadcasts);
        playBroadcasts = new playBroadcast();
        // Registered on the activity here and unregistered in onDestroy, or above when the view is
        // made again. The two calls must stay paired, because the receiver holds this fragment.
        getActivity().registerReceiver(playBroadcasts, filter);
        isPrepared=true;
        // With isPrepared true and no data yet, lazyLoad starts the header spinner, which setData
        // or the failure path then ends.
        lazyLoad();
        getData();
    }



    private void getData() {
        showZpDialog("加载中...", 2);
        RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        Call<ResponseBody> call = service.getLives();
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideZpDialog();
                try {
                    // Retrofit gives a null body for non-2xx responses. That case is treated like
                    // no network: the spinner is ended and an alert is shown.
                    if (response.body()==null){
                        refreshLayout.onHeaderRefreshComplete();
                        AlertUtil.alertNoNetwork();
                    }else {
                        String result = response.body().string();
                        Log.i("TAG","直播====="+result);
                        setData(result);
                    }

                } catch (IOException e) {
                    e.printStackTrace();
                }

            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideZpDialog();
                refreshLayout.onHeaderRefreshComplete();

            }
        });
    }

    private void setData(String result) {
        // Ends the header spinner once a body was read; getData ends it when none came.
        refreshLayout.onHeaderRefreshComplete();
        Gson gson=new Gson();
        // Gson maps the text straight into LiveList with no errorCode check, so whatever body list
        // the JSON holds is shown.
        LiveList hots = gson.fromJson(result, LiveList.class);
        body = hots.getBody();
        DimensionAdapter mListViewAdapter = new DimensionAdapter(getActivity(), body);
        mGridView.setAdapter(mListViewAdapter);
        // Setting mHasLoadedOnce keeps lazyLoad from starting the spinner again on a later call.
        mHasLoadedOnce=true;
    }

    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
      getData();
    }

    private void lazyLoad() {
        if (isPrepared&&(!mHasLoadedOnce)&&body==null) {
            refreshLayout.setHeaderRefreshing();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("DimensionFragment");
    }
    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("DimensionFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //解除广播
        getActivity().unregisterReceiver(playBroadcasts);
    }
    /**
     * Every broadcast matching the filter triggers a full reload through getData, which also shows
     * the loading dialog.
     */
    public class playBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getData();
        }
    }
}
