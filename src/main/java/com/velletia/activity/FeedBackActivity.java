/*
 * Collects a feedback text and posts it, with the current user's id, as a JSON body through
 * RestApiService.postFeedback. onCreate wires the submit button to check the trimmed text, and
 * postFeedback shows a progress dialog, sends the request asynchronously and closes the dialog in
 * both callbacks. A successful reply with a body toasts thanks and finishes the activity; a
 * network failure shows the no-network alert.
 */
package com.velletia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.google.gson.Gson;
import com.velletia.R;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;

import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 意见反馈
 */
public class FeedBackActivity extends BaseActivity {

    private EditText feedback_content;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_activity);
        initActionBar("意见反馈");
        initSubmitButton("提交");
        feedback_content = (EditText) findViewById(R.id.feedback_content);
        setSubmitListener().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Trimming first means input made only of spaces counts as empty and is never
                // sent.
                String content = feedback_content.getText().toString().trim();
                if (TextUtils.isEmpty(content)) {
                    AlertUtil.toastText("请输入反馈内容");
                } else {
                    postFeedback(content);
                }
            }
        });
    }

    private void postFeedback(String content) {
        // Each callback below hides this dialog again, on success and on failure alike.
        showZpDialog("提交中...", 2);
        RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        HashMap<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", BookClubApplication.getInstance().getUserID());
        paramsMap.put("content", content);
        // Gson turns the map into a flat JSON object, e.g. userId "12" and content "hi" give
        // {"userId":"12","content":"hi"}; being a HashMap, key order is not fixed.
        String strEntity = new Gson().toJson(paramsMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strEntity);
        service.postFeedback(body).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideZpDialog();
                // A non-successful status or an empty body only closes the dialog, so the typed
                // text stays on screen for another try.
                if (response.isSuccessful() && response.body() != null) {
                    AlertUtil.toastText("提交成功，感谢您的反馈");
                    finish();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideZpDialog();
                AlertUtil.alertNoNetwork();
            }
        });
    }
}
