package com.velletia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.velletia.R;
import com.velletia.base.BaseActivity;

/**
 * Screen that hands a new nickname back to the activity that started it for a result.
 */
public class ChangeNickNameActivity extends BaseActivity {

    private EditText nickname;
    private LinearLayout button;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.change_nickname_activity);
        initActionBar("更改昵称");
        initSubmitButton("确认");
        initView();
    }

    private void initView() {
        nickname = (EditText) findViewById(R.id.nickname);
        button = (LinearLayout) findViewById(R.id.submitButton);
        // An empty or blank field keeps the screen open and moves focus back to it. Otherwise the trimmed
        // text goes back to the caller as "nickname" with RESULT_OK.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (nickname.getText().toString().trim().isEmpty()) {
                    nickname.requestFocus();
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("nickname", nickname.getText().toString().trim());
                    setResult(RESULT_OK, intent);
                    finish();
                }

            }
        });
    }
}
