/*
 * Edits the signed-in user's profile (nickname, gender, avatar and referrer id) and posts the
 * edits to the server as one multipart form. Current values come from the BookClubApplication
 * singleton. Nickname and gender are changed in child activities started for a result. The avatar
 * goes through camera or gallery, then a crop step into a fixed file on external storage, then
 * into the preview image. Saving reads the shown texts back and attaches the cropped file only if
 * it exists; on success it writes name, sex and avatar back to the singleton and broadcasts
 * "head_image". Two receivers, registered in initView and unregistered in onDestroy, refresh the
 * invitation text or reload every field when another screen broadcasts.
 */
package com.velletia.activity;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.velletia.R;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.bean.PersonalData;
import com.velletia.loading.PopupSelectDialog;
import com.velletia.loading.PromptDialog;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.server.UrisServerDefine;
import com.velletia.utils.AlertUtil;
import com.velletia.utils.image.ImageLoaderUtils;
import com.velletia.utils.image.PhotoUtils;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PersonalSetActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout bindMobile, userSelePic, submitButton, superior_invitation;
    private TextView sexuality, invitation, nickname;
    private String genders;
    /**
     * The receiver for the INVITATIONCODE action; richScan below is the receiver for RICHSCAN.
     * Both are created in initView and unregistered in onDestroy, so initView must have run before
     * the activity is destroyed.
     */
    private InvitationcodeBroadcast receiver;
    private richScanBroadcast richScan;
    /**
     * Broadcast action strings. ResultActivity sends RICHSCAN after a successful binding, which
     * makes this screen reload its fields through getData.
     */
    public static final String INVITATIONCODE = "invites";
    public static final String RICHSCAN = "richScan";
    private ImageView userface, invitation_image;
    /*调用相机代码*/
    //头像的存储路径
    private final static String FILE_SAVEPATH = UrisServerDefine.FILE_SAVEPATH;
    //裁剪后图片的宽高
    private int output_X = 480;
    private int output_Y = 480;

    /**
     * Request codes for startActivityForResult, passed through PhotoUtils. onActivityResult
     * dispatches on them, so they must stay distinct from each other and from GENDER and NICKNAME.
     */
    private static final int CODE_GALLERY_REQUEST = 0xa0;
    private static final int CODE_CAMERA_REQUEST = 0xa1;
    private static final int CODE_RESULT_REQUEST = 0xa2;

    //相机和读写sd卡的权限
    private static final int CAMERA_PERMISSIONS_REQUEST_CODE = 0x03;
    private static final int STORAGE_PERMISSIONS_REQUEST_CODE = 0x04;

    //请求码
    static final int GENDER = 0X0003;
    static final int NICKNAME = 0X0004;

    private Uri imageUri;
    /**
     * The crop output Uri. It is set just before each crop request and read back in
     * CODE_RESULT_REQUEST to decode the preview bitmap.
     */
    private Uri cropImageUri;
    //拍照的照片存储位置
    private File fileUri = new File(Environment.getExternalStorageDirectory().getPath() + "/photo.jpg");
    //剪切后的照片存储位置
    private File fileCropUri = new File(Environment.getExternalStorageDirectory().getPath() + "/crop_photo.jpg");

    /**
     * Set when the save request carries the cropped file, so the success callback knows to store
     * the returned avatar and delete the local crop.
     */
    private boolean updateUserPic = false;
    private LinearLayout ll_personal_data;
    /**
     * gander_sex holds the code sent to the server: 1 for 男, 2 for 女, 0 for any other text. sexId
     * receives the numeric id from the GenderActivity result.
     */
    private int sexId, gander_sex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personalset_activity);
        initActionBar("个人设置");
        initSubmitButton("保存");
        Intent it = getIntent();
        genders = it.getStringExtra("gender");
        initView();

    }

    /**
     * Binds the views, wires the click handlers and registers both receivers, then fills the
     * fields via getData.
     */
    private void initView() {
        LinearLayout gender;
        gender = (LinearLayout) findViewById(R.id.gender);
        sexuality = (TextView) findViewById(R.id.sexs);
        invitation = (TextView) findViewById(R.id.invitations);
        submitButton = (LinearLayout) findViewById(R.id.submitButton);
        nickname = (TextView) findViewById(R.id.nickname);
        userface = (ImageView) findViewById(R.id.userface);
        ll_personal_data = (LinearLayout) findViewById(R.id.ll_personal_data);
        userSelePic = (LinearLayout) findViewById(R.id.userSelePic);
        superior_invitation = (LinearLayout) findViewById(R.id.superior_invitations);
        invitation_image = (ImageView) findViewById(R.id.invitation_Images);
        userSelePic.setOnClickListener(this);
        gender.setOnClickListener(this);
        ll_personal_data.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        IntentFilter intentFilter = new IntentFilter(INVITATIONCODE);
        receiver = new InvitationcodeBroadcast();
        registerReceiver(receiver, intentFilter);

        IntentFilter filters = new IntentFilter(RICHSCAN);
        richScan = new richScanBroadcast();
        registerReceiver(richScan, filters);
        getData();
    }

    /**
     * Fills the form from the application singleton. It also runs when a RICHSCAN broadcast
     * arrives, so after a binding the pId checks below hide the arrow and show the new id.
     */
    private void getData() {
        // Sex code 1 shows 男; every other value, including 0, shows 女.
        if (BookClubApplication.getInstance().getSex() == 1) {
            sexuality.setText("男");
        } else {
            sexuality.setText("女");
        }
        // A null avatar URL falls back to the bundled default image.
        if (BookClubApplication.getInstance().getUserHeader() != null) {
            ImageLoaderUtils.getInstance().displayImage(BookClubApplication.getInstance().getUserHeader(), userface, R.mipmap.default_avatar);
        } else {
            userface.setImageResource(R.mipmap.default_avatar);
        }
        nickname.setText(BookClubApplication.getInstance().getName());
        // A pId of 0 means no referrer is bound yet. In that case the row opens
        // SuperiorInvitationActivity and the hint says it can be changed only once.
        if (BookClubApplication.getInstance().getpId() == 0) {
            invitation.setText("仅可以修改一次");
            invitation_image.setVisibility(View.VISIBLE);
            superior_invitation.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent superior = new Intent(PersonalSetActivity.this, SuperiorInvitationActivity.class);
                    startActivity(superior);
                }
            });
        }
        if (BookClubApplication.getInstance().getpId() != 0) {
            invitation_image.setVisibility(View.GONE);
            // Prefixing with "" turns the int into text; for example, 1024 becomes "1024".
            invitation.setText("" + BookClubApplication.getInstance().getpId());
        }

    }

    /**
     * Dispatches row clicks. The nickname and gender rows open editors with
     * startActivityForResult, and onActivityResult writes their results into the text views; the
     * save button sends the whole form.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.userSelePic:
                selectCapture();
                break;

            case R.id.ll_personal_data:
                Intent ints = new Intent(this, ChangeNickNameActivity.class);
                startActivityForResult(ints, NICKNAME);
                break;
            case R.id.submitButton:
                // Every branch of the callback below closes this loading dialog.
                showZpDialog("保存中...", 2);
                RestApiService service = ServiceGenerator.createAService(RestApiService.class);
                // Gender is read back from the displayed text, so a GenderActivity result changes
                // what is sent. For example, 女 maps to 2.
                String sex = sexuality.getText().toString().trim();
                if ("男".equals(sex)) {
                    gander_sex = 1;
                } else if ("女".equals(sex)) {
                    gander_sex = 2;
                } else {
                    gander_sex = 0;
                }
                RequestBody requestBody;
                // 只有存在裁剪后的头像文件时才上传
                if (fileCropUri != null && fileCropUri.exists()) {
                    // nickName, pId and sex are always sent. Here the file part adds the crop
                    // under its own file name, crop_photo.jpg.
                    requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("nickName", nickname.getText().toString().trim())
                            .addFormDataPart("pId", "" + BookClubApplication.getInstance().getpId())
                            .addFormDataPart("sex", "" + gander_sex)
                            .addFormDataPart("file", fileCropUri.getName(),
                                    RequestBody.create(MediaType.parse("image/*"), fileCropUri))
                            .build();
                    updateUserPic = true;
                } else {
                    requestBody = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("nickName", nickname.getText().toString().trim())
                            .addFormDataPart("pId", "" + BookClubApplication.getInstance().getpId())
                            .addFormDataPart("sex", "" + gander_sex)
                            .build();
                }
                // The call is enqueued asynchronously. On Android, Retrofit runs these callbacks
                // on the main thread, so they may update views and dialogs directly.
                Call<PersonalData> personalDataCall = service.postPersonalData(BookClubApplication.getInstance().getUserID(), requestBody);
                personalDataCall.enqueue(new Callback<PersonalData>() {
                    @Override
                    public void onResponse(Call<PersonalData> call, Response<PersonalData> response) {
                        // Any non-2xx status or a null body counts as a failure.
                        if (response.isSuccessful() && response.body() != null) {
                            hideZpDialog();
                            AlertUtil.toastText("保存成功");
                            PersonalData.BodyBean personalData = response.body().getBody();
                            BookClubApplication.getInstance().setName(personalData.getNickName());
                            Log.i("TAG", "完成资料  " + personalData.getAvatar() + " " + personalData.getNickName() + " " + personalData.getSex());
                            // The server returns the sex as text: 男 is stored as 1 and anything
                            // else as 2.
                            String sex = personalData.getSex();
                            if ("男".equals(sex)) {
                                BookClubApplication.getInstance().setSex(1);
                            } else {
                                BookClubApplication.getInstance().setSex(2);
                            }
                            // The crop file is deleted only after a successful upload. A later
                            // save without a new photo therefore finds no file and takes the
                            // branch that sends no file part.
                            if(updateUserPic){
                                BookClubApplication.getInstance().setUserHeader(personalData.getAvatar());
                                fileCropUri.delete();
                            }
                            // Announces the profile change under the "head_image" action to any
                            // registered receiver.
                            Intent intent = new Intent("head_image");
                            sendBroadcast(intent);
                        } else {
                            hideZpDialog();
                            PromptDialog.alert(getFragmentManager(), null, "温馨提示", "保存失败!");
                        }
                    }

                    @Override
                    public void onFailure(Call<PersonalData> call, Throwable t) {
                        hideZpDialog();
                        Log.i("TAG", "" + t.getMessage());
                        // Transport failures, such as no connection or a timeout, show the
                        // no-network alert.
                        AlertUtil.alertNoNetwork();
                    }
                });
                break;
            // Passes the current sex code to GenderActivity as the string extra "sex", for example
            // "1".
            case R.id.gender:
                Intent it = new Intent(this, GenderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("sex", BookClubApplication.getInstance().getSex() + "");
                it.putExtras(bundle);
                startActivityForResult(it, GENDER);
                break;
            default:
                break;
        }
    }

    /**
     * Results other than RESULT_OK are ignored, so a cancelled camera, gallery or crop leaves the
     * preview and files as they were.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.i("TAG", String.valueOf(resultCode == RESULT_OK));
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case GENDER:
                    sexuality.setText(data.getStringExtra("sex"));
                    // The id defaults to 1 when GenderActivity sets no "sexId" extra.
                    sexId = data.getIntExtra("sexId", 1);
                    break;

                case NICKNAME:
                    nickname.setText(data.getStringExtra("nickname"));
                    break;
                /*上传的头像是用拍照的*/
                case CODE_CAMERA_REQUEST:
                    // Crops the photo at imageUri into fileCropUri as a square 480x480 image. The
                    // crop result returns as CODE_RESULT_REQUEST.
                    cropImageUri = Uri.fromFile(fileCropUri);
                    PhotoUtils.cropImageUri(this, imageUri, cropImageUri, 1, 1, output_X, output_Y, CODE_RESULT_REQUEST);
                    break;

                case CODE_RESULT_REQUEST:
                    // The bitmap is decoded only for display; the save step uploads the file
                    // itself.
                    Bitmap bitmap = PhotoUtils.getBitmapFromUri(cropImageUri, this);
                    if (bitmap != null) {
                        showImages(bitmap);
                    }
                    break;

                case CODE_GALLERY_REQUEST:
                    if (hasSdcard()) {
                        // The gallery Uri is resolved to a file path. From Android N on, that path
                        // is wrapped in a FileProvider Uri with the same authority the camera
                        // uses, and the crop then writes to the same target as the camera path.
                        cropImageUri = Uri.fromFile(fileCropUri);
                        Uri newUri = Uri.parse(PhotoUtils.getPath(PersonalSetActivity.this, data.getData()));
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            newUri = FileProvider.getUriForFile(this, "com.lcj", new File(newUri.getPath()));
                        }
                        PhotoUtils.cropImageUri(this, newUri, cropImageUri, 1, 1, output_X, output_Y,
                                CODE_RESULT_REQUEST);
                    } else {
                        showShort(this, "设备没有SD卡！");
                    }
                    break;
            }
        }
    }

    /**
     * Shows the camera/gallery chooser. Each choice checks its permissions first, then either
     * proceeds directly or requests them and continues in onRequestPermissionsResult.
     */
    public void selectCapture() {
        new PopupSelectDialog(this, new PopupSelectDialog.PopupSelectCameraListener() {
            @Override
            public void onSelectCapicture() {
                autoObtainCameraPermission();
            }
        }, new PopupSelectDialog.PopupSelectGarllyListener() {
            @Override
            public void onSelectGarrlly() {
                autoObtainStoragePermission();
            }
        });
    }

    /**
     * Launches the camera only when both CAMERA and READ_EXTERNAL_STORAGE are granted. Otherwise
     * it requests both together under CAMERA_PERMISSIONS_REQUEST_CODE.
     */
    private void autoObtainCameraPermission() {

        if (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager
                .PERMISSION_GRANTED && ContextCompat.checkSelfPermission(this, Manifest.permission
                .READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            if (hasSdcard()) {
                // fileUri is the fixed photo.jpg on external storage, so each capture overwrites
                // the previous one.
                imageUri = Uri.fromFile(fileUri);
                //通过FileProvider创建一个content类型的Uri
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    imageUri = FileProvider.getUriForFile(this, "com.lcj", fileUri);
                }
                PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
            } else {
                showShort(this, "设备没有SD卡！");
            }

        } else {
            // The rationale check returns true after an earlier denial, so this toast appears on a
            // repeated request.
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission
                    .CAMERA)) {
                showShort(this, "您已经拒绝过一次");
            }
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.CAMERA, Manifest
                    .permission.READ_EXTERNAL_STORAGE}, CAMERA_PERMISSIONS_REQUEST_CODE);
        }
    }

    private void showShort(Context context, String str) {
        Toast.makeText(context, str, Toast.LENGTH_SHORT).show();
    }

    /**
     * 处理权限申请的回调。
     *
     * @param requestCode  申请码
     * @param permissions  申请的权限
     * @param grantResults 结果
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
    int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case CAMERA_PERMISSIONS_REQUEST_CODE:
                // grantResults follows the requested order, so index 0 is CAMERA. An empty array
                // means the request was interrupted and is treated as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    if (hasSdcard()) {
                        imageUri = Uri.fromFile(fileUri);
                        //通过FileProvider创建一个content类型的Uri
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            imageUri = FileProvider.getUriForFile(this, "com.lcj", fileUri);
                        }
                        PhotoUtils.takePicture(this, imageUri, CODE_CAMERA_REQUEST);
                    } else {
                        showShort(this, "设备没有SD卡！");
                    }
                } else {
                    showShort(this, "请允许打开相机！！");
                }
                break;

            case STORAGE_PERMISSIONS_REQUEST_CODE:
                // Index 0 is the only permission requested under this code. A grant here opens the
                // gallery just as autoObtainStoragePermission does.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
                } else {
                    showShort(this, "请允许打操作SDCard！！");
                }
                break;
        }
    }

    /**
     * Opens the gallery at once if read access is granted. Otherwise it requests read access, and
     * the gallery opens from onRequestPermissionsResult.
     */
    private void autoObtainStoragePermission() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission
                    .READ_EXTERNAL_STORAGE}, STORAGE_PERMISSIONS_REQUEST_CODE);
        } else {
            PhotoUtils.openPic(this, CODE_GALLERY_REQUEST);
        }
    }


    private void showImages(Bitmap bitmap) {
        userface.setImageBitmap(bitmap);
    }

    /**
     * Returns true only when external storage is mounted read-write; read-only media fails the
     * check.
     */
    public static boolean hasSdcard() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page start and resume calls pair with the page end and pause calls in onPause, so
        // the analytics library can time this screen.
        MobclickAgent.onPageStart("PersonalSetActivity"); //统计页面
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("PersonalSetActivity");
        MobclickAgent.onPause(this);
    }

    /**
     * Shows the "invitationCode" extra of an INVITATIONCODE broadcast in the referrer row.
     */
    public class InvitationcodeBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            invitation.setText(intent.getStringExtra("invitationCode"));
        }
    }

    /**
     * Reloads every field from the singleton when a RICHSCAN broadcast arrives.
     */
    public class richScanBroadcast extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            getData();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters both receivers to match their registration in initView.
        unregisterReceiver(receiver);
        unregisterReceiver(richScan);
    }
}
