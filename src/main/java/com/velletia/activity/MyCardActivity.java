/*
 * Shows the user's reading card: name, avatar and invitation code from BookClubApplication above a
 * WebView that loads the QRCODE address filled with the user id. While the page loads, a
 * ProgressDialog is shown; the WebViewClient dismisses it when the page finishes, and onDestroy
 * dismisses it if it is still there. A long press on the WebView takes a screenshot of the
 * activity and passes it to ShareUtils. On creation the navigation bar is hidden when hasNavBar
 * detects one, using system UI flags chosen by API level.
 */
package com.velletia.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.velletia.R;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.server.UrisServerDefine;
import com.velletia.umshare.ScreenShotUtils;
import com.velletia.umshare.ShareUtils;
import com.velletia.utils.image.ImageLoaderUtils;

import java.lang.reflect.Method;

public class MyCardActivity extends BaseActivity implements
		View.OnClickListener {
	private Context context;

	// 姓名
	private TextView myName;
	// 头像
	private ImageView head_image;
	// 读书名片
	private WebView carouse_web;
	// 邀请码
	private TextView invite_code;
	// 返回
	private LinearLayout back;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mycard_activity);
		initActionBar("我的名片");
		hide(this);
		initView();
	}

	private void hide(Context context) {
		// 判断虚拟按键是否存在
		if (hasNavBar(context)) {
			hideBottomUIMenu();
		}
	}

	private void initView() {
		context = this;
		back = (LinearLayout) findViewById(R.id.back);
		carouse_web = (WebView) findViewById(R.id.img);
		invite_code = (TextView) findViewById(R.id.invite_code);
		myName = (TextView) findViewById(R.id.myName);
		head_image = (ImageView) findViewById(R.id.head_image);
		back.setOnClickListener(this);
		invite_code.setText(getResources().getString(R.string.invitation_Code,
				BookClubApplication.getInstance().getUserID()));
		myName.setText(BookClubApplication.getInstance().getName());
		ImageLoaderUtils.getInstance().displayImage(
				BookClubApplication.getInstance().getUserHeader(), head_image,
				R.mipmap.default_avatar_card);
		setLongClickShare(carouse_web);

		// The QRCODE format string receives the user id, the same id shown as the invitation code.
		String url = String.format(UrisServerDefine.QRCODE,
				BookClubApplication.getInstance().getUserID());

		WebSettings ws = carouse_web.getSettings();
		// 设置WebView属性，能够执行Javascript脚本
		ws.setUseWideViewPort(true);
		ws.setJavaScriptEnabled(true);
		carouse_web.getSettings().setSupportZoom(true);
		carouse_web.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);

		// Returning true for ACTION_MOVE consumes drags so the page cannot be scrolled, while down
		// and up events still reach the WebView and long presses still fire.
		carouse_web.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				return motionEvent.getAction() == MotionEvent.ACTION_MOVE;
			}
		});



		if (carouse_web != null){
			// The client is set before loadUrl because its onPageFinished is what closes the
			// dialog that loadUrl opens.
			carouse_web.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					dialog.dismiss();
				}
			});
			loadUrl(url);
		}
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
	}

	public void loadUrl(String url) {
		if (carouse_web != null){
			carouse_web.loadUrl(url);
			// Stored in the field so that onPageFinished and onDestroy can both dismiss it.
			dialog = ProgressDialog.show(this, null, "页面加载中，请稍后..");
			// Web站刷新
			carouse_web.reload();
		}
	}

	/* 长按分享 */
	private void setLongClickShare(WebView imageView) {
		imageView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {

					Bitmap bitmap = ScreenShotUtils
							.takeScreenShot(MyCardActivity.this);
					ShareUtils .showPopupWindow(MyCardActivity.this,context, R.layout.mycard_activity,
							bitmap);
				// Returning false leaves the long press unconsumed, so the WebView's own
				// long-press handling still runs after the share popup opens.
				return false;

			}
		});
	}
	ProgressDialog dialog=null;

	@Override
	protected void onDestroy() {
		// Dismissed before super.onDestroy so that no dialog window stays attached to the
		// finishing activity.
		if (dialog != null) {
			dialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		default:
			break;
		}
	}

	/**
	 * 隐藏底部虚拟键
	 */
	protected void hideBottomUIMenu() {
		// API 12 to 18 gets only the hide-navigation flag; from API 19 the immersive, fullscreen
		// and layout flags are added, plus a translucent navigation bar.
		if (Build.VERSION.SDK_INT > 11 && Build.VERSION.SDK_INT < 19) {
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
		} else if (Build.VERSION.SDK_INT >= 19) {
			View decorView = getWindow().getDecorView();
			int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_IMMERSIVE
					| View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
			decorView.setSystemUiVisibility(uiOptions);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
		}
	}

	public static boolean hasNavBar(Context context) {
		Resources res = context.getResources();
		// Looks up the framework boolean config_showNavigationBar by name; getIdentifier returns 0
		// when no such resource exists.
		int resourceId = res.getIdentifier("config_showNavigationBar", "bool",
				"android");
		if (resourceId != 0) {
			boolean hasNav = res.getBoolean(resourceId);
			// check override flag
			String sNavBarOverride = getNavBarOverride();
			// The override beats the resource: "1" forces no bar, "0" forces a bar, and anything
			// else, including null, keeps the resource value.
			if ("1".equals(sNavBarOverride)) {
				hasNav = false;
			} else if ("0".equals(sNavBarOverride)) {
				hasNav = true;
			}
			return hasNav;
		} else { // fallback
			// Without the resource, a device that lacks a permanent menu key is assumed to have a
			// navigation bar.
			return !ViewConfiguration.get(context).hasPermanentMenuKey();
		}
	}

	/**
	 * 判断虚拟按键栏是否重写
	 * @return String 
	 */
	private static String getNavBarOverride() {
		String sNavBarOverride = null;
		// Below API 19 this returns null, so hasNavBar keeps the resource value.
		if (Build.VERSION.SDK_INT >= 19) {
			try {
				// SystemProperties is reached through reflection; any error is swallowed and
				// leaves the result null.
				Class<?> c = Class.forName("android.os.SystemProperties");
				Method m = c.getDeclaredMethod("get", String.class);
				m.setAccessible(true);
				sNavBarOverride = (String) m.invoke(null,
						"qemu.hw.mainkeys");
			} catch (Throwable e) {
			}
		}
		return sNavBarOverride;
	}
}
