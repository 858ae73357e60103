/*
 * Decides whether to offer an app update by comparing the installed version name with the one
 * reported by the server. onResponses parses the response as JSON, reads its "body" field as a
 * second JSON text, takes "version" from it and passes that to updateOrNot. updateOrNot either
 * asks the service to show a download dialog or stops the service. A JSON or package lookup
 * failure is only printed, and in that case the service neither shows a dialog nor stops here.
 */
package com.velletia.service;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.allenliu.versionchecklib.core.AVersionService;
import com.velletia.server.UrisServerDefine;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionService extends AVersionService {

    private String currentVersion;
    private String serverVersion;
    /**
     * Dialog title and text passed unchanged to showVersionDialog whenever the versions differ.
     */
    private String title = "重大更新!";
    private String content = "维宝宝朝着完善又迈出了宝贵的一步，" +
                 "快来享受更清爽的听书体验吧~";

    @Override
    public void onResponses(AVersionService service, String response) {
        try {
            JSONObject jsonObject = new JSONObject(response);

            String body = jsonObject.getString("body");

            // The body field holds JSON as a string, so it has to be parsed again before version
            // can be read.
            JSONObject json = new JSONObject(body);
            serverVersion = json.getString("version");
            updateOrNot(serverVersion,service);
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * 比较本地版本与服务器版本，不同则弹出下载对话框，相同则停止服务。
     */
    private void updateOrNot(String vname ,final AVersionService service) {
        try {
            //获取apk版本
            PackageManager packageManager=getApplication().getPackageManager();
            PackageInfo packageInfo =packageManager.getPackageInfo("com.velletia",0);
            currentVersion= packageInfo.versionName;

            // Any difference triggers the dialog, not only a newer server version: installed 1.2
            // with server 1.1 shows it just as installed 1.1 with server 1.2 does.
            if (!currentVersion.equals(vname)){
                String downloadUrl=UrisServerDefine.DOWNVERSION;
                // The server version is substituted into the DOWNVERSION format template to build
                // the download address.
                String url=String.format(downloadUrl,vname);
                service.showVersionDialog(url,title,content);
            }else {
                stopSelf();
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }
}
