/*
 * Lists the reading invitations of the current user. onCreate binds the views and stores the
 * activity reference, then initData requests the list through a typed Retrofit call behind a
 * loading dialog. On errorCode 0 with a non-empty list, body2View sets an InvitationAdapter on the
 * ListView. onResume and onPause report page start and end to the analytics agent.
 */
package com.velletia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.umeng.analytics.MobclickAgent;
import com.velletia.R;
import com.velletia.adapter.InvitationAdapter;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.bean.ReadingInvitationBean;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvitationReadingActivity extends BaseActivity {
    /**
     * Set in initView, which runs before initData, so it is assigned before the response callback
     * hands it to the adapter.
     */
    private Activity activity;
    private ListView list_invite;

    private LinearLayout back;
    /**
     * Holds the last list from the server; it is set to null when the server reports a non-zero
     * errorCode.
     */
    private List<ReadingInvitationBean.BodyBean> mData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.invitation_activity);
        initActionBar("读书邀请");
        initView();
        initData();
    }

    private void initData() {
        showZpDialog("加载中...", 2);
        RestApiService service = ServiceGenerator
                .createAService(RestApiService.class);
        Call<ReadingInvitationBean> readInvition = service.getReadInvition(BookClubApplication.getInstance()
                .getUserID());
        readInvition.enqueue(new Callback<ReadingInvitationBean>() {
            @Override
            public void onResponse(Call<ReadingInvitationBean> call, Response<ReadingInvitationBean> response) {
                if (response.isSuccessful() && response.body() != null) {
                    hideZpDialog();
                    // A non-zero errorCode shows the same no-network alert as an HTTP error or a
                    // transport failure.
                    if (response.body().getErrorCode() == 0) {
                        mData = response.body().getBody();
                    } else {
                        mData = null;
                        AlertUtil.alertNoNetwork();
                    }
                    // A null or empty list leaves the ListView without an adapter, so the screen
                    // stays blank.
                    if (mData != null && !mData.isEmpty()) {
                        body2View(mData);
                    }
                } else {
                    hideZpDialog();
                    AlertUtil.alertNoNetwork();
                }
            }

            @Override
            public void onFailure(Call<ReadingInvitationBean> call, Throwable t) {
                hideZpDialog();
                AlertUtil.alertNoNetwork();
            }
        });
    }

    private void body2View(List<ReadingInvitationBean.BodyBean> mData) {
        if (!mData.isEmpty()) {
            // The adapter receives the activity twice, once through the stored field and once as
            // this; both refer to this instance.
            InvitationAdapter adapter = new InvitationAdapter(activity, this, mData);
            list_invite.setAdapter(adapter);
        }
    }

    private void initView() {
        activity = this;
        list_invite = (ListView) findViewById(R.id.list_invite);
        back = (LinearLayout) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Start and end calls use the same page name and are paired across onResume and onPause,
        // so time on this screen is recorded per visit.
        MobclickAgent.onPageStart("InvitationReadingActivity");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("InvitationReadingActivity");
        MobclickAgent.onPause(this);
    }
}
