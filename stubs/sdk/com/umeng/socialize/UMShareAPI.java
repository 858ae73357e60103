// Stand-in for the UMeng share SDK (not served by any registry). Sign-in answers with the WeChat account named by the
// system property bookclub.wechat.account, "unionid,nickname,headimgurl,sex" (e.g. "wx-u1,小明,http://img/1.png,1");
// with no such property sign-in fails (onError).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.HashMap;
import java.util.Map;

public class UMShareAPI {

    private static final int ACTION_AUTHORIZE = 0;
    private static final int ACTION_GET_PROFILE = 2;
    private static final String[] ACCOUNT_KEYS = {"unionid", "nickname", "headimgurl", "sex"};
    private static UMShareAPI instance;

    public static UMShareAPI get(Context context) {
        if (instance == null) {
            instance = new UMShareAPI();
        }
        return instance;
    }

    public boolean isInstall(Activity activity, SHARE_MEDIA platform) {
        try {
            activity.getPackageManager().getPackageInfo(platform.getAppPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Answers at once from a system property, where UMeng opens the platform's app; only WEIXIN
     * can succeed here.
     */
    public void doOauthVerify(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_AUTHORIZE, listener);
    }

    public void getPlatformInfo(Activity activity, SHARE_MEDIA platform, UMAuthListener listener) {
        answer(platform, ACTION_GET_PROFILE, listener);
    }

    /**
     * Does nothing, unlike UMeng, where this call passes the platform app's result on to the
     * waiting listener.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    private void answer(SHARE_MEDIA platform, int action, UMAuthListener listener) {
        String account = platform == SHARE_MEDIA.WEIXIN ? System.getProperty("bookclub.wechat.account") : null;
        if (account == null || account.isEmpty()) {
            listener.onError(platform, action, new IllegalStateException("no " + platform + " account signed in"));
            return;
        }
        Map<String, String> data = new HashMap<>();
        String[] values = account.split(",", ACCOUNT_KEYS.length);
        for (int i = 0; i < values.length; i++) {
            data.put(ACCOUNT_KEYS[i], values[i]);
        }
        listener.onComplete(platform, action, data);
    }
}
