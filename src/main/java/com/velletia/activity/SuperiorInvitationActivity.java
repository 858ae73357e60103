/*
 * Looks up a user by an invitation code typed into a box. On success it opens
 * InvitationCodeDetails with the returned nickname, sex, mobile and invitation code, plus the text
 * that was typed, and then closes itself. A network failure shows the no-network alert. An
 * unsuccessful response only hides the loading dialog.
 */
package com.velletia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.velletia.R;
import com.velletia.base.BaseActivity;
import com.velletia.bean.InvitationCode;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SuperiorInvitationActivity extends BaseActivity {
    private EditText inviteCode;//输入框
    private Button inquires;//查询按钮

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superior_invitation_activity);
        initActionBar("上级邀请码");
        initView();
    }

    private void initView() {
        inviteCode = (EditText) findViewById(R.id.inviteCode);
        inquires = (Button) findViewById(R.id.inquires);
        // Each tap sends a new request using the trimmed text from the box. Nothing stops repeated
        // taps from queuing several requests.
        inquires.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showZpDialog("加载中...", 2);
                RestApiService restApiService = ServiceGenerator.createAService(RestApiService.class);
                Call<InvitationCode> invitation = restApiService.getInvitation(inviteCode.getText().toString().trim());
                invitation.enqueue(new Callback<InvitationCode>() {
                    @Override
                    public void onResponse(Call<InvitationCode> call, Response<InvitationCode> response) {
                        hideZpDialog();
                        // Only a successful response with a body moves on. The fields of the inner
                        // body are copied into the Intent as they are.
                        if (response.isSuccessful() && response.body() != null) {
                            //查询到数据
                            InvitationCode.BodyBean body = response.body().getBody();
                            Intent intent = new Intent(SuperiorInvitationActivity.this, InvitationCodeDetails.class);
                            intent.putExtra("nickname", body.getNickName());//昵称
                            intent.putExtra("sex", body.getSex());//性别
                            intent.putExtra("mobile", body.getMobile());//电话
                            intent.putExtra("invitationCode", body.getInvitationCode());//邀请码
                            // The "userId" extra holds the typed code, read again from the box
                            // when the response arrives.
                            intent.putExtra("userId", inviteCode.getText().toString().trim());//输入的邀请码
                            startActivity(intent);
                            // Finishing here removes this screen from the back stack, so pressing
                            // back in the details screen skips the lookup page.
                            finish();
                        }
                    }
                    @Override
                    public void onFailure(Call<InvitationCode> call, Throwable t) {
                        // The dialog is hidden before the alert, matching the success path.
                        hideZpDialog();
                        AlertUtil.alertNoNetwork();
                    }
                });
            }
        });
    }
}
