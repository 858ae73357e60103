// Stand-in for versionchecklib (not served by any registry): asks the request URL for the version in the background and
// hands the answer to onResponses on the main thread; showVersionDialog starts the download activity.
package com.allenliu.versionchecklib.core;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public abstract class AVersionService extends Service {

    public static final String VERSION_PARAMS_KEY = "VERSION_PARAMS_KEY";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private VersionParams versionParams;

    public abstract void onResponses(AVersionService service, String response);

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        versionParams = intent.getParcelableExtra(VERSION_PARAMS_KEY);
        new Thread(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(versionParams.getRequestUrl()).openConnection();
                connection.setRequestMethod(versionParams.getRequestMethod().name());
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                try (InputStream in = connection.getInputStream()) {
                    byte[] buffer = new byte[8192];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        body.write(buffer, 0, n);
                    }
                }
                String response = body.toString("UTF-8");
                handler.post(() -> onResponses(this, response));
            } catch (IOException e) {
                handler.post(this::stopSelf);
            }
        }).start();
        return START_NOT_STICKY;
    }

    public void showVersionDialog(String downloadUrl, String title, String updateMsg) {
        Intent intent = new Intent(this, versionParams.getCustomDownloadActivityClass());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra(VERSION_PARAMS_KEY, versionParams);
        intent.putExtra(VersionDialogActivity.DOWNLOAD_URL, downloadUrl);
        intent.putExtra(VersionDialogActivity.TITLE, title);
        intent.putExtra(VersionDialogActivity.TEXT, updateMsg);
        startActivity(intent);
        stopSelf();
    }
}
