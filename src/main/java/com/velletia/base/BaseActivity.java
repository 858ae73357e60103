/*
 * Base screen that other activities extend to get a shared title bar and two loading indicators.
 * onCreate builds one ZProgressHUD and one LoadingDialog for this activity and registers it with
 * AppManager. Subclasses call setContentView and then initActionBar, which stores the bar views;
 * after that, initBackgroundColor, initSubmitButton and setSubmitListener can use them. The show
 * and hide methods only forward to the two indicator objects.
 */
package com.velletia.base;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.R;
import com.velletia.activity.LoginActivity;
import com.velletia.application.BookClubApplication;
import com.velletia.helper.AppManager;
import com.velletia.loading.LoadingDialog;
import com.velletia.loading.ZProgressHUD;

public class BaseActivity extends Activity {
	private ZProgressHUD progressHUD;

	private LoadingDialog dialog;
	private TextView mTitle;
	private TextView mSubmitTv;
	private LinearLayout submit;
	private View mBg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		progressHUD = new ZProgressHUD(this);
		dialog = new LoadingDialog(this);
		AppManager.getAppManager().addActivity(this);
	}

	/**
	 * Must run after setContentView with a layout that holds back, title_text, submitButton,
	 * submitText and main_header_1. If title_text is missing, findViewById returns null and
	 * setText throws.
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
		mBg = findViewById(R.id.main_header_1);
	}
	/**
	 * 修改标题栏背景颜色
	 * @param RGB 整形的颜色
	 */
	public void initBackgroundColor(int RGB){
		// mBg is null until initActionBar has run.
		mBg.setBackgroundColor(RGB);
	}

	public void initSubmitButton(CharSequence message) {
		submit.setVisibility(View.VISIBLE);
		mSubmitTv.setText(message);
	}

	/**
	 * Returns the submit layout itself so the caller can attach its own click listener; it is null
	 * before initActionBar.
	 */
	public LinearLayout setSubmitListener() {
		return submit;
	}

	public void showZpDialog(String status, int imageType) {
		progressHUD.setCancelable(false);
		progressHUD.setMessage(status);
		progressHUD.setSpinnerType(imageType);
		progressHUD.show();
	}

	/**
	 * Sets no message or spinner type itself before showing.
	 */
	public void showZpDialog() {
		progressHUD.setCancelable(false);
		progressHUD.show();
	}

	public void hideZpDialog() {
		progressHUD.dismiss();
	}

	public void hideDialogWithStatus(boolean scuess, String text) {
		if (scuess) {
			progressHUD.dismissWithSuccess(text);
		} else {
			progressHUD.dismissWithFailure(text);
		}
	}

	public void hideDialog() {
		if(dialog!=null){
			dialog.hideDialog();
		}

	}

	public void showDialog() {
		if(dialog!=null){
			dialog.popupLoading();
		}
	}

	public void popLoading() {
		dialog.popupLoading();
	}

	public void hideLoading() {
		dialog.hideDialog();
	}

	/**
	 * The |= sets only the fullscreen bit and the &= ~ clears only that bit, so the window's other
	 * flags stay as they were; the no-limits flag is added or cleared along with it.
	 */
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
	 * 重登录
	 */
	public void logout() {
		// Opens the login screen, sets the application's login flag to 1, then finishes this
		// activity.
		startActivity(new Intent(BaseActivity.this,LoginActivity.class));
		BookClubApplication.getInstance().setIsLogin(1);
		finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}



}
