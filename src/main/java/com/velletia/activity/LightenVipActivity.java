/*
 * Lets a user activate VIP either by entering a card number and key, which are posted as JSON and
 * whose returned errorCode decides what happens next, or by opening OrderPageActivity with a fixed
 * membership order. initView must run after setContentView so the field lookups find the inflated
 * views. onClick trims the inputs into cardId and secret_key, and getData then builds its request
 * from those fields. A second path posts a payment request and passes the parsed PayModel to
 * ITmainPayUtils.wechatPay, and a Handler turns payment result codes into a stored VIP level and a
 * toast.
 */
package com.velletia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velletia.R;
import com.velletia.activity.shopping.OrderPageActivity;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.bean.shopModel.PayModel;
import com.velletia.pay.PayResult;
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

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 点亮VIP
 */
public class LightenVipActivity extends BaseActivity implements View.OnClickListener {

    private EditText card_num;
    private EditText card_key;
    private Button light;
    /**
     * Hold the trimmed card number and key captured at click time; getData reads them rather than
     * the EditTexts.
     */
    private String cardId;
    private String secret_key;
    /**
     * Optional third field: never validated, sent trimmed and possibly as an empty string.
     */
    private EditText card_pId;
    private LinearLayout weiXinPay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lightenvip_activity);
        initActionBar("点亮方式");
        initView();
    }

    private void initView() {
        card_num = (EditText) findViewById(R.id.card_number);
        card_key = (EditText) findViewById(R.id.card_keys);
        card_pId = (EditText) findViewById(R.id.card_pIds);
        light = (Button) findViewById(R.id.lighten);
        weiXinPay = (LinearLayout) findViewById(R.id.weiXinPay);
        // The button and the layout share this activity's onClick, which dispatches on the view
        // id.
        light.setOnClickListener(this);
        weiXinPay.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.lighten:
                // Trimming makes input of only spaces count as empty; the number is checked before
                // the key, so at most one toast is shown and no request is sent.
                cardId = card_num.getText().toString().trim();
                secret_key = card_key.getText().toString().trim();
                if (TextUtils.isEmpty(cardId)) {
                    showToast("卡号不能为空");
                } else if (TextUtils.isEmpty(secret_key)) {
                    showToast("秘钥不能为空");
                } else {
                    getData();
                }
                break;
            case R.id.weiXinPay:
                weixinOrder();
                break;
        }
    }

    /**
     * 打开会员订单页
     */

    private void weixinOrder() {
        // Fixed order extras: type 3, commodityId 0, the price as the string "500" and an empty
        // cover; OrderPageActivity decides how they are used.
        Intent intent = new Intent(this, OrderPageActivity.class);
        intent.putExtra("type", 3);
        intent.putExtra("commodityId", 0);
        intent.putExtra("name", "悦读书屋会员");
        intent.putExtra("cover", "");
        intent.putExtra("price", "500");
        startActivity(intent);
    }

    private void weixinPay() {
        // Both callbacks below call hideLoading to clear this loading state.
        popLoading();
        JSONObject object = new JSONObject();
        try {
            object.put("userId", BookClubApplication.getInstance().getUserID());
            object.put("payType", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String wx = JsonParseUtils.GsonUtilsHolder.gson.toJson(object);
        RequestBody wxBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), wx);

        RestApiService wxService = ServiceGenerator.createAService(RestApiService.class);
        Call<ResponseBody> wxCall = wxService.postPayforVip(wxBody);
        wxCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoading();
                // Retrofit gives a null body for a non-success response; in that case only the
                // loading state is cleared and no alert is shown.
                if (response.body() != null) {
                    try {
                        String result = response.body().string();
                        PayModel payBean = JsonParseUtils.GsonUtilsHolder.gson.fromJson(result, PayModel.class);
                        ITmainPayUtils.wechatPay(LightenVipActivity.this, payBean);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideLoading();
                AlertUtil.alertNoNetwork();
            }
        });
    }

    private void getData() {

        // Gson writes this map as a flat JSON object with four string fields, with userId taken
        // from the application singleton.
        HashMap<String, String> json = new HashMap<>();
        json.put("userId", BookClubApplication.getInstance().getUserID());
        json.put("num", cardId);
        json.put("key", secret_key);
        json.put("pId", card_pId.getText().toString().trim());
        String strEntity = JsonParseUtils.GsonUtilsHolder.gson.toJson(json);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strEntity);
        RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        Call<ResponseBody> call = service.postBecameaVip(body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideLoading();
                // A null body, an unreadable body, or JSON without errorCode (getString throws)
                // all end in the same no-network alert.
                if (response.body() == null) {
                    AlertUtil.alertNoNetwork();
                } else {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string());
                        String errorCode = jsonObject.getString("errorCode");
                        // For example, {"errorCode":"0"} stores VIP level 1 and opens
                        // UpgradeActivity; "1006" and "3001" each show their own toast; any other
                        // code gives no feedback.
                        if ("0".equals(errorCode)) {
                            BookClubApplication.getInstance().setVipLv(1);
                            startActivity(new Intent(LightenVipActivity.this, UpgradeActivity.class));
                        }
                        if ("1006".equals(errorCode)) {
                            showToast("无效的秘钥");
                        }
                        if ("3001".equals(errorCode)) {
                            showToast("已经是VIP了");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        AlertUtil.alertNoNetwork();
                    } catch (JSONException e) {
                        e.printStackTrace();
                        AlertUtil.alertNoNetwork();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideLoading();
                AlertUtil.alertNoNetwork();
            }
        });
    }

    /**
     * Built with the no-argument constructor, so it binds to the looper of the thread creating the
     * activity; what 1 expects msg.obj to be the raw payment result string that PayResult parses.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    PayResult payResult = new PayResult((String) msg.obj);
                    String resultStatus = payResult.getResultStatus();

                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Only the local level is set here; no request is made to the server.
                        BookClubApplication.getInstance().setVipLv(1);
                        showToast("已经成为VIP了");
                    } else {
                        // “8000”代表支付结果还在等待确认
                        if (TextUtils.equals(resultStatus, "8000")) {
                            showToast("支付结果确认中");

                        } else {
                            // 其他值判断为支付失败
                            showToast("支付失败");
                        }
                    }
                    break;

                // Other message codes are ignored.
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
         /*umeng*/
        super.onResume();
        // Start and end use the same page name so MobclickAgent can pair them across onResume and
        // onPause.
        MobclickAgent.onPageStart("SplashScreen");
        MobclickAgent.onResume(this);

    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("SplashScreen");
        MobclickAgent.onPause(this);
    }

    /**
     * Called from Retrofit callbacks and the Handler; on Android, Retrofit delivers callbacks on
     * the main thread, so the Toast can be shown directly.
     */
    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

}
