/*
 * Shows the signed-in user's fans in a list, with a "全部" button that opens the full fans page.
 * onCreate sets up the action bar and button, binds the views, and then starts one asynchronous
 * request for fans by user ID. The response callback switches between the empty and non-empty
 * containers and sets the list adapter. A failed request only hides the loading dialog and shows
 * the no-network alert.
 */
package com.velletia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velletia.R;
import com.velletia.adapter.VipFansAdapter;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.bean.Fans;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;

import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 书商-粉丝
 */
public class AddedFansActivity extends BaseActivity implements View.OnClickListener {

    private TextView submitText;
    private LinearLayout empty;
    private LinearLayout blank;
    private ListView listView_fans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addedfans_activity);
        initActionBar("粉丝详情");
        initSubmitButton("全部");
        // initView must run before initData, because the request callback writes to the empty,
        // blank and listView_fans fields that initView assigns.
        initView();
        initData();
    }

    private void initView() {
        submitText = (TextView) findViewById(R.id.submitText);
        empty = (LinearLayout) findViewById(R.id.emptys);
        blank = (LinearLayout) findViewById(R.id.blanks);
        listView_fans = (ListView) findViewById(R.id.list_fans);
        submitText.setOnClickListener(this);

    }

    /**
     * Only a successful response with a body fills the list. Other responses leave the views as the
     * layout defines them.
     */
    private void initData() {
        // The dialog is hidden on every branch of the callback below, both on success and on
        // failure.
        showZpDialog("加载中...", 2);
        final RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        Call<Fans> fans = service.getFans(BookClubApplication.getInstance().getUserID());
        fans.enqueue(new Callback<Fans>() {
            @Override
            public void onResponse(Call<Fans> call, Response<Fans> response) {
                if (response.isSuccessful() && response.body() != null) {
                    hideZpDialog();
                    List<Fans.BodyBean> body = response.body().getBody();
                    // With zero fans the emptys container shows and blanks hides; otherwise it is
                    // the reverse. The adapter is set in both cases, so an empty list still gets
                    // an adapter.
                    if(body.size() == 0){
                        empty.setVisibility(View.VISIBLE);
                        blank.setVisibility(View.GONE);
                    }else {
                        blank.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);
                    }
                    VipFansAdapter adapter = new VipFansAdapter(AddedFansActivity.this, body);
                    listView_fans.setAdapter(adapter);
                } else {
                    hideZpDialog();
                }
            }

            @Override
            public void onFailure(Call<Fans> call, Throwable t) {
                hideZpDialog();
                // On failure the list is left untouched, so it keeps whatever it held before.
                AlertUtil.alertNoNetwork();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submitText://跳转全部粉丝页面
                Intent intent = new Intent(this, AllfansAcitivity.class);
                startActivity(intent);
                // finish() removes this page, so pressing back on the full fans list does not
                // return here.
                finish();
                break;

        }
    }
}
