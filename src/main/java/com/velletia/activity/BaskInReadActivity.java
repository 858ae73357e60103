/*
 * Builds a "show off" page with the user's avatar and name, the book cover, a stats sentence and a
 * web page whose URL is built from the user ID. onCreate reads the bookName, bookCover and bookId
 * extras before initView uses them. The stats request fills the sentence with the formatted open
 * time, the book title and the server figures. The share button screenshots the scroll view and
 * passes the bitmap to the share helper. A return with request code 0 posts a tracking event for
 * the user and book.
 */
package com.velletia.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velletia.R;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.bean.shopModel.StudentModel;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.server.UrisServerDefine;
import com.velletia.umshare.ScreenShotUtils;
import com.velletia.umshare.ShareUtils;
import com.velletia.utils.image.ImageLoaderUtils;
import com.velletia.view.CircleImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 炫耀页面
 */
public class BaskInReadActivity extends BaseActivity {

	private String bookName;
	private String bookCover;
	/**
	 * Read from the "bookId" extra, defaulting to 0 when it is absent. It is sent as a string to
	 * both the medal request and the tracking request.
	 */
	private int bookId;

	private ImageView bask_bookImage;
	private CircleImageView bask_portrait;
	private TextView bask_nickName;
	private LinearLayout bask_back;
	private LinearLayout bask_share;
	private ScrollView scrollView;
	private WebView carouse_web;

	private Context context;
	/**
	 * Created in loadUrl and dismissed in onPageFinished, so loadUrl must have run before any page
	 * finishes loading.
	 */
	ProgressDialog dialog = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.baskinread_activity);

		bookName = getIntent().getStringExtra("bookName");
		bookCover = getIntent().getStringExtra("bookCover");
		bookId = getIntent().getIntExtra("bookId", 0);

		initView();
	}

	@SuppressLint("StringFormatInvalid")
	private void initView() {
		context = this;
		scrollView = (ScrollView) findViewById(R.id.scroll);
		bask_portrait = (CircleImageView) findViewById(R.id.bask_portrait);
		bask_nickName = (TextView) findViewById(R.id.bask_nickName);
		bask_bookImage = (ImageView) findViewById(R.id.bask_bookImage);
		carouse_web = (WebView) findViewById(R.id.img);
		ImageLoaderUtils.getInstance().displayImage(bookCover, bask_bookImage, R.mipmap.book_occupied);
		bask_nickName.setText(BookClubApplication.getInstance().getName());
		ImageLoaderUtils.getInstance().displayImage(BookClubApplication.getInstance().getUserHeader(), bask_portrait, R.mipmap.default_avatar);

		// The time when the page opens is formatted with three spaces between date and time. It is
		// then passed to setContent as the first format argument of the stats string.
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");
		Date curDate = new Date(System.currentTimeMillis());// 获取当前时间
		String strTime = formatter.format(curDate);//获取当前时间
		TextView bask_content = (TextView) findViewById(R.id.bask_content);
		TextView bask_content1 = (TextView) findViewById(R.id.bask_content1);
		bask_content1.setText(Html.fromHtml(getResources().getString(R.string.bask_name1)));

		setContent(strTime, bask_content);

		bask_back = (LinearLayout) findViewById(R.id.bask_back);
		bask_share = (LinearLayout) findViewById(R.id.bask_share);

		//请求网页内容
		String url = String.format(UrisServerDefine.BASKQRCODE, BookClubApplication.getInstance().getUserID());
		WebSettings ws = carouse_web.getSettings();
		ws.setUseWideViewPort(true);//设置此属性，可任意比例缩放
		ws.setJavaScriptEnabled(true);
		carouse_web.getSettings().setSupportZoom(true);
		carouse_web.getSettings().setDefaultZoom(WebSettings.ZoomDensity.FAR);
		// Returning true for ACTION_MOVE consumes drag events, so the web view never receives
		// them. All other actions return false and reach it as usual.
		carouse_web.setOnTouchListener(new View.OnTouchListener() {//拦截滑动事件
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_MOVE) {
					return true;
				}
				return false;
			}
		});
		if (carouse_web != null) {
			carouse_web.setWebViewClient(new WebViewClient() {
				@Override
				public void onPageFinished(WebView view, String url) {
					super.onPageFinished(view, url);
					// This dismisses the dialog that loadUrl shows. onPageFinished can run once
					// for each load, including the one started by reload().
					dialog.dismiss();
				}
			});
			loadUrl(url);
		}

		bask_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				BaskInReadActivity.this.finish();
			}
		});

		//分享
		bask_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The screenshot captures the scroll view as it is at click time, so stats that
				// have not arrived yet are blank in the image.
				Bitmap bitmap = ScreenShotUtils.shotScrollView(scrollView);
				ShareUtils.showReadBook(BaskInReadActivity.this, context, R.layout.baskinread_activity, bitmap);
			}
		});

	}

	//网络请求设置文本内容
	private void setContent(String strTime, final TextView bask_content) {
		final RestApiService service = ServiceGenerator.createBService(RestApiService.class);
		Call<StudentModel> call = service.getStudentMedal(BookClubApplication.getInstance().getUserID(), "" + bookId);
		call.enqueue(new Callback<StudentModel>() {
			@Override
			public void onResponse(Call<StudentModel> call, Response<StudentModel> response) {
				StudentModel model = response.body();
				if (model == null) {
					// A null body is handled as a failure with a null throwable. onFailure only
					// clears the text, so the null is never read.
					onFailure(call, null);
				} else if (model.getBody() != null) {
					StudentModel.BodyBean bodyBean = model.getBody();
					int study_hour = bodyBean.getHs();
					int study_minute = bodyBean.getMs();
					// The study time is converted to total minutes. For example, hs=2 and ms=15
					// give 2*60+15 = 135.
					String study_time = "" + (study_hour * 60 + study_minute);
					String study_books = "" + bodyBean.getBooks();
					String study_rank = "" + bodyBean.getRank();
					String study_label = bodyBean.getLabel();
					// An empty or null label selects the five-argument string without a label.
					// Otherwise the six-argument string with the label appended is used.
					if (TextUtils.isEmpty(study_label)) {
						bask_content.setText(Html.fromHtml(getResources().getString(
								R.string.bask_name_no_label, strTime, "《" + bookName + "》", study_books, study_time, study_rank)));
					} else {
						bask_content.setText(Html.fromHtml(getResources().getString(
								R.string.bask_name_have_label, strTime, "《" + bookName + "》", study_books, study_time, study_rank, study_label)));
					}
				} else {
					// The body was parsed but holds no BodyBean, so the sentence is left blank.
					bask_content.setText("");
				}
			}

			@Override
			public void onFailure(Call<StudentModel> call, Throwable t) {
				bask_content.setText("");
			}
		});

	}

	public void loadUrl(String url) {
		if (carouse_web != null) {
			carouse_web.loadUrl(url);
			// The progress dialog appears right after the load starts, and reload() then asks the
			// web view to load the page again.
			dialog = ProgressDialog.show(this, null, "页面加载中，请稍后..");
			carouse_web.reload();
		}
	}


	//分享回调,请求接口上报分享事件
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 0 triggers tracking, and resultCode is not checked.
		switch (requestCode) {
			case 0:
				postShareEventTracking();
				break;
		}
	}

	private void postShareEventTracking() {
		final RestApiService service = ServiceGenerator.createAService(RestApiService.class);
		Gson gson = new Gson();
		HashMap<String, String> paramsMap = new HashMap<>();
		paramsMap.put("userId", BookClubApplication.getInstance().getUserID());
		paramsMap.put("bookId", "" + bookId);

		// This serializes to a JSON object with "userId" and "bookId" keys, both as strings.
		String strEntity = gson.toJson(paramsMap);
		RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strEntity);
		Call<ResponseBody> call = service.postQrcodeEventTracking(body);
		call.enqueue(new Callback<ResponseBody>() {
			// Both outcomes are ignored, so tracking never affects the page.
			@Override
			public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
			}

			@Override
			public void onFailure(Call<ResponseBody> call, Throwable t) {
			}
		});
	}

}
