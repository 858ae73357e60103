/*
 * Shows the detail page of one book, chosen by the "id" extra, and lets the user go on to
 * listening or add the book to the shopping cart. onCreate reads the extras and starts getData.
 * Only when the details request succeeds does initView bind the views and parseBean fill them from
 * the returned BookModel, so no view field is set before that. parseBean also installs the listen
 * button handler, which passes the book id, name, cover, purchase flag and free-listening flag to
 * ListenBookActivity. The back and cart containers go through onClick, where the cart case posts a
 * JSON body and opens ShoppingCartActivity on success.
 */
package com.velletia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velletia.R;
import com.velletia.adapter.GuestsAdapter;
import com.velletia.adapter.RecommendationsAdapter;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.bean.BookModel;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;
import com.velletia.utils.image.ImageLoaderUtils;
import com.velletia.view.CircleImageView;
import com.velletia.view.NoScrollGridView;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class BookshelfShopActivity extends BaseActivity implements View
        .OnClickListener {

    /**
     * Book id from the "id" extra, or 0 when the extra is absent; it is used by the details
     * request, the cart request and ListenBookActivity.
     */
    private int bookId;
    private ImageView bookCover;
    private TextView bookName;
    private TextView author;
    private TextView publication;
    private TextView publishingHouse;
    private TextView text1;
    private TextView text2;
    private TextView text3;
    private TextView presentation;
    private TextView duration;
    private NoScrollGridView recommendations;
    private TextView extraction;
    private CircleImageView host_head;
    private TextView host_name;
    private TextView host_title;
    private TextView host_brief;
    private Button listen_button;
    /**
     * Set from the details response just before initView and parseBean run.
     */
    private BookModel bookModel;
    private NoScrollGridView bookTags;
    private NoScrollGridView guests;
    private LinearLayout shel_back;
    private LinearLayout shop_car;
    private LinearLayout mCycle;
    private LinearLayout notGuests;
    /**
     * Not read here except to pass it on unchanged to ListenBookActivity as "fromCode".
     */
    private boolean fromCode = false;
    /**
     * Set in parseBean from the response's bought flag; it picks the listen button label and is
     * passed on as "buy".
     */
    private boolean hasBuy = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bookself_activity);


        bookId = getIntent().getIntExtra("id", 0);
        fromCode = getIntent().getBooleanExtra("fromCode", false);
        // Views are not bound yet; getData binds them only after a successful response.
        getData();
    }

    private void initView() {
        bookCover = (ImageView) findViewById(R.id.bookCover);
        bookName = (TextView) findViewById(R.id.bookName);
        author = (TextView) findViewById(R.id.author);
        publication = (TextView) findViewById(R.id.publication);
        publishingHouse = (TextView) findViewById(R.id.publishingHouse);
        presentation = (TextView) findViewById(R.id.presentation);
        duration = (TextView) findViewById(R.id.duration);
        recommendations = (NoScrollGridView) findViewById(R.id.recommendations);
        extraction = (TextView) findViewById(R.id.extraction);
        host_head = (CircleImageView) findViewById(R.id.host_head);
        host_name = (TextView) findViewById(R.id.host_name);
        host_title = (TextView) findViewById(R.id.host_title);
        host_brief = (TextView) findViewById(R.id.host_brief);
        guests = (NoScrollGridView) findViewById(R.id.guests);
        listen_button = (Button) findViewById(R.id.listen_button);
        shel_back = (LinearLayout) findViewById(R.id.shel_back);
        shop_car = (LinearLayout) findViewById(R.id.shop_car);
        notGuests = (LinearLayout) findViewById(R.id.not_guests);
        text1 = (TextView) findViewById(R.id.Text1);
        text2 = (TextView) findViewById(R.id.Text2);
        text3 = (TextView) findViewById(R.id.Text3);
        mCycle = (LinearLayout) findViewById(R.id.line);
        //获取焦点
        mCycle.setFocusable(true);
        //获取点击事件
        mCycle.setFocusableInTouchMode(true);
        //请求获取焦点
        mCycle.requestFocus();
        shel_back.setOnClickListener(this);
        shop_car.setOnClickListener(this);
        // This listener is replaced in parseBean, which runs right after initView; onClick has no
        // case for this button.
        listen_button.setOnClickListener(this);

    }

    // 获取网络数据Json
    private void getData() {
        // The dialog is closed in both callbacks.
        showZpDialog("加载中...", 2);
        RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        Call<BookModel> bookDetails = service.getBookDetails(bookId, BookClubApplication.getInstance().getUserID());
        bookDetails.enqueue(new Callback<BookModel>() {
            @Override
            public void onResponse(Call<BookModel> call, Response<BookModel> response) {
                hideZpDialog();
                // Retrofit leaves body null for non-2xx responses, so in that case the dialog
                // closes and no view is bound or filled.
                if (response.isSuccessful() && response.body() != null) {
                    bookModel = response.body();
                    // initView must come before parseBean, because parseBean writes to the view
                    // fields that initView assigns.
                    initView();
                    parseBean(bookModel);
                }
            }

            @Override
            public void onFailure(Call<BookModel> call, Throwable t) {
                hideZpDialog();
                AlertUtil.alertNoNetwork();
            }
        });


    }

    //解析Json
    private void parseBean(BookModel bookModel) {
        if (bookModel != null) {
            //书封面
            ImageLoaderUtils.getInstance().displayImage(bookModel.getBody().getBook().getCover(), bookCover, R.mipmap
                    .book_occupied);

            //书名
            bookName.setText(getResources().getString(R.string.book_Name, bookModel.getBody().getBook().getName()));

            //是否被购买
            hasBuy = bookModel.getBody().isBought();
            //作者
            author.setText(bookModel.getBody().getBook().getAuthor());

            //出版时间
            publication.setText(bookModel.getBody().getBook().getPublication());
            //出版单位
            publishingHouse.setText(bookModel.getBody().getBook().getPublishingHouse());

            //已购买或VIP等级为1时直接听书，否则先试听
            if (hasBuy || BookClubApplication.getInstance().getVipLv() == 1) {
                listen_button.setText("马上听书");
            } else {
                listen_button.setText("先去试听");
            }

            //标签(图书属性)
            List<String> labels = bookModel.getBody().getLabels();
            // Lists of one to three labels fill text1 to text3 in order; a label view with no
            // matching label keeps its current text.
            switch (labels.size()) {
                case 1:
                    text1.setText(labels.get(0));
                    break;
                case 2:
                    text1.setText(labels.get(0));
                    text2.setText(labels.get(1));
                    break;
                case 3:
                    text1.setText(labels.get(0));
                    text2.setText(labels.get(1));
                    text3.setText(labels.get(2));
                    break;
            }
            //图书简介
            presentation.setText(getResources().getString(R.string.presentations, bookModel.getBody()
                    .getPresentation()));
            //领读时长
            duration.setText(ShowTime(bookModel.getBody().getDuration()));

            //推荐图书
            List<BookModel.BodyBean.RecommendationsBean> recommendation = bookModel.getBody()
                    .getRecommendations();
            RecommendationsAdapter recommendationsAdapter = new RecommendationsAdapter(this,
                    recommendation);
            recommendations.setAdapter(recommendationsAdapter);
            //简介
            extraction.setText(getResources().getString(R.string.presentation, bookModel.getBody().getBook()
                    .getExtraction()));
            //主持人头像
            ImageLoaderUtils.getInstance().displayImage(bookModel.getBody().getHost().getAvatar(),
                    host_head, R.mipmap.default_avatar);
            //领读人名
            host_name.setText(bookModel.getBody().getHost().getName());
            //主持人简介
            host_brief.setText(getResources().getString(R.string.brief, bookModel.getBody().getHost().getBrief()));
            //主持人的头衔
            host_title.setText(bookModel.getBody().getHost().getTitle());

            // Reads the VIP-only flag at tap time, and "isFree" is its negation, so a book not
            // limited to VIP members is sent as free. finish() closes this page, so Back from the
            // player does not return here.
            listen_button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //是否允许试听： false 可以试听
                    boolean onlyForVIP = bookModel.getBody().getBook().isOnlyForVIP();
                    Intent intent = new Intent(BookshelfShopActivity.this, ListenBookActivity.class);
                    intent.putExtra("id", bookId);
                    intent.putExtra("fromCode",fromCode);
                    intent.putExtra("name", bookModel.getBody().getBook().getName());
                    intent.putExtra("bookCover", bookModel.getBody().getBook().getCover());
                    intent.putExtra("isFree", !onlyForVIP);
                    intent.putExtra("buy",hasBuy);
                    startActivity(intent);
                    finish();
                }
            });
            //领读嘉宾
            List<BookModel.BodyBean.GuestsBean> guest = bookModel.getBody().getGuests();

            // The guest grid is filled only when the list is non-empty and its first guest has a
            // non-blank name; otherwise both the grid and the not_guests container are hidden.
            if (guest != null && guest.size() > 0 && guest.get(0).getName() != null&&!"".equals(guest.get(0).getName().trim())) {
                GuestsAdapter guestsAdapter = new GuestsAdapter(this, guest);
                guests.setAdapter(guestsAdapter);
            } else {
                guests.setVisibility(View.GONE);
                notGuests.setVisibility(View.GONE);
            }


        }
    }

    /**
     * 把时间转换为 **分**秒
     *
     * @param time 秒
     */
    public String ShowTime(int time) {
        // Integer division and remainder: 125 seconds gives minute 2 and second 5, returned as
        // "2分5秒". Seconds are not zero-padded, so 65 gives "1分5秒".
        int minute = time / 60;
        int second = time % 60;
        return minute + "分" + second + "秒";
    }

    @Override
    public void onClick(View v) {
        // Handles the back and cart containers; the listen button has its own listener once
        // parseBean has run.
        switch (v.getId()) {
            case R.id.shel_back:
                finish();
                break;
            case R.id.shop_car:
                showZpDialog("加入购物车", 2);

                // Every value is serialised as a string, so book 12 gives a body with "userId",
                // "goodsId":"12", "quantity":"1" and "type":"1". The quantity added is always one.
                Gson gson = new Gson();
                String strEntity;
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("userId", BookClubApplication.getInstance().getUserID());
                paramsMap.put("goodsId", bookId + "");
                paramsMap.put("quantity", "1");
                paramsMap.put("type", "1");
                strEntity = gson.toJson(paramsMap);
                RequestBody joinCart = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strEntity);
                RestApiService service = ServiceGenerator.createAService(RestApiService.class);
                Call<ResponseBody> responseBodyCall = service.postShopCart(joinCart);
                responseBodyCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        hideZpDialog();
                        try {
                            // Retrofit gives a null body for non-2xx responses, so HTTP errors
                            // also end in the network alert.
                            if (response.body() == null) {
                                AlertUtil.alertNoNetwork();
                            } else {
                                String result = response.body().string();
                                JSONObject jsonObject = new JSONObject(result);
                                String code = jsonObject.getString("errorCode");
                                // Only errorCode "0" counts as success. Any other code just leaves
                                // the dialog closed. A missing errorCode or a body that is not
                                // JSON ends in the JSONException catch, which shows the alert.
                                if ("0".equals(code)) {
                                    AlertUtil.toastText("已经加入购物车");
                                    hideDialogWithStatus(true, "加入购物车");
                                    // The cart page opens on top and this page stays open beneath
                                    // it.
                                    startActivity(new Intent(BookshelfShopActivity.this, ShoppingCartActivity.class));
                                }
                            }
                        } catch (IOException e) {
                            // Reading the body failed, and this is shown to the user as a network
                            // error.
                            e.printStackTrace();
                            AlertUtil.alertNoNetwork();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            AlertUtil.alertNoNetwork();
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        hideZpDialog();
                        AlertUtil.alertNoNetwork();
                    }
                });
                break;

        }

    }


}
