/*
 * Logs the user in with a phone number and an SMS code. The get-code button checks the number
 * format, requests a code and, on success, starts a 60-second countdown that locks the button.
 * Confirm posts the phone and code as JSON, and on HTTP 200 it resets the application-wide user
 * fields, fills them from the response and opens MainActivity. The countdown is cancelled in
 * onDestroy.
 */
package com.velletia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.Gson;
import com.velletia.MainActivity;
import com.velletia.R;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.bean.MobilePersonBean;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;
import com.velletia.utils.CheckUtil;
import com.velletia.view.ClearEditText;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BindPhoneNumberActivity extends BaseActivity {

    private ClearEditText phone_number;
    private Button btnGetCode;
    private EditText random_Code;
    private Button confirm;
    /**
     * Created only after a successful code request, so it stays null until then and onDestroy
     * checks for that.
     */
    private TimeCount time;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone_number);
        initActionBar("绑定手机号");
        initView();
    }

    private void initView() {
        phone_number = (ClearEditText) findViewById(R.id.userNameText);
        btnGetCode = (Button) findViewById(R.id.btnGetCode);
        random_Code = (EditText) findViewById(R.id.randomCodes);
        confirm = (Button) findViewById(R.id.confirm);

        btnGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String telephone = phone_number.getText().toString().trim();
                // The number format is validated only here. Confirm sends whatever the two fields
                // contain, without checking.
                if (!CheckUtil.isCellphone(telephone)) {
                    AlertUtil.toastText("请输入正确的手机号");
                } else {
                    registGetVercode();//获取验证码
                }
            }
        });

        //登录
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showZpDialog("加载中...", 2);
                RestApiService service = ServiceGenerator.createBService(RestApiService.class);
                Gson gson = new Gson();
                HashMap<String, String> paramsMap = new HashMap<>();

                String phone = phone_number.getText().toString().trim();
                String code = random_Code.getText().toString().trim();

                // The server expects the keys "phonenum" and "randomstr".
                paramsMap.put("phonenum", phone);
                paramsMap.put("randomstr", code);

                String strEntity = gson.toJson(paramsMap);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strEntity);

                Call<MobilePersonBean> call = service.postMobileLogin(body);
                call.enqueue(new Callback<MobilePersonBean>() {
                    @Override
                    public void onResponse(Call<MobilePersonBean> call, Response<MobilePersonBean> response) {
                        hideZpDialog();
                        // Any status other than 200 is reported as an invalid number or code. A
                        // 200 is passed on to initPersonData.
                        if (response.code() != 200) {
                            AlertUtil.toastText("无效的手机号或者验证码!");
                        } else {
                            initPersonData(response.body());
                        }
                    }

                    @Override
                    public void onFailure(Call<MobilePersonBean> call, Throwable t) {
                        hideZpDialog();
                        AlertUtil.alertNoNetwork();
                    }
                });

            }
        });
    }

    //清空缓存
    private void clearBookClubApplication() {
        // Every field is reset first, with flags at 0, sex at 1 and strings empty. Fields the
        // response does not supply (data, pId, agent) therefore do not keep a previous user's
        // values.
        BookClubApplication.getInstance().setIsLogin(0);
        BookClubApplication.getInstance().setVipLv(0);
        BookClubApplication.getInstance().setName("");
        BookClubApplication.getInstance().setSex(1);
        BookClubApplication.getInstance().setData("");
        BookClubApplication.getInstance().setInvitationCode("");
        BookClubApplication.getInstance().setTelephone("");
        BookClubApplication.getInstance().setUserHeader("");
        BookClubApplication.getInstance().setUserId("");
        BookClubApplication.getInstance().setpId(0);
        BookClubApplication.getInstance().setToKen("");
        BookClubApplication.getInstance().setAgent(0);

    }


    private void initPersonData(MobilePersonBean m) {
        //清空缓存数据
        clearBookClubApplication();
        // The login flag is set to 2 after clearing. clearBookClubApplication had set it to 0.
        BookClubApplication.getInstance().setIsLogin(2);
        // Integer.parseInt throws NumberFormatException if viplv is not a decimal integer, which
        // aborts the rest of this method.
        BookClubApplication.getInstance().setVipLv(Integer.parseInt(m.getViplv()));
        BookClubApplication.getInstance().setName(m.getNickname());
        // Only "男" maps to 1; any other value, including null, maps to 2.
        if ("男".equals(m.getSex())) {
            BookClubApplication.getInstance().setSex(1);
        } else {
            BookClubApplication.getInstance().setSex(2);
        }
        BookClubApplication.getInstance().setTelephone(m.getMobile());
        // The same server id is stored as both the invitation code and the user ID.
        BookClubApplication.getInstance().setInvitationCode(m.getId());
        BookClubApplication.getInstance().setUserHeader((String) m.getAvatar());
        BookClubApplication.getInstance().setUserId(m.getId());
        BookClubApplication.getInstance().setToKen(m.getToken());

        // This activity is not finished, so it stays on the back stack below MainActivity.
        startActivity(new Intent(this, MainActivity.class));
    }

    //手机获取验证码请求
    private void registGetVercode() {
        showZpDialog("获取验证码", 2);
        RestApiService service = ServiceGenerator.createBService(RestApiService.class);
        Call<ResponseBody> randomCode = service.getRandomCode(phone_number.getText().toString().trim());
        randomCode.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideZpDialog();
                // The timer starts only for a successful response with a body. Other responses
                // just hide the dialog and show nothing.
                if (response.isSuccessful() && response.body() != null) {
                    hideZpDialog();
                    //开启计时器
                    time = new TimeCount(60000, 1000);
                    time.start();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideZpDialog();
                AlertUtil.alertNoNetwork();
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (time != null) {
            // Cancelling stops onTick and onFinish from touching the button after the activity is
            // destroyed.
            time.cancel();
        }
        super.onDestroy();
    }

    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);

        }

        @Override
        public void onFinish() {
            // When the countdown ends, the label, clickability and normal background are restored
            // together.
            btnGetCode.setText("获取验证码");
            btnGetCode.setClickable(true);
            btnGetCode.setBackground(getResources().getDrawable(R.drawable.bg_commen_btn_selector));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // Each tick re-disables the button and sets the countdown background, so it stays
            // locked for the whole countdown.
            btnGetCode.setClickable(false);
            btnGetCode.setBackground(getResources().getDrawable(R.drawable.shape_get_vercode));
            btnGetCode.setText("重新获取(" + millisUntilFinished / 1000 + "S)");
        }
    }


}
