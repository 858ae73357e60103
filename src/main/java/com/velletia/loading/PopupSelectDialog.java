/*
 * The dialog builds and shows itself inside the constructor, docked full-width at the bottom, so
 * callers only create it. Each button dismisses it. Camera and gallery then call back through
 * their separate listener interfaces, and cancel does nothing more.
 */
package com.velletia.loading;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;

import com.velletia.R;

/**
 * 选择头像来源：拍照 / 相册 / 取消。创建即显示。
 */
public class PopupSelectDialog extends Dialog implements View.OnClickListener {

    private PopupSelectCameraListener cameraListener;
    private PopupSelectGarllyListener garllyListener;

    public PopupSelectDialog(Activity activity, PopupSelectCameraListener cameraListener,
                             PopupSelectGarllyListener garllyListener) {
        super(activity);
        this.cameraListener = cameraListener;
        this.garllyListener = garllyListener;
        // Must come before setContentView, because window features cannot be requested after
        // content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.popup_select_dialog);
        findViewById(R.id.select_camera).setOnClickListener(this);
        findViewById(R.id.select_gallery).setOnClickListener(this);
        findViewById(R.id.select_cancel).setOnClickListener(this);
        // Gravity and size are applied to the window before show, so the first display already
        // sits at the bottom at full width.
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        show();
    }

    @Override
    public void onClick(View v) {
        dismiss();
        switch (v.getId()) {
            case R.id.select_camera:
                cameraListener.onSelectCapicture();
                break;
            case R.id.select_gallery:
                garllyListener.onSelectGarrlly();
                break;
            default:
                break;
        }
    }

    public interface PopupSelectCameraListener {
        void onSelectCapicture();
    }

    public interface PopupSelectGarllyListener {
        void onSelectGarrlly();
    }
}
