/*
 * popupLoading builds the loading dialog on first use and reuses it afterwards, so repeated calls
 * show a single dialog. hideDialog does nothing if that dialog was never built or is already
 * hidden.
 */
package com.velletia.loading;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;

import com.velletia.R;

/**
 * 加载中对话框和简单的消息对话框
 */
public class LoadingDialog {
    private final Context context;
    private Dialog loading;

    public LoadingDialog(Context context) {
        this.context = context;
    }

    public void popupLoading() {
        if (loading == null) {
            loading = new Dialog(context, R.style.ProgressHUD);
            loading.setContentView(R.layout.dialog_loading);
            loading.setCanceledOnTouchOutside(false);
        }
        if (!loading.isShowing()) {
            loading.show();
        }
    }

    public void hideDialog() {
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }

    /**
     * A new dialog is built on every call. The OK button has no listener and just closes it.
     */
    public void popupDialog(String title, CharSequence msg) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(msg)
                .setPositiveButton(R.string.ok, null)
                .show();
    }
}
