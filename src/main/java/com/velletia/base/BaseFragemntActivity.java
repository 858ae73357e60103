/*
 * Fragment-capable counterpart of the base screen. onCreate makes a LoadingDialog and a
 * ZProgressHUD, registers the activity with AppManager, opens the private "userInfo" preferences,
 * initialises AlertUtil with this activity and replaces the shared static Intent. Subclasses call
 * initActionBar after setContentView and before initSubmitButton or setSubmitListener. They may
 * override onCameraResult and onGalleryResult, which do nothing here. The dialog methods forward
 * to the two indicator objects, and popupDialog always passes an empty title.
 */
package com.velletia.base;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.R;
import com.velletia.helper.AppManager;
import com.velletia.loading.LoadingDialog;
import com.velletia.loading.ZProgressHUD;
import com.velletia.utils.AlertUtil;

public class BaseFragemntActivity extends FragmentActivity {
    public static final String KEY_PHOTO_PATH = "photo_path";

    public static final int SELECT_PIC_BY_TACK_PHOTO = 1;

    public static final int SELECT_PIC_BY_PICK_PHOTO = 2;

    private ZProgressHUD progressHUD;
    private LoadingDialog dialog;
    private TextView mTitle;
    private TextView mSubmitTv;
    private LinearLayout submit;

    /**
     * Static, so one Intent is shared by every instance; each onCreate replaces it, and
     * startIntent reuses whichever was made last.
     */
    private static Intent intent;

    private SharedPreferences sp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        dialog = new LoadingDialog(this);
        progressHUD = new ZProgressHUD(this);
        AppManager.getAppManager().addActivity(this);
        // MODE_PRIVATE limits the preferences file to this app.
        sp = getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        AlertUtil.init(this);
        intent = new Intent();
    }

    /**
     * Needs back, title_text, submitButton and submitText in the current layout; a missing
     * title_text makes findViewById return null, and setText then throws.
     */
    public void initActionBar(CharSequence message) {
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitle = (TextView) findViewById(R.id.title_text);
        mTitle.setText(message);

        submit = (LinearLayout) findViewById(R.id.submitButton);
        mSubmitTv = (TextView) findViewById(R.id.submitText);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void finish() {
        super.finish();
    }

    public void initSubmitButton(CharSequence message) {
        submit.setVisibility(View.VISIBLE);
        mSubmitTv.setText(message);
    }

    /**
     * Hands back the submit layout for the caller to attach a listener; it is null before
     * initActionBar.
     */
    public LinearLayout setSubmitListener() {
        return submit;
    }

    /**
     * Works only after some instance's onCreate has created the static intent. It changes only the
     * target class on that shared Intent, then starts it from the given context.
     */
    public static void startIntent(Context packageContext, Class<?> cls) {
        intent.setClass(packageContext, cls);
        packageContext.startActivity(intent);
    }

    protected void alertNoNetwork() {
        AlertUtil.alertNoNetwork();
    }

    public void popupDialog(CharSequence message) {
        dialog.popupDialog("", message);
    }

    /**
     * msgRes must be a valid string resource id, or getString throws instead of showing a dialog.
     */
    public void popupDialog(int msgRes) {
        dialog.popupDialog("", getResources().getString(msgRes));
    }

    public void hideDialog() {
        dialog.hideDialog();
    }

    public void showDialog() {
        dialog.popupLoading();
    }

    public void showZpDialog(String status, int imageType) {
        progressHUD.setCancelable(false);
        progressHUD.setMessage(status);
        progressHUD.setSpinnerType(imageType);
        progressHUD.show();
    }

    public void showZpDialog() {
        progressHUD.setCancelable(false);
        progressHUD.show();
    }

    public void hideZpDialog() {
        progressHUD.dismiss();
    }

    /**
     * true dismisses the HUD with the success style and false with the failure style, both showing
     * text.
     */
    public void hideDialogWithStatus(boolean scuess, String text) {
        if (scuess) {
            progressHUD.dismissWithSuccess(text);
        } else {
            progressHUD.dismissWithFailure(text);
        }
    }

    // Photo
    protected boolean hasSdcard() {
        // True only when the state is MEDIA_MOUNTED; read-only, removed or unmounted storage all
        // give false.
        return Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
    }

    /**
     * Empty hooks that subclasses override to receive an image path.
     */
    protected void onCameraResult(String cameraImageUrl) {
    }

    protected void onGalleryResult(String galleryImageUrl) {
    }

    protected void setFullScreen(boolean fullScreen) {
        if (fullScreen) {
            android.view.WindowManager.LayoutParams params = getWindow()
                    .getAttributes();
            params.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(params);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            android.view.WindowManager.LayoutParams attr = getWindow()
                    .getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            getWindow().setAttributes(attr);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * Does nothing when no view has focus, because the window token passed to
     * hideSoftInputFromWindow comes from the focused view.
     */
    protected void hideSoftKeyboard() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null && getCurrentFocus() != null)
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
    }
}
