/*
 * On confirm, the user id and the code owner's id are posted as JSON. The dialog stays open until
 * the server answers with errorCode "0". It then stores the new superior id in the application
 * object, sends two broadcasts and closes. Any other answer shows a failure toast, and a network
 * failure shows the no-network alert.
 */
package com.velletia.loading;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velletia.R;
import com.velletia.activity.InvitationCodeDetails;
import com.velletia.activity.PersonalSetActivity;
import com.velletia.application.BookClubApplication;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;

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

/**
 * 绑定上级: confirms making the owner of the code (userId) the user's superior
 */
public class InvitationDialog extends Dialog {
    /**
     * Id of the code's owner. It is sent as pId and later parsed with Integer.parseInt, so it must
     * hold a decimal integer.
     */
    private String userId;
    /**
     * Only shown in the message and passed on in a broadcast; the request body does not contain
     * it.
     */
    private String invitationCode;

    public InvitationDialog(Context context, String userId, String invitationCode) {
        super(context);
        this.userId = userId;
        this.invitationCode = invitationCode;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView, because window features cannot be requested once
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.invitation_dialog);
        TextView message = (TextView) findViewById(R.id.invitation_message);
        message.setText("确定绑定邀请码 " + invitationCode + " 的用户为您的上级吗？绑定后不能修改。");
        Button cancel = (Button) findViewById(R.id.invitation_cancel);
        Button confirm = (Button) findViewById(R.id.invitation_confirm);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bindSuperior();
            }
        });
    }

    // 同扫码绑定(ResultActivity): POST expansions/ambassadors {pId, userId}
    private void bindSuperior() {
        RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        Gson gson = new Gson();
        HashMap<String, String> paramsMap = new HashMap<>();
        // For example, code owner 15 and user 42 give {"pId":"15","userId":"42"}, with both values
        // as JSON strings.
        paramsMap.put("pId", userId);
        paramsMap.put("userId", BookClubApplication.getInstance().getUserID());
        String strEntity = gson.toJson(paramsMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strEntity);
        Call<ResponseBody> call = service.postPopularize(body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        // The response body can be read only once. A missing errorCode key raises
                        // JSONException, which is caught below.
                        String errorCode = new JSONObject(response.body().string()).getString("errorCode");
                        if ("0".equals(errorCode)) {
                            // The local superior id changes only after the server has accepted the
                            // binding.
                            BookClubApplication.getInstance().setpId(Integer.parseInt(userId));
                            // The first broadcast uses the action
                            // PersonalSetActivity.INVITATIONCODE and carries the code under
                            // "invitationCode". The second, with InvitationCodeDetails.INVITE,
                            // carries no extras.
                            Intent invites = new Intent(PersonalSetActivity.INVITATIONCODE);
                            invites.putExtra("invitationCode", invitationCode);
                            getContext().sendBroadcast(invites);
                            getContext().sendBroadcast(new Intent(InvitationCodeDetails.INVITE));
                            dismiss();
                        } else {
                            AlertUtil.toastText("绑定失败");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    AlertUtil.toastText("绑定失败");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AlertUtil.alertNoNetwork();
            }
        });
    }
}
