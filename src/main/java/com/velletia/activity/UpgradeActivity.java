/*
 * Celebration screen shown after a level-up, with a close image and a share image. The activity
 * handles both clicks itself. The close image finishes the screen. The share image captures a
 * screenshot of the current window and passes it to ShareUtils.updateShare, together with this
 * activity as both the Activity and the Context.
 */
package com.velletia.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.velletia.R;
import com.velletia.base.BaseActivity;
import com.velletia.umshare.ScreenShotUtils;
import com.velletia.umshare.ShareUtils;

/**
 * 恭喜你-升级成功
 */

public class UpgradeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Both fields point to this activity and are set in initView, so they are null until initView
     * has run.
     */
    private Context context;
    private Activity activity;
    private ImageView upgrade_btn;
    private ImageView share_delight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.upgrade_activity);
        initActionBar("恭喜你-升级成功");
        initView();
    }

    private void initView() {
        context = this;
        activity = this;
        upgrade_btn = (ImageView) findViewById(R.id.upgrade_btn);
        share_delight = (ImageView) findViewById(R.id.share_delights);

        upgrade_btn.setOnClickListener(this);
        share_delight.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.upgrade_btn://关闭当前页面
                finish();
                break;
            case R.id.share_delights:
                // The screenshot is taken at click time, so it captures what is on screen at that
                // moment.
                Bitmap bitmap = ScreenShotUtils.takeScreenShot(UpgradeActivity.this);
                ShareUtils.updateShare(activity, context, R.layout.upgrade_activity,bitmap);
                break;
        }
    }
}
