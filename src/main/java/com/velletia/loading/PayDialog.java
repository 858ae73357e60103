/*
 * Shows a title-less dialog with WeChat and cancel choices. Either click dismisses it, and only
 * WeChat starts weixinPay. That posts the user id with payType 1 through postPayforVip, parses the
 * reply body into PayModel and passes it with the activity to ITmainPayUtils.wechatPay. The dialog
 * neither waits for nor sees the payment result.
 */
package com.velletia.loading;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;

import com.velletia.R;
import com.velletia.application.BookClubApplication;
import com.velletia.bean.shopModel.PayModel;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;
import com.velletia.utils.ITmainPayUtils;
import com.velletia.utils.JsonParseUtils;

import java.io.IOException;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 待支付订单的支付弹窗：微信支付向服务端下单，拿到的参数交给微信，支付结果由微信回调
 */
public class PayDialog extends Dialog implements View.OnClickListener {

    private Activity activity;

    public PayDialog(Activity activity) {
        super(activity);
        this.activity = activity;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.pay_dialog);
        findViewById(R.id.pay_weixin).setOnClickListener(this);
        findViewById(R.id.pay_cancel).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dismissed first, so the request runs after the dialog is gone and its callback touches
        // only the activity.
        dismiss();
        if (v.getId() == R.id.pay_weixin) {
            weixinPay();
        }
    }

    private void weixinPay() {
        HashMap<String, Object> paramsMap = new HashMap<>();
        paramsMap.put("userId", BookClubApplication.getInstance().getUserID());
        // The map holds Object values so payType serializes as the number 1, for example
        // {"userId":"42","payType":1}.
        paramsMap.put("payType", 1);
        String wx = JsonParseUtils.GsonUtilsHolder.gson.toJson(paramsMap);
        RequestBody wxBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), wx);
        RestApiService wxService = ServiceGenerator.createAService(RestApiService.class);
        wxService.postPayforVip(wxBody).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // The body is parsed whenever it is present. A read error is only logged, and then
                // no payment starts.
                if (response.body() != null) {
                    try {
                        String result = response.body().string();
                        PayModel payBean = JsonParseUtils.GsonUtilsHolder.gson.fromJson(result, PayModel.class);
                        ITmainPayUtils.wechatPay(activity, payBean);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                AlertUtil.alertNoNetwork();
            }
        });
    }
}
