/*
 * Keeps a two-state flag between back presses. The first press sets it, shows the reminder toast
 * and schedules a reset two seconds later. A press while the flag is set cancels that reset and
 * the toast, then asks AppManager to finish all activities. The host activity has to forward its
 * onKeyDown here and return the result.
 */
package com.velletia.helper;

import android.app.Activity;
import android.os.Handler;
import android.view.KeyEvent;
import android.widget.Toast;

/**
 * 双击返回键退出程序：第一次按下提示，2秒内再按一次关闭所有界面
 */
public class DoubleClickExitHelper {
    /**
     * Milliseconds the flag stays set after the first press.
     */
    private static final int EXIT_INTERVAL = 2000;

    private final Activity mActivity;
    private final Handler mHandler = new Handler();
    private boolean isOnKeyBacking;
    private Toast mBackToast;

    private final Runnable onBackTimeRunnable = new Runnable() {
        @Override
        public void run() {
            isOnKeyBacking = false;
            if (mBackToast != null) {
                mBackToast.cancel();
            }
        }
    };

    public DoubleClickExitHelper(Activity activity) {
        mActivity = activity;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (isOnKeyBacking) {
            mHandler.removeCallbacks(onBackTimeRunnable);
            if (mBackToast != null) {
                mBackToast.cancel();
            }
            isOnKeyBacking = false;
            AppManager.getAppManager().finishAllActivity();
        } else {
            isOnKeyBacking = true;
            if (mBackToast == null) {
                mBackToast = Toast.makeText(mActivity, "再按一次退出程序", Toast.LENGTH_SHORT);
            }
            mBackToast.show();
            mHandler.postDelayed(onBackTimeRunnable, EXIT_INTERVAL);
        }
        // Every back press is reported as handled, so a caller that returns this value keeps the
        // default back handling from running.
        return true;
    }
}
