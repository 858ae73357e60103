/*
 * Shows up to three reading invitations for a user who is not a VIP, and offers a button that
 * opens LightenVipActivity. onCreate binds the views first, so the text views exist before data
 * arrives. initData then fetches the invitation list for the current user id behind a loading
 * dialog. Its callback passes the raw JSON to setUpView, which fills the three text lines.
 */
package com.velletia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velletia.R;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.bean.NotVIPInvitationBean;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;

import java.io.IOException;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class InvitationLightVipActivity extends BaseActivity {

    private Button button_lightVIP;
    private LinearLayout back;
    private TextView tv1;
    private TextView tv2;
    private TextView tv3;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_light_vip);
        initActionBar("读书邀请");
        initView();
        initData();
    }


    private void initView() {
        tv1 = (TextView) findViewById(R.id.tv1);
        tv2 = (TextView) findViewById(R.id.tv2);
        tv3 = (TextView) findViewById(R.id.tv3);
        button_lightVIP = (Button) findViewById(R.id.button_lightVIP);
        back = (LinearLayout) findViewById(R.id.back);
        button_lightVIP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(InvitationLightVipActivity.this, LightenVipActivity.class);
                startActivity(intent);
            }
        });
    }


    private void initData() {
        // The loading dialog is hidden in both callbacks, on a response and on a network failure.
        showZpDialog("加载中...", 2);
        RestApiService service = ServiceGenerator
                .createAService(RestApiService.class);
        Call<ResponseBody> notVipReadinvItation = service.getNotVipReadinvItation(BookClubApplication.getInstance()
                .getUserID());
        notVipReadinvItation.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideZpDialog();
                // A non-2xx status or an empty body only hides the dialog; the text views are left
                // unchanged.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // An IOException while reading the body is only printed, and no message is
                        // shown.
                        String result = response.body().string();
                        setUpView(result);
                    } catch (IOException e) {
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

    private void setUpView(String result) {
        Gson gson = new Gson();
        NotVIPInvitationBean book = gson.fromJson(result, NotVIPInvitationBean.class);
        // A non-zero errorCode leaves the three text views untouched.
        if (book.getErrorCode() == 0) {
            // There are three slots, one per text view. Entries the server does not send keep "",
            // so with a single invitation the second and third views show the template with empty
            // names. The loop writes index i directly, so it relies on the body holding at most
            // three entries.
            String[] bookName = {"", "", ""};
            String[] friendName = {"", "", ""};
            for (int i = 0; i < book.getBody().size(); i++) {
                bookName[i] = book.getBody().get(i).getBookTitle();
                friendName[i] = book.getBody().get(i).getNickName();
            }
            // For example, an entry with title A from nickname B gives "1、《A》来自B的邀请".
            tv1.setText("1、《" + bookName[0] + "》来自" + friendName[0] + "的邀请");
            tv2.setText("2、《" + bookName[1] + "》来自" + friendName[1] + "的邀请");
            tv3.setText("3、《" + bookName[2] + "》来自" + friendName[2] + "的邀请");
        }
    }
}
