/*
 * Version helpers: one starts an update-check service, one reads the installed version name, and
 * one builds a short device summary. checkUpdate makes sure the download folder exists, then
 * builds version-check parameters pointing at the server's update endpoint with a custom download
 * activity. It hands these parameters to VersionService through the intent extras. A separate
 * static field holds a version name that callers set and read, apart from the one read from the
 * package manager.
 */
package com.velletia.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.allenliu.versionchecklib.core.VersionParams;
import com.allenliu.versionchecklib.core.http.HttpRequestMethod;
import com.velletia.activity.VersionActivity;
import com.velletia.server.UrisServerDefine;
import com.velletia.service.VersionService;

import java.io.File;

/**
 * 版本更新
 */

public class VersionUtils {

    public static final void checkUpdate(Activity activity) {
        File file = new File(Constants.VERSION.FILE_PATH);
        // mkdirs also creates any missing parent folders, so the download path exists before the
        // service writes into it.
        if (!file.exists()) {
            file.mkdirs();
        }
        VersionParams versionParams = new VersionParams.Builder()
                .setRequestUrl(UrisServerDefine.API_BASE_URL_A + "books/update")
                .setRequestMethod(HttpRequestMethod.GET)
                .setCustomDownloadActivityClass(VersionActivity.class)
                .setDownloadAPKPath(Constants.VERSION.FILE_PATH).build();
        Intent intent=new Intent(activity,VersionService.class);
        // The service receives the whole parameter object under this extra key.
        intent.putExtra("VERSION_PARAMS_KEY",versionParams);
        activity.startService(intent);
    }

    public static String getVersionName(Context context) {
        String versionName = "";
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            versionName = pi.versionName;
            // A null or empty name returns "", and a failed lookup also returns "" because
            // versionName starts empty.
            if (versionName == null || versionName.length() <= 0) {
                return "";
            }
        } catch (Exception e) {

        }
        return versionName;
    }

    private static String versionName;

    public static String getVersionName() {
        return versionName;
    }

    public static void setVersionName(String versionName) {
        VersionUtils.versionName = versionName;
    }

    public static String getPhoneInfo(Context context) {
        StringBuilder sb = new StringBuilder();
        PackageManager pm = context.getPackageManager();
        PackageInfo packinfo = null;
        try {
            packinfo = pm.getPackageInfo(context.getPackageName(), 0);
            // Gives "versionName,sdkInt,brand-model", for example "2.1,28,brand-model"; if the
            // package lookup throws, nothing has been appended yet and "" is returned.
            sb.append(packinfo.versionName + ",");
            sb.append(Build.VERSION.SDK_INT + ",");
            sb.append(Build.BRAND + "-" + Build.MODEL);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

}
