/*
 * Collects a nickname, gender and optional avatar, posts them as a multipart form, copies the
 * returned profile into the application singleton and opens MainActivity. The avatar chain runs
 * through activity results: selectCapture offers camera or gallery, both results go to a square
 * crop intent, and the crop result leads to uploadNewPhoto. That method loads a thumbnail on a
 * worker thread and posts to a main-thread Handler, which shows it and sets userPicFile. putData
 * attaches the image only if that chain has completed. The skip button opens MainActivity without
 * sending anything.
 */
package com.velletia.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.velletia.MainActivity;
import com.velletia.R;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.bean.PersonalData;
import com.velletia.loading.PopupSelectDialog;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.server.UrisServerDefine;
import com.velletia.utils.AlertUtil;
import com.velletia.utils.CheckUtil;
import com.velletia.utils.FileUtils;
import com.velletia.utils.MD5Tools;
import com.velletia.utils.image.ImageUtil;
import com.velletia.view.CircleImageView;

import java.io.File;
import java.security.NoSuchAlgorithmException;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Response;

public class PersonalDataActivity extends BaseActivity implements
		View.OnClickListener {
	private static final int REQ_JOB=132;
	/**
	 * Request codes dispatched in onActivityResult: camera and album results both lead to a crop,
	 * and the crop result leads to the thumbnail step.
	 */
	private static final int REQUEST_CODE_CORP = 0;
	private static final int REQUEST_CODE_CAMERA = 1;
	private static final int REQUEST_CODE_ALBUM = 2;
	private CircleImageView head_portrait;
	private String cropFileName;

	private String nickname;
	/**
	 * Stays 0 until putData sees a checked radio button, then becomes 1 for male or 2 for female.
	 */
	private int sex = 0;
	private EditText edit_nickname;

	private RadioGroup group;
	private RadioButton radioMale,radioFemale;
	private Button signUp_done;
	private LinearLayout submitButton;
	private FrameLayout frame_head;
	private Bitmap protraitBitmap;
	private static final String FILE_SAVEPATH = UrisServerDefine.FILE_SAVEPATH;
	private static final int CROP = 500;// 裁剪后的图片分辨率
	/**
	 * Set only by getCameraTempFile; the camera writes into this file, so onActivityResult crops
	 * from it rather than from the returned intent.
	 */
	private Uri origUri;
	private Uri cropUri;
	private File protraitFile;
	/**
	 * Overwritten by each getCameraTempFile or getUploadTempFile call, and read later by
	 * uploadNewPhoto and uploadPic.
	 */
	private String protraitPath;
	/**
	 * Non-null only after a crop produced a loadable thumbnail; putData checks it to decide
	 * whether to add a file part.
	 */
	private File userPicFile;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.personaldata_activity);
		initActionBar("个人资料");
		initSubmitButton("跳过");
		initView();
	}

	private void initView() {
		frame_head = (FrameLayout) findViewById(R.id.frame_head);
		head_portrait = (CircleImageView) findViewById(R.id.head_portrait);
		edit_nickname = (EditText) findViewById(R.id.edit_nickname);
		group = (RadioGroup) findViewById(R.id.radioGroup);

		signUp_done = (Button) findViewById(R.id.signUp_done);
		submitButton=(LinearLayout)findViewById(R.id.submitButton);
		radioMale = (RadioButton) findViewById(R.id.radioMale);
		radioFemale = (RadioButton) findViewById(R.id.radioFemale);
		frame_head.setOnClickListener(this);
		signUp_done.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		// Male is checked by default, so sex becomes 1 unless the user switches.
		radioMale.setChecked(true);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submitButton:
			// 跳过填写个人资料界面
			Intent intent = new Intent(PersonalDataActivity.this,
					MainActivity.class);
			startActivity(intent);
			finish();
			break;
		case R.id.signUp_done:
			// 点击完成
			putData();
			break;
		case R.id.frame_head:
			// 选择图片
			selectCapture();
			break;

		default:
			break;
		}

	}

	private void putData() {
		showZpDialog("完善中...", 2);
		nickname = edit_nickname.getText().toString().trim();
		// The nickname is stored locally before the request, so it stays set even if the request
		// fails.
		BookClubApplication.getInstance().setName(nickname);
		

		// With neither button checked, sex keeps its previous value and the singleton's sex is
		// left unchanged.
		if (radioMale.isChecked()) {
			sex = 1;
			BookClubApplication.getInstance().setSex(Integer.valueOf(sex));
		} else if (radioFemale.isChecked()) {
			sex = 2;
			BookClubApplication.getInstance().setSex(Integer.valueOf(sex));
		}

		RestApiService service = ServiceGenerator
				.createAService(RestApiService.class);
		RequestBody requestBody;
		if (userPicFile != null) {
			requestBody = new MultipartBody.Builder()
					.setType(MultipartBody.FORM)
					.addFormDataPart("nickName", nickname)
					.addFormDataPart("sex", sex + "")
					.addFormDataPart("file", userPicFile.getName(),
							RequestBody.create(
									MediaType.parse("image/*"), userPicFile))
					.build();
		} else {
			requestBody = new MultipartBody.Builder()
					.setType(MultipartBody.FORM)
					.addFormDataPart("nickName", nickname)
					.addFormDataPart("sex", sex + "").build();
		}

		// The user ID is passed as a separate argument alongside the form body.
		Call<PersonalData> responseBodyCall = service.postPersonData(
				BookClubApplication.getInstance().getUserID(), requestBody);

		responseBodyCall.enqueue(new retrofit2.Callback<PersonalData>() {
			@Override
			public void onResponse(Call<PersonalData> call,
					Response<PersonalData> response) {
				if (response.isSuccessful() && response.body() != null) {
					hideZpDialog();
					PersonalData.BodyBean result = response.body().getBody();
					setData(result);
				} else {
					hideZpDialog();
					AlertUtil.alertNoNetwork();
				}
			}

			@Override
			public void onFailure(Call<PersonalData> call, Throwable t) {
				hideZpDialog();
				AlertUtil.alertNoNetwork();
			}
		});

	}

	private void setData(PersonalData.BodyBean result) {
		BookClubApplication.getInstance().setUserHeader(result.getAvatar());
		BookClubApplication.getInstance().setVipLv(result.getVipLv());
		BookClubApplication.getInstance().setTelephone(result.getMobile());
		BookClubApplication.getInstance().setInvitationCode(result.getInvitationCode());
		// The server's sex string is mapped back: "男" gives 1, and anything else, including null,
		// gives 2, replacing the value chosen on this screen.
		String sex=result.getSex();
		if("男".equals(sex)){
			BookClubApplication.getInstance().setSex(1);
		}else{
			BookClubApplication.getInstance().setSex(2);
		}
		// The login state is set to 2 before navigating, and finish() removes this screen from the
		// back stack.
		BookClubApplication.getInstance().setIsLogin(2);
		Intent intent = new Intent(PersonalDataActivity.this,
				MainActivity.class);
		startActivity(intent);
		finish();
	}

	/** 选择拍照 **/
	public void selectCapture() {
		// Each choice has its own listener: the camera choice calls startActionCamera and the
		// gallery choice calls startImagePick.
		new PopupSelectDialog(PersonalDataActivity.this,
				new PopupSelectDialog.PopupSelectCameraListener() {

					@Override
					public void onSelectCapicture() {
						startActionCamera();
					}
				}, new PopupSelectDialog.PopupSelectGarllyListener() {
					@Override
					public void onSelectGarrlly() {
						startImagePick();
					}
				});

	}

	/**
	 * 拍照获取图片 *
	 */
	private void startActionCamera() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// If no storage is mounted, getCameraTempFile returns null and origUri keeps its earlier
		// value.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getCameraTempFile());
		startActivityForResult(intent, REQUEST_CODE_CAMERA);
	}

	/**
	 * 获取保存图片的临时路径 *
	 */
	private Uri getCameraTempFile() {
		Uri cropUri = null;
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			AlertUtil.toastText("无法保存上传的头像，请检查SD卡是否挂载");
			return null;
		}

		try {
			// The name is derived from the user ID, so every capture by the same user reuses one
			// path and overwrites the previous image.
			cropFileName = getImageName(".jpg");
			protraitPath = FILE_SAVEPATH + cropFileName;
			protraitFile = new File(protraitPath);

			cropUri = Uri.fromFile(protraitFile);
			this.cropUri = cropUri;
			// origUri is aligned with cropUri so the camera result handler can find the captured
			// file.
			this.origUri = this.cropUri;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return this.cropUri;
	}

	private String getImageName(String ext) throws NoSuchAlgorithmException {

		String uid = BookClubApplication.getInstance().getUserID() + "userPic";
		// The name is an MD5 of the user ID plus "userPic", followed by "." and ext, so it is
		// fixed for a given user and extension.
		return MD5Tools.MD5(uid) + "." + ext;

	}

	/**
	 * 从相册中取图片 *
	 */
	private void startImagePick() {
		Intent intent = new Intent(Intent.ACTION_PICK, null);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				"image/*");
		startActivityForResult(intent, REQUEST_CODE_ALBUM);
	}

	/**
	 * 裁剪拍照后的图片 *
	 */
	private void startActionCrop(Uri data) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(data, "image/*");
		// The crop output goes to a file from getUploadTempFile, which also updates protraitPath
		// and protraitFile for the later thumbnail step.
		intent.putExtra(MediaStore.EXTRA_OUTPUT, getUploadTempFile(data));
		intent.putExtra("crop", "true");
		// The 1:1 aspect plus outputX/outputY set to CROP request a 500x500 square, and the scale
		// flags let smaller images be enlarged.
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", CROP);
		intent.putExtra("outputY", CROP);
		intent.putExtra("scale", true);
		intent.putExtra("scaleUpIfNeeded", true);
		startActivityForResult(intent, REQUEST_CODE_CORP);
	}

	private Uri getUploadTempFile(Uri uri) {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			File savedir = new File(FILE_SAVEPATH);
			if (!savedir.exists()) {
				savedir.mkdirs();
			}
		} else {
			AlertUtil.toastText("无法保存上传的头像，请检查SD卡是否挂载");
			return null;
		}

		// The non-standard URI path is tried first; if it is empty, the URI is resolved as a
		// standard content URI through the activity.
		String thePath = ImageUtil.getAbsolutePathFromNoStandardUri(uri);

		/** 如果是标准Uri */
		if (CheckUtil.isEmpty(thePath)) {
			thePath = ImageUtil.getAbsoluteImagePath(
					PersonalDataActivity.this, uri);
		}
		String ext = FileUtils.getFileFormat(thePath);
		// Falls back to "jpg" when no extension can be read from the path.
		ext = CheckUtil.isEmpty(ext) ? "jpg" : ext;
		// 照片命名
		try {
			cropFileName = getImageName(ext);
			protraitPath = FILE_SAVEPATH + cropFileName;
			protraitFile = new File(protraitPath);

			cropUri = Uri.fromFile(protraitFile);
			this.cropUri = cropUri;
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}

		return this.cropUri;
	}

	/**
	 * 拍照结果处理 *
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case REQUEST_CODE_CAMERA:
			// The camera needs RESULT_OK and a known origUri, because the image is in the file
			// rather than in data.
			if (resultCode == RESULT_OK && origUri != null) {
				startActionCrop(origUri);
			}
			break;
		case REQUEST_CODE_ALBUM:
			// A gallery pick carries the chosen image's URI in data.getData(); cancelled picks
			// give null and are ignored.
			if (data != null) {
				if (data.getData() != null)
					startActionCrop(data.getData());// 裁剪图片
			}
			break;
		case REQUEST_CODE_CORP:
			// A crop result with data starts the thumbnail load and file registration.
			if (data != null) {
				uploadNewPhoto();
			}
		default:
			break;
		}
	}

	private void uploadNewPhoto() {
		// 获取头像缩略图
		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if (msg.what == 1 && msg.obj != null) {
					head_portrait.setImageBitmap(protraitBitmap);
					uploadPic();
				} else if (msg.what == -1 && msg.obj != null) {
					AlertUtil.toastText("图像不存在，上传失败·");
				} else if (msg.what == -2) {
					AlertUtil.toastText("图像不存在，上传失败·");
				}
			}
		};
		new Thread() {
			@Override
			public void run() {
				// A non-empty path and an existing file are both required; otherwise -2 is sent to
				// the handler.
				if (!CheckUtil.isEmpty(protraitPath)
						&& protraitFile.exists()) {
					// A 200x200 thumbnail is decoded on this worker thread to keep the bitmap load
					// off the main thread.
					protraitBitmap = ImageUtil.loadImgThumbnail(protraitPath,
							200, 200);
					hideDialog();
					if (protraitBitmap != null) {
						Message msg = new Message();
						try {
							hideDialog();
							msg.what = 1;
							msg.obj = 1;
						} catch (Exception e) {
							hideDialog();
							Toast.makeText(PersonalDataActivity.this, "上传出错", Toast.LENGTH_LONG)
									.show();
							msg.what = -1;
							msg.obj = e;
						}
						handler.sendMessage(msg);
					} else {
						// Toast 只能在主线程中显示
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(PersonalDataActivity.this, "图像不存在，上传失败·",
										Toast.LENGTH_LONG).show();
							}
						});
					}
				} else {
					handler.sendEmptyMessage(-2);
				}
			}
		}.start();
	}

	// 上传图像
	private void uploadPic() {
		// No network call happens here; the file is only recorded so the next putData request
		// includes it.
		if (protraitPath != null) {
			Toast.makeText(PersonalDataActivity.this, "图片已选择", Toast.LENGTH_LONG).show();
			userPicFile = new File(protraitPath);

		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Hides the loading dialog so it does not outlive the activity, for example when the
		// screen closes while a request is in flight.
		hideZpDialog();

	}
}
