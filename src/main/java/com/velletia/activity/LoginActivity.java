/*
 * Login screen that signs a user in through the WEIXIN platform, or hands off to phone binding. On
 * creation it wipes the session fields held on the BookClubApplication singleton. A click on the
 * WEIXIN button then runs three asynchronous steps in a chain: platform authorization, fetching
 * the platform profile, and posting unionid, avatar and nickname as JSON to postThirdLogin. Only a
 * reply whose errorCode is 0 fills the singleton with id, token, VIP level and related fields and
 * opens the next screen; the failure paths hide the progress dialog and at most show a message.
 */
package com.velletia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velletia.MainActivity;
import com.velletia.R;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.helper.AppManager;
import com.velletia.helper.DoubleClickExitHelper;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;

import java.io.IOException;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginActivity extends BaseActivity {

	private Button app_auth_weixin;
	private Button phone;
	private boolean flag = true;
	/**
	 * Share SDK handle obtained in onCreate; the WEIXIN listener set up in initView uses it, so it
	 * must be set before initView runs.
	 */
	private UMShareAPI mShareAPI = null;
	/**
	 * Set to WEIXIN on each accepted click and read again by the nested profile request.
	 */
	private SHARE_MEDIA platform = null;
	private DoubleClickExitHelper mDoubleClickExitHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_activity);
		mDoubleClickExitHelper = new DoubleClickExitHelper(this);
		AppManager.getAppManager().addActivity(this);
		mShareAPI = UMShareAPI.get(this);
		mShareAPI.isInstall(this, SHARE_MEDIA.WEIXIN);
		initView();
	}

	private void initView() {
		// Runs before the buttons are wired, so this screen always starts from a logged-out state
		// with every field from an earlier login reset.
		clearBookClubApplication(); // 清除application
		app_auth_weixin = (Button) findViewById(R.id.app_auth_weixin);
		phone = (Button) findViewById(R.id.phone);
		// The NoDoubleClickListener drops taps within 3 seconds of the last accepted one, so a
		// quick double tap starts only one authorization.
		app_auth_weixin.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View v) {
				platform = SHARE_MEDIA.WEIXIN;
				mShareAPI.doOauthVerify(LoginActivity.this, platform,
						new UMAuthListener() {
							@Override
							public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
								// The authorization callback's map is not used; getPlatformInfo is
								// called next with the same platform to obtain the profile map.
								mShareAPI.getPlatformInfo(LoginActivity.this,
										platform, new UMAuthListener() {
											@Override
											public void onComplete(SHARE_MEDIA platform, int i, Map<String, String> map) {
												// The dialog opens only once the profile has
												// arrived; every later branch, including both
												// network callbacks, hides it.
												showZpDialog("登录中...", 2);
												RestApiService service = ServiceGenerator
														.createAService(RestApiService.class);
												Gson gson = new Gson();
												HashMap<String, String> paramsMap = new HashMap<String, String>();
												// Kept final because the Retrofit callback later
												// reads the sex field from this same profile object.
												final JSONObject object = new JSONObject(map);
												// If a key is absent, getString throws and the puts
												// after it are skipped, but the request below still
												// goes out with whatever entries were added.
												try {
													BookClubApplication.getInstance().setName(object.getString("nickname"));
													BookClubApplication.getInstance().setUserHeader(object.getString("headimgurl"));
													paramsMap.put("unionid", object.getString("unionid"));
													paramsMap.put("avatar", object.getString("headimgurl"));
													paramsMap.put("nickName", object.getString("nickname"));
												} catch (JSONException e) {
													e.printStackTrace();
												}
												
												// Gson turns the flat map into one JSON object with
												// keys unionid, avatar and nickName; key order
												// follows the HashMap and is not fixed.
												String strEntity = gson.toJson(paramsMap);
												RequestBody body = RequestBody
														.create(MediaType
																.parse("application/json; charset=utf-8"),
																strEntity);

												Call<ResponseBody> responseBodyCall = service
														.postThirdLogin(body);
												responseBodyCall.enqueue(new Callback<ResponseBody>() {
													@Override
													public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
														hideZpDialog();
														try {
															// Retrofit leaves body() null for non-2xx replies,
															// so server errors are reported the same way as a
															// missing network.
															if (response.body() == null) {
																AlertUtil.alertNoNetwork();
															} else {
																String result = response.body().string();
																JSONObject ob = new JSONObject(
																		result);
																// Any nonzero errorCode falls through with no
																// message and no navigation.
																if (ob != null && ob.getInt("errorCode") == 0) {
																	// body is re-parsed from its string form, which
																	// works whether the server sends it as a nested
																	// object or as a JSON string.
																	JSONObject object1 = new JSONObject(ob.get("body").toString());
																	BookClubApplication.getInstance().setIsLogin(2);
																	BookClubApplication.getInstance().setUserId(object1.getString("id"));
																	// The user id is stored a second time as the
																	// invitation code.
																	BookClubApplication.getInstance().setInvitationCode(object1.getString("id"));
																	BookClubApplication.getInstance().setToKen(object1.getString("token"));
																	// 性别取自第三方平台信息
																	if ("1".equals(object.getString("sex"))) {
																		BookClubApplication.getInstance().setSex(1);
																	} else if ("2".equals(object.getString("sex"))) {
																		BookClubApplication.getInstance().setSex(2);
																	}
																	// A missing or JSON-null mobile is stored as an
																	// empty string, matching the value
																	// clearBookClubApplication writes.
																	if (!object1.isNull("mobile")) {
																		BookClubApplication.getInstance().setTelephone(object1.getString("mobile"));
																	}else {
																		BookClubApplication.getInstance().setTelephone("");
																	}
																	BookClubApplication.getInstance().setVipLv(object1.getInt("vipLv"));
																	BookClubApplication.getInstance().setNewFace(object1.getBoolean("newFace"));
																	// newFace picks the destination: true opens
																	// PersonalDataActivity, false opens MainActivity;
																	// this activity is not finished here.
																	startActivity(new Intent(LoginActivity.this, object1.getBoolean("newFace") ? PersonalDataActivity.class : MainActivity.class));
																}
															}
														} catch (JSONException e) {
															e.printStackTrace();
														} catch (IOException e) {
															e.printStackTrace();
														}
													}

													@Override
													public void onFailure(Call<ResponseBody> call, Throwable t) {
														hideZpDialog();
														AlertUtil.alertNoNetwork();
													}
												});
											}
											@Override
											public void onError(SHARE_MEDIA platform, int i,
                                                                    Throwable throwable) {
												hideZpDialog();
												AlertUtil.toastText("获取信息失败");
											}
											@Override
											public void onCancel(SHARE_MEDIA platform, int i) {
												hideZpDialog();
											}
										});
							}
							@Override
							public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
								hideZpDialog();
								AlertUtil.alertNoNetwork();
							}
							@Override
							public void onCancel(SHARE_MEDIA share_media, int i) {
								hideZpDialog();
							}
						});
			}
		});
		// Phone login uses a plain listener, so it has no 3-second throttle.
		phone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this, BindPhoneNumberActivity.class));
			}
		});
	}

	/**
	 * 清除application
	 */
	private void clearBookClubApplication() {
		// Defaults: numeric fields go to 0 except sex, which goes to 1; every string field goes to
		// an empty string.
		BookClubApplication.getInstance().setIsLogin(0);
		BookClubApplication.getInstance().setVipLv(0);
		BookClubApplication.getInstance().setName("");
		BookClubApplication.getInstance().setSex(1);
		BookClubApplication.getInstance().setData("");
		BookClubApplication.getInstance().setInvitationCode("");
		BookClubApplication.getInstance().setTelephone("");
		BookClubApplication.getInstance().setUserHeader("");
		BookClubApplication.getInstance().setUserId("");
		BookClubApplication.getInstance().setpId(0);
		BookClubApplication.getInstance().setToKen("");
		BookClubApplication.getInstance().setAgent(0);
	}

	/**
	 * 设置每次点击最少要间隔的时间（3s）
	 */
	public abstract class NoDoubleClickListener implements View.OnClickListener {

		public static final int MIN_CLICK_DELAY_TIME = 3000;
		/**
		 * Starts at 0, so the first click always passes because the current time is far above 3000
		 * ms.
		 */
		private long lastClickTime = 0;

		@Override
		public void onClick(View v) {
			long currentTime = Calendar.getInstance().getTimeInMillis();
			// Strict greater-than: a tap exactly 3000 ms after the last accepted one is still
			// dropped, and rejected taps do not move lastClickTime.
			if (currentTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
				lastClickTime = currentTime;
				onNoDoubleClick(v);
			}
		}
		public abstract void onNoDoubleClick(View v);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// onPageStart here is paired with onPageEnd in onPause under the same page name.
		MobclickAgent.onPageStart("LoginActivity");
		MobclickAgent.onResume(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back event goes to the helper; held-down repeats and all other keys take
		// the default path.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			return mDoubleClickExitHelper.onKeyDown(keyCode, event);
		}
		return flag = super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("LoginActivity");
		MobclickAgent.onPause(this);
	}
}
