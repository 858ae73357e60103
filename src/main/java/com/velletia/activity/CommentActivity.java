/*
 * Lists the comments of one book, chosen by the "id" extra, under a header that shows the total
 * count, and lets the user like a comment or post a new one with emoji input. getData fetches page
 * pageNo as raw JSON. paseJson parses it with Gson, ends the pull-to-refresh state and installs a
 * fresh CommentAdapter whose like callback posts a like. A successful like or a successful new
 * comment calls getData again, so the whole list is reloaded from the server. The pull-down header
 * refresh also calls getData, while loading more at the bottom is turned off.
 */
package com.velletia.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.velletia.R;
import com.velletia.adapter.CommentAdapter;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseFragemntActivity;
import com.velletia.bean.CommentBean;
import com.velletia.bean.CommentData;
import com.velletia.bean.CommentLike;
import com.velletia.emojicon.EmojiconGridFragment;
import com.velletia.emojicon.EmojiconsFragment;
import com.velletia.emojicon.emoji.Emojicon;
import com.velletia.emojicon.emoji.EmojiconHelper;
import com.velletia.helper.BasePostProgressHelper;
import com.velletia.refresh.HeaderFooterGridView;
import com.velletia.refresh.PullToRefreshView;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Response;

//图书评论界面
public class CommentActivity extends BaseFragemntActivity implements
        PullToRefreshView.OnHeaderRefreshListener,
        View.OnClickListener, EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment
                .OnEmojiconBackspaceClickedListener {

    private HeaderFooterGridView mGridView;
    private PullToRefreshView refreshLayout;
    private int id;
    /**
     * Never changed in this class, so each load requests page 1 and replaces the whole list.
     */
    private int pageNo = 1;

    private LinearLayout inputColltiner;
    /**
     * Comments from the latest parsed response; the like callback looks up a comment's id here by
     * its adapter position.
     */
    private List<CommentData> data;
    private TextView strip;

    private EmojiconHelper mEmojiconHelper;
    private BasePostProgressHelper rePlayHelper;
    // 发送评论相关
    private Button btn_send;
    private EditText sendContent;
    //标志是否第一次加载了
    private boolean mHasLoadedOnce;
    //标志是否创建完成
    private boolean isPrepared;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comment_activity);
        initActionBar("评论");

        // 0 when the extra is missing; it is sent as the book id for loading and posting.
        id = getIntent().getIntExtra("id", 0);

        // initView runs first so that refreshLayout and strip exist before any getData callback
        // touches them.
        initView();
        getData();


    }

    //初始化控件
    private void initView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.comment_title, null);
        mGridView = (HeaderFooterGridView) findViewById(R.id.grid_View);
        refreshLayout = (PullToRefreshView) findViewById(R.id.pull_refresh_view);
        mGridView.addHeaderView(headerView);
        refreshLayout.setOnHeaderRefreshListener(this);
        refreshLayout.setEnablePullLoadMoreDataStatus(false);
        // The count label lives in the inflated header, so it is looked up in headerView and not
        // in the activity layout.
        strip = (TextView) headerView.findViewById(R.id.strip);
        mGridView.setEnableBottomLoadMore(false);//禁止底部加载更多
        inputColltiner = (LinearLayout) findViewById(R.id.inputColltiner);
        btn_send = (Button) findViewById(R.id.btn_send);
        sendContent = (EditText) findViewById(R.id.send_content);
        btn_send.setOnClickListener(this);
        // Wires the emoji panel and the face button to sendContent; this activity receives the
        // emoji and backspace clicks.
        mEmojiconHelper = new EmojiconHelper(getSupportFragmentManager(), R.id.emojicons, findViewById(R.id
                .emojicons), findViewById(R.id.faceBtn), sendContent, this);
        rePlayHelper = new BasePostProgressHelper(this, inputColltiner, sendContent);
        // isPrepared must be set before lazyLoad, which returns at once without it.
        isPrepared = true;
        lazyLoad();
    }


    //请求评论的网络数据
    private void getData() {
        showZpDialog("加载中...", 2);
        RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        Call<ResponseBody> bookComment = service.getBookComment(id, pageNo, BookClubApplication.getInstance()
                .getUserID());
        // Every path of both callbacks closes the dialog. The failure paths also end the refresh
        // state here, while on success paseJson ends it.
        bookComment.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideZpDialog();
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String result = response.body().string();
                        Log.i("TAG", "评论 ====" + result.toString());
                        paseJson(result);
                    } catch (IOException e) {
                        e.printStackTrace();
                        refreshLayout.onHeaderRefreshComplete();
                        AlertUtil.alertNoNetwork();
                    }
                } else {
                    refreshLayout.onHeaderRefreshComplete();
                    AlertUtil.alertNoNetwork();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideZpDialog();
                refreshLayout.onHeaderRefreshComplete();
                AlertUtil.alertNoNetwork();
            }
        });
    }

    //请求成功回调数据解析
    private void paseJson(String result) {
        // The refresh state ends before parsing begins.
        refreshLayout.onHeaderRefreshComplete();
        Gson gson = new Gson();
        CommentBean commentBean = gson.fromJson(result, CommentBean.class);
        data = commentBean.getBody().getData();
        // A count of 12 shows as "12条".
        strip.setText(commentBean.getBody().getCount() + "条");
        CommentAdapter adapter = new CommentAdapter(this, data, new CommentAdapter.CommentLike() {
            @Override
            public void onClick(final int position,final LinearLayout btnLike) {
                showZpDialog("点赞中", 2);
                RestApiService service = ServiceGenerator.createAService(RestApiService.class);
                Gson gson = new Gson();
                String strEntity;
                HashMap<String, String> paramsMap = new HashMap<String, String>();
                paramsMap.put("userId", BookClubApplication.getInstance()
                        .getUserID());
                // position indexes data, which is reassigned on every load; the id is sent as a
                // string.
                paramsMap.put("id", data.get(position).getId() + "");
                strEntity = gson.toJson(paramsMap);
                RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                        strEntity);
                Call<CommentLike> commentLikeCall = service.postCommentKike(body);
                commentLikeCall.enqueue(new retrofit2.Callback<CommentLike>() {
                    @Override
                    public void onResponse(Call<CommentLike> call, Response<CommentLike> response) {
                        hideZpDialog();
                        if (response.isSuccessful() && response.body() != null) {
                            int errorCode =response.body().getErrorCode();
                            // Only errorCode 0 reloads the list and makes the tapped like
                            // container unclickable; any other code just closes the dialog.
                            if (errorCode == 0) {
                                AlertUtil.toastText("点赞成功");
                                getData();
                                btnLike.setClickable(false);
                            }
                        }
                    }
                    @Override
                    public void onFailure(Call<CommentLike> call, Throwable t) {
                        hideZpDialog();
                        AlertUtil.alertNoNetwork();
                    }
                });

            }
        });
        mGridView.setAdapter(adapter);
        // Marks the first load as done so later lazyLoad calls return at once.
        mHasLoadedOnce = true;
    }

    //懒加载
    protected void lazyLoad() {
        // Does anything only after initView and before the first successful parse. With no data
        // yet, it puts the pull view into its refreshing state.
        if (!isPrepared || mHasLoadedOnce) {
            return;
        }
        if (data == null) {
            refreshLayout.setHeaderRefreshing();
        }

    }

    //刷新的回调方法
    @Override
    public void onHeaderRefresh(PullToRefreshView view) {
        getData();
    }


    //表情点击事件
    @Override
    public void onEmojiconBackspaceClicked(View v) {
        // Both emoji callbacks edit sendContent, the same field that sendComment reads.
        EmojiconsFragment.backspace(sendContent);
    }

    @Override
    public void onEmojiconClicked(Emojicon emojicon) {
        EmojiconsFragment.input(sendContent, emojicon);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_send:
                sendComment();
                break;
            default:

                break;
        }
    }

    //发送评论
    private void sendComment() {
        String commentContent = sendContent.getText().toString()
                .trim();
        // The text is trimmed first, so blank input shows a toast and sends nothing.
        if (TextUtils.isEmpty(commentContent)) {
            AlertUtil.toastText(R.string.toast_input_comment);
        } else {
            submitCommentToServer(commentContent);
        }
    }

    //网络请求：上传评论内容
    private void submitCommentToServer(String commentContent) {
        showZpDialog("评论中...", 2);
        RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        Gson gson = new Gson();
        String strEntity;
        HashMap<String, String> paramsMap = new HashMap<String, String>();
        // All body fields are strings, and bookId is the book id from the "id" extra.
        paramsMap.put("content", commentContent);
        paramsMap.put("userId", BookClubApplication.getInstance()
                .getUserID());
        paramsMap.put("bookId",id + "");
        strEntity = gson.toJson(paramsMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strEntity);
        Call<ResponseBody> responseBodyCall = service.postComment(body);
        responseBodyCall.enqueue(new retrofit2.Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideZpDialog();
                // On success the list is reloaded and the input is cleared; a non-success response
                // only closes the dialog.
                if (response.isSuccessful() && response.body() != null) {
                    hideZpDialog();
                    getData();
                    AlertUtil.toastText(R.string.toast_send_comment_succeed);
                    sendContent.setText("");
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideZpDialog();
                AlertUtil.alertNoNetwork();
            }
        });
    }
}
