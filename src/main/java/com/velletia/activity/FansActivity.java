/*
 * Shows the current user's fans in a list fetched from the server in onCreate, and offers a "全部"
 * action that opens VIPCompleteFansActivity and closes this screen. initView must run before
 * initData, because the response callback toggles the blank and empty containers and sets the list
 * adapter. A non-empty result shows the blank container and hides the empty one; an empty result
 * does the reverse.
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

//粉丝界面
public class FansActivity extends BaseActivity implements View.OnClickListener{

    private TextView submitText;
    private LinearLayout empty;
    private LinearLayout blank;
    private ListView list_vipfans;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fans_activity);
        initActionBar("粉丝详情");
        initSubmitButton("全部");
        initView();
        initData();
    }

    private void initView() {
        submitText = (TextView) findViewById(R.id.submitText);
        empty = (LinearLayout) findViewById(R.id.empty);
        blank = (LinearLayout) findViewById(R.id.blank);
        list_vipfans = (ListView) findViewById(R.id.list_vipfans);
        submitText.setOnClickListener(this);
    }


    // 获取粉丝详情数据
    private void initData() {
        showZpDialog("加载中...", 2);
        RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        Call<Fans> vipFans = service.getVipFans(BookClubApplication.getInstance().getUserID());
        vipFans.enqueue(new Callback<Fans>() {
            @Override
            public void onResponse(Call<Fans> call, Response<Fans> response) {
                hideZpDialog();
                // A non-2xx response or a null body only closes the dialog and leaves the list
                // unchanged.
                if (response.isSuccessful() && response.body() != null) {

                    List<Fans.BodyBean> body = response.body().getBody();
                    if (body.size() != 0) {
                        blank.setVisibility(View.VISIBLE);
                        empty.setVisibility(View.GONE);

                    } else {
                        empty.setVisibility(View.VISIBLE);
                        blank.setVisibility(View.GONE);
                    }

                    // The adapter is set even when the result is empty.
                    VipFansAdapter adapter = new VipFansAdapter(FansActivity.this, body);
                    list_vipfans.setAdapter(adapter);

                }
            }

            @Override
            public void onFailure(Call<Fans> call, Throwable t) {
                hideZpDialog();
                AlertUtil.alertNoNetwork();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.submitText:
                Intent intent = new Intent(this, VIPCompleteFansActivity.class);
                startActivity(intent);
                // finish() removes this screen, so Back from the full fan list does not return
                // here.
                finish();
                break;

        }

    }
}
