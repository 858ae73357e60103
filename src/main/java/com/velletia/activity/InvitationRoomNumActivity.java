/*
 * Entry screen for joining a reading by invitation code; it can also be reached from a link that
 * carries the code. onCreate first runs webWakeApp, which sends a user who is not logged in to
 * LauncherActivity and a VIP to InvitationReadingActivity; otherwise it reads the code from the
 * link. initView then prefills the code field, and initData loads up to two pending invitations
 * for display. Pressing the enter button checks the field, posts the code with the user id, and on
 * errorCode 0 opens BookshelfShopActivity for the returned book.
 */
package com.velletia.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velletia.R;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.bean.NotVIPInvitationBean;
import com.velletia.loading.PromptDialog;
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

public class InvitationRoomNumActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout back;
    private Button buttonEnter;
    private EditText editText;
    private TextView textView1, textView2, title;
    private View view;
    /**
     * Code taken from the "inviCode" query parameter of the launching link; it stays null when the
     * screen opens without one, which leaves the field empty.
     */
    private String inviCode;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_room_num);
        initActionBar("读书邀请");
        webWakeApp();
        initView();
        initData();
    }

    private void webWakeApp() {
        // A user counts as logged in only when both the name and user id are non-empty.
        if (TextUtils.isEmpty(BookClubApplication.getInstance().getName()) || TextUtils.isEmpty(BookClubApplication.getInstance().getUserID())) {//没有登录app
            // finish does not end onCreate, so initView and initData still run once after the
            // redirect has been started.
            Intent intent = new Intent(this,LauncherActivity.class);
            startActivity(intent);
            finish();
        } else {
            // Only a VIP level of exactly 1 counts as VIP here; any other level reaches the
            // code-entry path.
            if (BookClubApplication.getInstance().getVipLv() == 1) {//加了VIP
                Intent intent = new Intent(this,InvitationReadingActivity.class);
                startActivity(intent);
                finish();
            } else {//没加VIP
                Intent intent = getIntent();
                if(intent != null)
                {
                    // For a link ending in ?inviCode=ABC, getQueryParameter returns "ABC". A link
                    // without that parameter gives null, and inviCode keeps its previous value.
                    Uri uri = intent.getData();
                    if(uri != null)
                    {
                        String code = uri.getQueryParameter("inviCode");
                        if(code != null)
                        {
                            inviCode = code;
                        }
                    }
                }

            }
        }
    }

    private void initView() {
        back = (LinearLayout) findViewById(R.id.back);
        editText = (EditText) findViewById(R.id.roomNumber);
        // Runs after webWakeApp, so a code taken from the link is already known and appears in the
        // field.
        if (!TextUtils.isEmpty(inviCode)) {
            editText.setText(inviCode);
        }
        buttonEnter = (Button) findViewById(R.id.login);
        textView1 = (TextView) findViewById(R.id.tv1);
        textView2 = (TextView) findViewById(R.id.tv2);
        title = (TextView) findViewById(R.id.title);
        view = findViewById(R.id.empty_line);


        //添加监听
        back.setOnClickListener(this);
        buttonEnter.setOnClickListener(this);
    }


    private void initData() {
        // This is the same request the non-VIP invitation screen makes; the dialog is hidden in
        // both callbacks.
        showZpDialog("加载中...", 2);
        RestApiService service = ServiceGenerator
                .createAService(RestApiService.class);
        Call<ResponseBody> notVipReadinvItation = service.getNotVipReadinvItation(BookClubApplication.getInstance()
                .getUserID());
        notVipReadinvItation.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideZpDialog();
                // A failed status or an empty body leaves the title and invitation lines hidden.
                if (response.isSuccessful() && response.body() != null) {
                    try {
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
        if (book.getErrorCode() == 0) {
            // Only one or two entries are displayed: one entry fills the first line, and two fill
            // both. Three or more fall to the default branch, which leaves every line hidden.
            if (!book.getBody().isEmpty()) {
                int num = book.getBody().size();
                switch (num) {
                    case 0:
                        view.setVisibility(View.GONE);
                        break;
                    case 1: {
                        title.setVisibility(View.VISIBLE);
                        String bookName = book.getBody().get(0).getBookTitle();
                        String friendName = book.getBody().get(0).getNickName();
                        // For example, title X from nickname Y gives "1、《X》来自Y的邀请", and the title
                        // becomes visible along with the line.
                        textView1.setText("1、《" + bookName + "》来自" + friendName + "的邀请");
                        textView1.setVisibility(View.VISIBLE);
                        break;
                    }
                    case 2:
                        title.setVisibility(View.VISIBLE);
                        String bookName1 = book.getBody().get(0).getBookTitle();
                        String friendName1 = book.getBody().get(0).getNickName();
                        textView1.setText("1、《" + bookName1 + "》来自" + friendName1 + "的邀请");
                        textView1.setVisibility(View.VISIBLE);
                        String bookName2 = book.getBody().get(1).getBookTitle();
                        String friendName2 = book.getBody().get(1).getNickName();
                        textView2.setText("2、《" + bookName2 + "》来自" + friendName2 + "的邀请");
                        textView2.setVisibility(View.VISIBLE);
                        break;
                    default:
                        break;
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.login:
                // getRoomId shows its own prompt and returns null when the field is blank, so no
                // request is sent in that case.
                String str = getRoomId();
                if (str == null || str == "") {
                    return;
                } else {
                    httpPostandGetBookid(str);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 获取房间号
     */
    private String getRoomId() {
        // Because the text is trimmed, a field holding only spaces counts as empty and triggers
        // the prompt.
        String text = (editText.getText().toString().trim());
        if ("".equals(text) || text.isEmpty()) {
            PromptDialog.alert(getFragmentManager(), new PromptDialog.DialogCallback() {
                @Override
                public void onButtonClicked() {

                }
            }, "提示", "请输入邀请码!");
            return null;
        }
        return text;
    }


    private void httpPostandGetBookid(String str) {
        RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        Gson gson = new Gson();
        // Gson writes the map as a flat JSON object with the two keys userId and code, holding the
        // current user id and the entered text.
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", BookClubApplication.getInstance().getUserID());
        paramsMap.put("code", str);
        String strEntity = gson.toJson(paramsMap);
        // The JSON is sent as the raw request body with a UTF-8 JSON media type, not as form
        // fields.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strEntity);
        Call<ResponseBody> responseBodyCall = service.postInvitationcode(body);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                // Any non-2xx status or an empty body is reported to the user as an invalid or
                // expired code.
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String result = response.body().string();
                        parseJson(result);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } else {
                    PromptDialog.alert(getFragmentManager(), new PromptDialog.DialogCallback() {
                        @Override
                        public void onButtonClicked() {

                        }
                    }, "提示", "邀请码无效或者已过期!");
                }

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // A transport failure shows the no-network alert instead of the invalid-code
                // prompt.
                hideZpDialog();
                AlertUtil.alertNoNetwork();
            }
        });
    }

    private void parseJson(String result) {
        try {
            JSONObject json = new JSONObject(result);
            // getInt throws JSONException when errorCode is missing or not a number. That
            // exception, like a missing body.bookId, is only printed, and no prompt appears.
            int errorCode = json.getInt("errorCode");
            Log.i("TAG", "errorCode " + errorCode);
            if (errorCode == 0) {
                int bookId = json.getJSONObject("body").getInt("bookId");
                // The book id is read from body.bookId and passed under "id", with "fromCode" set
                // to true. This screen stays on the back stack under the opened book.
                Intent intent = new Intent(this, BookshelfShopActivity.class);
                intent.putExtra("id", bookId);
                intent.putExtra("fromCode", true);
                startActivity(intent);
            } else {
                // Any non-zero errorCode gets the same invalid-or-expired prompt as an HTTP error.
                PromptDialog.alert(getFragmentManager(), new PromptDialog.DialogCallback() {
                    @Override
                    public void onButtonClicked() {

                    }
                }, "提示", "邀请码无效或者已过期!");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
