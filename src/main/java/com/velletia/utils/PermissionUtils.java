/*
 * Requests a runtime permission through RxPermissions and, when it is refused, offers a dialog
 * leading to the system's app-details screen. hasPermission resets a shared static flag,
 * subscribes to the request, and returns the flag as it stands when subscribe returns. The
 * callback sets the flag true only for a granted result. The dialog's confirm button opens the
 * settings screen and finishes the calling activity, while cancel clears the flag and only
 * dismisses.
 */
package com.velletia.utils;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.longsh.optionframelibrary.OptionMaterialDialog;
import com.tbruyelle.rxpermissions.Permission;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.velletia.R;

import rx.functions.Action1;

/**
 * 读写权限申请
 */

public class PermissionUtils {

    private static boolean isAllow = false;

    // 验证是否允许操作
    public static boolean hasPermission(Activity activity, String permission) {
        // Reset first, so a grant seen by an earlier call cannot carry over into this result.
        isAllow = false;
        RxPermissions rxPermissions = new RxPermissions(activity);
        rxPermissions.requestEach(permission).subscribe(new Action1<Permission>() {
            @Override
            public void call(Permission permission) {
                // requestEach emits one Permission per requested name, which here is the single
                // permission passed in.
                if (permission.granted) {
                    // 用户已经同意该权限
                    isAllow = true;
                } else {
                    isAllow = false;
                }
            }
        });
        return isAllow;
    }

    // 提示语
    public static void showPopForPermission(final Activity activity) {
        final OptionMaterialDialog mMaterialDialog = new OptionMaterialDialog(activity);
        mMaterialDialog.setTitle("设置")
                .setMessage("为了更好的听书体验，请您授予维宝宝读写存储空间的权限哦~")
                .setPositiveButtonTextColor(R.color.button_color)
                .setNegativeButtonTextColor(R.color.red)
                .setPositiveButton("确定", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        mMaterialDialog.dismiss();
                        // Settings are opened before finish, while the activity can still start
                        // the intent.
                        goSystemSettings(activity);
                        activity.finish();
                    }
                })
                .setNegativeButton("取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        isAllow = false;
                        mMaterialDialog.dismiss();
                    }
                })
                .setCanceledOnTouchOutside(true)
                .setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                    }
                }).show();
    }

    //跳转到应用详情设置界面
    private static void goSystemSettings(Activity activity) {
        String SCHEME = "package";
        // 应用的包名
        String Package_Name = "com.velletia";
        try {
            Intent intent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            Uri uri = Uri.fromParts(SCHEME, Package_Name, null);
            intent.setData(uri);
            activity.startActivity(intent);
        } catch (Exception e) {
        }
    }

}
