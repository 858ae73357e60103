/*
 * Shows either a rotating system sync icon or a progress bar, with an optional message. It can
 * switch to a success or failure icon that stays for one second and then dismisses the dialog.
 * getInstance caches one HUD per context. A single handler with one dismiss runnable runs the
 * timed close. show, a new status and dismiss each cancel any pending close first, so an earlier
 * timer never cuts a later call short.
 */
package com.velletia.loading;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.velletia.R;

/**
 * 加载提示框：转圈加文字，结束时可短暂显示成功/失败再关闭
 */
public class ZProgressHUD extends Dialog {
    /** 旋转图标 */
    private static final int GEAR_ROTATE = 1;
    /** 圆形进度条 */
    private static final int SIMPLE_ROUND_SPINNER = 2;

    /**
     * Milliseconds the success or failure icon stays before the dialog closes.
     */
    private static final int STATUS_SHOW_TIME = 1000;

    private static ZProgressHUD instance;

    private final Context owner;
    private final Handler handler = new Handler();
    private final ProgressBar spinner;
    private final ImageView image;
    private final TextView message;
    private int spinnerType = SIMPLE_ROUND_SPINNER;

    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    public ZProgressHUD(Context context) {
        super(context, R.style.ProgressHUD);
        owner = context;
        setContentView(R.layout.dialog_progress_hud);
        setCanceledOnTouchOutside(false);
        spinner = (ProgressBar) findViewById(R.id.hud_spinner);
        image = (ImageView) findViewById(R.id.hud_image);
        message = (TextView) findViewById(R.id.hud_message);
    }

    /**
     * 同一个界面反复调用得到同一个提示框
     */
    public static ZProgressHUD getInstance(Context context) {
        // The cached HUD is reused only while the same context asks. For example, screen A, then
        // B, then A again builds three HUDs, because each switch replaces the cached one.
        if (instance == null || instance.owner != context) {
            instance = new ZProgressHUD(context);
        }
        return instance;
    }

    public void setMessage(String text) {
        message.setText(text);
        message.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }

    /**
     * Takes effect on the next show. GEAR_ROTATE selects the spinning icon, and any other value
     * selects the progress bar.
     */
    public void setSpinnerType(int type) {
        spinnerType = type;
    }

    @Override
    public void show() {
        handler.removeCallbacks(dismissRunnable);
        // Clears an animation left over from an earlier show, so a status icon is never still
        // spinning.
        image.clearAnimation();
        if (spinnerType == GEAR_ROTATE) {
            spinner.setVisibility(View.GONE);
            image.setVisibility(View.VISIBLE);
            image.setImageResource(android.R.drawable.ic_popup_sync);
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            rotate.setDuration(1000);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            image.startAnimation(rotate);
        } else {
            image.setVisibility(View.GONE);
            spinner.setVisibility(View.VISIBLE);
        }
        super.show();
    }

    public void dismissWithSuccess(String text) {
        showStatus(R.mipmap.hud_success, text);
    }

    public void dismissWithFailure(String text) {
        showStatus(R.mipmap.hud_failure, text);
    }

    private void showStatus(int iconRes, String text) {
        // Shows the HUD first if it is hidden, so a status can be reported without a prior show.
        // The spinner setup from show is then overwritten by the lines below.
        if (!isShowing()) {
            show();
        }
        image.clearAnimation();
        spinner.setVisibility(View.GONE);
        image.setVisibility(View.VISIBLE);
        image.setImageResource(iconRes);
        setMessage(text);
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, STATUS_SHOW_TIME);
    }

    @Override
    public void dismiss() {
        handler.removeCallbacks(dismissRunnable);
        super.dismiss();
    }
}
