// Stand-in for versionchecklib (not served by any registry): shows the update's title and message; "立即更新" downloads
// the APK into the download path and opens it for installing.
package com.allenliu.versionchecklib.core;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;

public class VersionDialogActivity extends Activity {

    public static final String DOWNLOAD_URL = "downloadUrl";
    public static final String TITLE = "title";
    public static final String TEXT = "text";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        new AlertDialog.Builder(this)
                .setTitle(getIntent().getStringExtra(TITLE))
                .setMessage(getIntent().getStringExtra(TEXT))
                .setPositiveButton("立即更新", (dialog, which) -> download())
                .setNegativeButton("以后再说", (dialog, which) -> finish())
                .setOnCancelListener(dialog -> finish())
                .show();
    }

    private void download() {
        String url = getIntent().getStringExtra(DOWNLOAD_URL);
        VersionParams params = getIntent().getParcelableExtra(AVersionService.VERSION_PARAMS_KEY);
        File apk = new File(params.getDownloadAPKPath(), url.substring(url.lastIndexOf('/') + 1));
        ProgressDialog progress = ProgressDialog.show(this, null, "正在下载...");
        new Thread(() -> {
            boolean done;
            try (InputStream in = new URL(url).openStream(); OutputStream out = new FileOutputStream(apk)) {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                done = true;
            } catch (IOException e) {
                done = false;
            }
            boolean downloaded = done;
            runOnUiThread(() -> {
                progress.dismiss();
                if (downloaded) {
                    Intent install = new Intent(Intent.ACTION_VIEW);
                    install.setDataAndType(Uri.fromFile(apk), "application/vnd.android.package-archive");
                    install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(install);
                } else {
                    Toast.makeText(this, "下载失败", Toast.LENGTH_SHORT).show();
                }
                finish();
            });
        }).start();
    }
}
