/*
 * Settings screen that shows the installed version name and the size of the image loader's disk
 * cache, and offers cache clearing, logout, feedback and an update check. onCreate inflates the
 * layout, lets initView bind the views and wire the click listeners (initView calls getData last),
 * and then starts loadCacheSizes. Cache clearing runs on a background AsyncTask only after the
 * user confirms in a PromptDialog. When it finishes, the progress dialog closes and loadCacheSizes
 * runs again, so the shown size follows the emptied cache.
 */
package com.velletia.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.cache.disc.DiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.velletia.R;
import com.velletia.base.BaseActivity;
import com.velletia.cache.JsonCache;
import com.velletia.loading.PromptDialog;
import com.velletia.utils.FileUtils;
import com.velletia.utils.PermissionUtils;
import com.velletia.utils.VersionUtils;
import com.velletia.utils.image.ImageLoaderUtils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 系统设置
 */

public class SystemSetActivity extends BaseActivity {
    private LinearLayout exit_login;
    private CheckBox wifi_checkBox;
    private TextView version;
    private LinearLayout softwareUpgrade , cleanCache ,feedback;
    private String verName;
    private TextView tvfileSize;//缓存文件的大小
    /**
     * Both fields are filled once in initView and are not refreshed if connectivity changes later.
     */
    private ConnectivityManager mWiFiManager;
    private NetworkInfo networkInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.systemset_activity);
        initActionBar("系统设置");
        initView();
        // Must run after initView, because it writes into tvfileSize, which is only bound there.
        loadCacheSizes();
    }

    @SuppressLint("WifiManagerLeak")
    private void initView() {
        tvfileSize = (TextView) findViewById(R.id.fileSize);
        version = (TextView) findViewById(R.id.versions);
        softwareUpgrade = (LinearLayout) findViewById(R.id.Software_upgrade);
        cleanCache = (LinearLayout) findViewById(R.id.cleanCache);
        exit_login = (LinearLayout) findViewById(R.id.exit_login);
        wifi_checkBox = (CheckBox) findViewById(R.id.wifi_checkBox);
        feedback = (LinearLayout) findViewById(R.id.feedback);
        mWiFiManager = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
        // getActiveNetworkInfo returns null when no network is active, so any reader of
        // networkInfo has to handle null.
        networkInfo = mWiFiManager.getActiveNetworkInfo();

        cleanCache.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog.newInstance(getFragmentManager(), new PromptDialog.DialogCallback() {
                    @Override
                    public void onButtonClicked() {
                        // The progress dialog is shown on the UI thread before the background work
                        // starts and is closed in onPostExecute.
                        showZpDialog("正在清空缓冲", 1);
                        new AsyncTask<Void, Void, Void>() {
                            @Override
                            protected Void doInBackground(Void... params) {
                                // Both caches are cleared on the worker thread because clearing
                                // them touches files on disk.
                                ImageLoaderUtils.getInstance().clearLoaderCache();
                                JsonCache.get(SystemSetActivity.this).clear();
                                return null;
                            }

                            @Override
                            protected void onPostExecute(Void aVoid) {
                                // onPostExecute runs on the UI thread, so the dialog and the size
                                // text can be updated here.
                                hideDialogWithStatus(true, "缓冲已清空");
                                // Recomputes the size so the label shows the cache after clearing
                                // rather than the value from before.
                                loadCacheSizes();
                            }
                        }.execute();
                    }
                }, "提示", "确定清除本地缓冲");
            }
        });

        exit_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PromptDialog.newInstance(getFragmentManager(), new PromptDialog.DialogCallback() {
                    @Override
                    public void onButtonClicked() {
                        // Logout only happens from the confirm button of the prompt; dismissing
                        // the prompt leaves the session alone.
                        logout();
                    }
                }, "温馨提示", "您确定要退出登录吗亲");

            }
        });

        feedback.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //意见反馈
                Intent intent = new Intent(SystemSetActivity.this , FeedBackActivity.class);
                startActivity(intent);
            }
        });
        // Runs last in initView, because it needs the version text view and the upgrade row to be
        // bound already.
        getData();
    }

    private void getData() {
        //获取当前版本号
        try {
            // Reads versionName for the fixed package name; if the lookup fails, the stack trace
            // is printed and the label keeps its layout text.
            verName = getPackageManager().getPackageInfo("com.velletia", 0).versionName;
            version.setText("版本: " + verName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        //软件升级
        softwareUpgrade.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The update check starts only when write access to external storage is already
                // held; otherwise the permission prompt is shown and no check is made.
                if(PermissionUtils.hasPermission(SystemSetActivity.this, "android.permission.WRITE_EXTERNAL_STORAGE")){
                    VersionUtils.checkUpdate(SystemSetActivity.this);
                } else {
                    PermissionUtils.showPopForPermission(SystemSetActivity.this);
                }
            }
        });
    }

    private void loadCacheSizes() {
        // Shows a loading placeholder while the size is computed off the UI thread.
        tvfileSize.setText(R.string.loading);
        new AsyncTask<Void, Void, String>() {
            @Override
            protected String doInBackground(Void... params) {
                // Only the image loader's disk cache directory is measured; JsonCache contents are
                // not included in the shown figure.
                DiskCache diskCache = ImageLoader.getInstance().getDiskCache();
                File directory = diskCache.getDirectory();
                float size = FileUtils.getDirSize(directory);
                // Converts bytes to megabytes by dividing twice by 1024, and "#.#" keeps at most
                // one decimal and drops a trailing zero. For example, 1,572,864 bytes gives 1.5
                // and shows "1.5 Mb", while 3,145,728 bytes gives 3.0 and shows "3 Mb".
                size = size / 1024 / 1024;
                DecimalFormat df = new DecimalFormat("#.#");
                return df.format(size) + " Mb";
            }

            @Override
            protected void onPostExecute(String s) {
                tvfileSize.setText(s);
            }
        }.execute();
    }

}
