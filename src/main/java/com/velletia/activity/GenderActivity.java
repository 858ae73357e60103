/*
 * Lets the user pick one of two sex options and hands the choice back to the calling screen.
 * onCreate reads the current value from the "sex" extra, and initView shows the matching check
 * mark and wires both rows to onClick. Each click updates the application-wide value, returns the
 * choice through setResult and closes the screen.
 */
package com.velletia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.velletia.R;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;

/**
 * 更改性别
 *
 */
public class GenderActivity extends BaseActivity implements View.OnClickListener {
    private String sex;
    private Intent intent;
    private CheckBox man_select;
    private CheckBox girl_select;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gender_activity);
        initActionBar("更改性别");
        intent = getIntent();
        // getExtras() must be non-null here, so callers have to start this screen with a "sex"
        // extra. Only the string "1" marks the first option as current; any other value, or a
        // missing key, selects the second.
        sex = intent.getExtras().getString("sex");
        initView();
    }

    private void initView() {
        LinearLayout man= (LinearLayout) findViewById(R.id.man);
        LinearLayout girl= (LinearLayout) findViewById(R.id.girl);
        man_select= (CheckBox) findViewById(R.id.man_select);
        girl_select= (CheckBox) findViewById(R.id.girl_select);
        // Only the check box for the current value is made visible at start; the click handlers
        // below then swap the marks.
        if ("1".equals(sex)) {
            man_select.setVisibility(View.VISIBLE);
        } else {
            man_select.setVisibility(View.GONE);
            girl_select.setVisibility(View.VISIBLE);
        }
        man.setOnClickListener(this);
        girl.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.man://男
                man_select.setVisibility(View.VISIBLE);
                girl_select.setVisibility(View.GONE);
                // The result carries both a display label under "sex" and a numeric id under
                // "sexId"; the caller receives it with RESULT_OK.
                Intent it=new Intent();
                it.putExtra("sex", "男");
                it.putExtra("sexId",1);
                // The application object is updated before finish, so other screens can read the
                // new choice without waiting for the caller to handle the result.
                BookClubApplication.getInstance().setSex(1);
                setResult(RESULT_OK,it);
                finish();
                break;
            case R.id.girl://女
                girl_select.setVisibility(View.VISIBLE);
                man_select.setVisibility(View.GONE);
                Intent its=new Intent();
                its.putExtra("sex", "女");
                its.putExtra("sexId",0);
                BookClubApplication.getInstance().setSex(2);
                setResult(RESULT_OK,its);
                finish();
                break;
            default:
                break;
        }
    }
}
