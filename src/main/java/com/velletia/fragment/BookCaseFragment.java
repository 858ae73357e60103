/*
 * Shows the book-case grid from the getCompleteBook endpoint inside a pull-to-refresh layout where
 * only the header pull is enabled. onViewCreated wires the header listener, starts the spinner
 * through lazyLoad and then fetches through getData. A later header pull calls getData again. Each
 * successful response with a body replaces the stored list and gives the grid a new adapter. Both
 * callbacks end the spinner, and onResume and onPause bracket the page for MobclickAgent.
 */
package com.velletia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.umeng.analytics.MobclickAgent;
import com.velletia.R;
import com.velletia.adapter.BookCaseListViewAdapter;
import com.velletia.base.BaseFragment;
import com.velletia.bean.BookCaseBean;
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
 * The fragment is its own header listener, so a pull on the header ends up in getData.
 */
public class BookCaseFragment extends BaseFragment implements PullToRefreshView.OnHeaderRefreshListener {


    private BookCaseListViewAdapter mListViewAdapter;
    private HeaderFooterGridView mGridView;
    private PullToRefreshView refreshLayout;
    /**
     * mHasLoadedOnce and body are set only after a successful response with a body, so lazyLoad
     * starts the spinner only while no data has arrived.
     */
    private boolean mHasLoadedOnce;
    private boolean isCreated;
    private List<BookCaseBean.BodyBean> body;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_book_case, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mGridView = (HeaderFooterGridView) view.findViewById(R.id.grid_View);
        refreshLayout = (PullToRefreshView) view.findViewById(R.id.pull_refresh_view);
        refreshLayout.setOnHeaderRefreshListener(this);
        // Load-more is turned off on both the layout and the grid, which leaves the header pull as
        // the only refresh gesture.
        refreshLayout.setEnablePullLoadMoreDataStatus(false);
        mGridView.setEnableBottomLoadMore(false);
        // isCreated must be set before lazyLoad, which checks it. lazyLoad starts the header
        // spinner and getData then fetches, so the spinner is ended by onHeaderRefreshComplete in
        // the callback.
        isCreated = true;
        lazyLoad();
        getData();

    }

    private void getData() {
        RestApiService completeService = ServiceGenerator.createAService(RestApiService.class);
        Call<BookCaseBean> completeBook = completeService.getCompleteBook();
        completeBook.enqueue(new Callback<BookCaseBean>() {
            @Override
            public void onResponse(Call<BookCaseBean> call, Response<BookCaseBean> response) {
                hideZpDialog();
                refreshLayout.onHeaderRefreshComplete();
                // A non-2xx response or a null body keeps the previous adapter and list, though
                // the spinner has already been ended above.
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        body = response.body().getBody();
                        mListViewAdapter = new BookCaseListViewAdapter(getActivity(), body);
                        mGridView.setAdapter(mListViewAdapter);
                        mHasLoadedOnce=true;

                    }
                }
            }

            @Override
            public void onFailure(Call<BookCaseBean> call, Throwable t) {
                // The spinner is also ended on failure, or the header would stay in its refreshing
                // state.
                refreshLayout.onHeaderRefreshComplete();
                AlertUtil.alertNoNetwork();
            }
        });
    }

    private void lazyLoad() {
        if (isCreated&&(!mHasLoadedOnce)&&body==null) {
            refreshLayout.setHeaderRefreshing();
        }
    }


    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        getData();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The same page name is passed to onPageStart and onPageEnd so the two calls pair up.
        MobclickAgent.onPageStart("BookCaseFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("BookCaseFragment");
    }
}
