/*
 * The title-less dialog is built from its layout in the constructor, so it is ready to show as
 * soon as it is created, and the OK button only dismisses it.
 */
package com.velletia.loading;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.velletia.R;

/**
 * 成为VIP的祝贺弹窗
 */
public class BecomeVipDialog extends Dialog {

    public BecomeVipDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.become_vip_dialog);
        findViewById(R.id.become_vip_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }
}
