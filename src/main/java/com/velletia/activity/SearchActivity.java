/*
 * Lets the user type search keywords and, on the keyboard's send action or Enter, posts a JSON
 * search request; the results fill a list whose rows open a detail screen. The launching Intent's
 * "type" extra is read at three points: it sets the request's type parameter, it decides when the
 * hint layout is hidden, and it picks the screen a tapped row opens. Control runs from initView,
 * which wires the listeners, to initData, which builds and enqueues the request, to the response
 * callback, which parses the JSON and hands the rows to setData.
 */
package com.velletia.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velletia.R;
import com.velletia.adapter.SearchBookAdapter;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.bean.SearchBean;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;
import com.velletia.view.ClearEditText;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 搜索页面
 */
public class SearchActivity extends BaseActivity {


    /**
     * Result list; setData gives it a new adapter and click listener after every successful
     * search.
     */
    private ListView searchBook;

    /**
     * Caption above the results, rewritten in setData with the keyword placed into an HTML string
     * resource.
     */
    private TextView searchPlate;
    private ClearEditText searchContent;
    private TextView cancel;
    /**
     * Hint layout; the response callback hides it under type-dependent conditions, and nothing in
     * this class shows it again.
     */
    private LinearLayout searchVisibility;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        initView();
    }

    //初始化view控件
    private void initView() {
        searchBook = (ListView) findViewById(R.id.search_book);
        searchPlate = (TextView) findViewById(R.id.search_plate);
        searchContent = (ClearEditText) findViewById(R.id.search_content);
        cancel = (TextView) findViewById(R.id.cancel);
        searchVisibility = (LinearLayout) findViewById(R.id.search_visibility);
        //取消按钮点击实现
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        //搜索输入框键盘监听事件（发送键，回车）
        searchContent.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions usually arrive with a null event, so the null check must come before
                // getKeyCode. Returning true marks the action as handled; any other action returns
                // false and keeps its default behaviour.
                boolean isClick = false;
                //只有点击发送键或者回车才有效
                if (actionId == EditorInfo.IME_ACTION_SEND || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    //开始请求数据
                    initData();
                    isClick = true;
                }
                return isClick;
            }
        });
    }

    /**
     * Request body is a flat JSON object with keyWords, type and userId. All three values are
     * strings, because the map is typed String to String.
     */
    private void initData() {
        //开始等待对话框
        showZpDialog("搜索中...", 2);
        //gson解析器
        Gson gson = new Gson();
        //请求参数
        HashMap<String, String> paramsMap = new HashMap<>();
        //搜索的关键词
        paramsMap.put("keyWords", searchContent.getText().toString().trim());
        //搜索的类型，1.书籍商城详情；2听书界面详情；
        if (getIntent().getIntExtra("type", 0) == 1) {
            paramsMap.put("type", "1");

        } else {
            // Any extra other than 1, including the default 0 when the extra is absent, sends "2".
            // For example, extra 2 gives "2", and a missing extra also gives "2".
            paramsMap.put("type", "2");
        }
        //用户id
        paramsMap.put("userId", BookClubApplication.getInstance().getUserID());
        //转成json字符串
        String strEntity = gson.toJson(paramsMap);
        //给服务器传送数据
        RequestBody searchBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strEntity);
        //请求接口
        final RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        // enqueue returns at once and the callback runs later. On Android, Retrofit delivers it on
        // the main thread, which the view updates in onResponse need.
        Call<ResponseBody> responseBodyCall = service.postSearch(searchBody);
        responseBodyCall.enqueue(new Callback<ResponseBody>() {
            // The dialog is hidden before the status check. A failed status or an empty body
            // leaves the old results in place and shows no message.
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                //隐藏对话框
                hideZpDialog();
                //访问成功
                if (response.isSuccessful() && response.body() != null) {
                    //拿到json数据解析
                    try {
                        //将响应转成json字符串
                        String str = response.body().string();
                        //打印测试
                        Log.i("TAG", "数据==== " + str);
                        // The body string can be read only once, so it is logged and parsed from
                        // the same local copy.
                        Gson gson = new Gson();
                        SearchBean searchBean = gson.fromJson(str, SearchBean.class);
                        List<SearchBean.BodyBean.DataBean> data = searchBean.getBody().getData();
                        //访问类型
                        int type = getIntent().getIntExtra("type", 0);
                        // For type 2 the hint is hidden when there is at least one result. For
                        // type 1 it is hidden only when the server sets the matched flag. For
                        // example, type 1 with five results but matched false keeps the hint.
                        if (type == 2 && data.size() != 0) {
                            searchVisibility.setVisibility(View.GONE);
                        }
                        //如果匹配了，则将提示隐藏
                        boolean isMatched = searchBean.getBody().isMatched();
                        if (type == 1 && isMatched) {
                            searchVisibility.setVisibility(View.GONE);
                        }
                        //显示数据
                        setData(data);
                    } catch (IOException e) {
                        // A failure while reading the body is only printed, and the list stays as
                        // it was.
                        e.printStackTrace();
                    }
                }
            }

            // Called for network errors or when the call cannot run. The dialog is hidden first so
            // the alert is not covered.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable throwable) {
                //隐藏等待对话框
                hideZpDialog();
                //显示没有网络
                AlertUtil.alertNoNetwork();
            }
        });
    }

    /**
     * The click listener captures this same data list, so a tapped position indexes the rows the
     * adapter is showing.
     */
    private void setData(final List<SearchBean.BodyBean.DataBean> data) {
        // The keyword is read again from the input box here, not taken from the request. Text
        // edited while the request was running shows up in the caption.
        searchPlate.setText(Html.fromHtml(getResources().getString(R.string.search_book_name, searchContent.getText().toString().trim())));
        SearchBookAdapter searchBookAdapter = new SearchBookAdapter(this, data);
        searchBook.setAdapter(searchBookAdapter);
        searchBook.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Same rule as the request: extra 1 opens BookshelfShopActivity with only the book
                // id. Any other value opens ListenBookActivity with the id and the title.
                if (getIntent().getIntExtra("type", 0) == 1) {
                    Intent intent = new Intent();
                    intent.putExtra("id", data.get(position).getBookId());
                    intent.setClass(SearchActivity.this, BookshelfShopActivity.class);
                    startActivity(intent);

                } else {
                    Intent intent = new Intent(SearchActivity.this, ListenBookActivity.class);
                    intent.putExtra("id", data.get(position).getBookId());
                    intent.putExtra("name", data.get(position).getBookTitle());
                    startActivity(intent);
                }
            }
        });

    }
}
