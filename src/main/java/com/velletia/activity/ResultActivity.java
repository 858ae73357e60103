/*
 * Confirms binding the current user to a referrer found by a scan. The referrer's nickname, id and
 * avatar arrive as Intent extras and are shown beside the user's own name, avatar and invitation
 * code from the application singleton. The confirm button posts pId and userId as JSON. When the
 * server answers errorCode "0", the new pId is stored, a RICHSCAN broadcast makes
 * PersonalSetActivity reload, and this screen closes.
 */
package com.velletia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velletia.R;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;
import com.velletia.utils.image.ImageLoaderUtils;
import com.velletia.view.CircleImageView;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ResultActivity extends BaseActivity {
    private CircleImageView superior_head,head_image;
    private TextView sup_nickname, sup_code, nickName, invitation;
    private Button richScan_confirm;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        initActionBar("绑定");
        initView();
        getData();
    }

    private void getData() {

    }

    private void initView() {
        superior_head = (CircleImageView) findViewById(R.id.superior_heads);
        sup_nickname = (TextView) findViewById(R.id.sup_nickName);
        sup_code = (TextView) findViewById(R.id.sup_codes);
        nickName = (TextView) findViewById(R.id.nickNames);
        richScan_confirm = (Button) findViewById(R.id.richScan_confirm);
        head_image = (CircleImageView) findViewById(R.id.head_images);
        invitation = (TextView) findViewById(R.id.invitation_code);
        sup_nickname.setText(getIntent().getStringExtra("nickName"));
        // Defaults to 0 when the extra is absent. It is final so the click callback below can
        // capture it.
        final int id = getIntent().getIntExtra("id",0);
        sup_code.setText(""+id);
        ImageLoaderUtils.getInstance().displayImage(getIntent().getStringExtra("avatar"),superior_head, R.mipmap.default_avatar);
        nickName.setText(BookClubApplication.getInstance().getName());
        ImageLoaderUtils.getInstance().displayImage(BookClubApplication.getInstance().getUserHeader(),head_image, R.mipmap.default_avatar);
        invitation.setText(BookClubApplication.getInstance().getInvitationCode());
        richScan_confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showZpDialog("加载中...", 2);
                final RestApiService service = ServiceGenerator.createAService(RestApiService.class);
                Gson gson = new Gson();
                // Serialises to a JSON object with string fields, for example pId "17" and the
                // userId from the singleton.
                HashMap<String, String> paramsMap = new HashMap<>();
                paramsMap.put("pId", "" + id);
                paramsMap.put("userId", BookClubApplication.getInstance().getUserID());
                String strEntity = gson.toJson(paramsMap);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strEntity);
                Call<ResponseBody> responseBodyCall = service.postPopularize(body);
                responseBodyCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // The dialog is hidden before parsing, so it closes whether or not the
                        // body is valid JSON.
                        if (response.isSuccessful() && response.body() != null) {
                            hideZpDialog();
                            try {
                                String result = response.body().string();
                                // getString throws JSONException when errorCode is missing. That
                                // exception and any IOException from reading the body are printed,
                                // and the screen stays open.
                                String errorCode = new JSONObject(result).getString("errorCode");
                                if ("0".equals(errorCode)) {
                                    // pId is stored before broadcasting, so getData in the
                                    // receiver already sees the new value.
                                    BookClubApplication.getInstance().setpId(id);
                                Intent intent = new Intent(PersonalSetActivity.RICHSCAN);
                                sendBroadcast(intent);
                                    finish();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        } else {
                            hideZpDialog();
                            AlertUtil.alertNoNetwork();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        hideZpDialog();
                        AlertUtil.alertNoNetwork();
                    }
                });
            }
        });

    }
}
