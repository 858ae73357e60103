/*
 * Plays one audiobook through a bound MusicService and keeps the seek bar, time labels and play
 * button in step with it. It also enforces a six-minute preview for listeners who are not entitled
 * to the whole book, and offers VIP notes, collecting, downloading, sharing and comments. onCreate
 * reads the book extras, starts LockService, creates the ServiceConnection and then starts and
 * binds MusicService. When the service connects it goes to the foreground and getData fetches the
 * book; a non-empty response fills body, and only then do initView and startAudio run. Once the
 * player is prepared, it seeks to the saved breakpoint and the Handler runnable r polls the
 * position every 100 ms, sharing CURRENT_TIME, ALL_TIME, canListenAll and showedDialog with the
 * seek and click handlers. onDestroy saves the breakpoint, posts listening tracking and tears down
 * both services.
 */
package com.velletia.activity;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.support.annotation.RequiresApi;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.umeng.analytics.MobclickAgent;
import com.velletia.R;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseActivity;
import com.velletia.bean.AudioBean;
import com.velletia.loading.LightVipDialog;
import com.velletia.loading.MorePopWindow;
import com.velletia.screenLock.LockService;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.server.UrisServerDefine;
import com.velletia.service.MusicService;
import com.velletia.umshare.ShareUtils;
import com.velletia.utils.AlertUtil;
import com.velletia.utils.CheckUtil;
import com.velletia.utils.Constants;
import com.velletia.utils.DBBreakPointPlayUtils;
import com.velletia.utils.VersionUtils;

import java.io.IOException;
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

/**
 * 听书页面
 */
public class ListenBookActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Cap on note content in the weighted units of calculateLength, where characters 1 to 126
     * count as half. 300 therefore allows about 600 ASCII characters or 300 others.
     */
    private static final int MAX_COUNT = 300;
    /**
     * Set in onServiceConnected. The click and seek listeners that use ms.mp are registered only
     * in initView, which runs from getData's response, and getData itself starts in
     * onServiceConnected.
     */
    private MusicService ms;
    /**
     * Position in milliseconds. Runnable r writes it on each tick and listened2jump writes it on
     * user drags. back30seconds reads it, and onDestroy stores it as the breakpoint.
     */
    private int CURRENT_TIME;//当前播放时间
    /**
     * Duration in milliseconds, set in onPrepared. It stays 0 until then, and onDestroy uses that
     * 0 to skip tracking and saving the breakpoint.
     */
    private int ALL_TIME;//音乐总时长
    /**
     * Reused on every onPause; the two keys are overwritten each time.
     */
    private Map<String, String> map_value=new HashMap<>();
    private int id;
    private String name;
    private boolean fromCode;
    private String bookCover;
    /**
     * The initial true is replaced in onCreate by the "isFree" extra, whose default there is
     * false.
     */
    private boolean isFree = true;
    private boolean hasBuy;
    private TextView nowPlayTime;//当前播放的时间
    private TextView allTime;//所有播放的时间
    private ImageView back30seconds;
    private TextView listen_book_content;
    /**
     * Becomes true in initView only when the app's vip level is 1, and it feeds canListenAll.
     */
    private boolean isVIP=false;


    /*view*/
    private SeekBar seekBar;
    private TextView resultView;
    private WebView web_view;
    private ProgressBar progressBar;
    private String web_url;
    private LinearLayout judgement_vip;
    private ImageView collect_ion;
    private TextView collectText;
    private ImageView notebook;//记笔记
    private ImageView cancel_note;
    private EditText edit_title;
    private EditText edit_content;
    private LinearLayout save;
    private LinearLayout back;
    private LinearLayout more;
    private Button playLittle;//播放或暂停按钮
    private LinearLayout comment;
    private LinearLayout collect;
    private ImageView downloads;
    private TextView lightVip;
    private LinearLayout share;
    private LinearLayout cacheAudio;
    private TelephonyManager telephonyManager;
    /**
     * Final, so the same instance registered in initView can be unregistered with LISTEN_NONE in
     * onDestroy.
     */
    private final MyPhoneListener phoneListener = new MyPhoneListener();
    private boolean haveListened=false;//是否听过六分钟了
    /**
     * Keeps the VIP dialog to at most one showing per activity, whether the limit is reached by
     * dragging or by playback.
     */
    private boolean showedDialog=false;//是否显示过轻点Vip的提醒
    private TextView mTextView;

    private ServiceConnection sc;
    /**
     * Null until getData succeeds; initView and downLoadFile read it.
     */
    private AudioBean.BodyBean body;
    /**
     * Computed at the end of initView. While it is false, playback and seeking are held at
     * Six_Minutes.
     */
    private boolean canListenAll=false;
    private Activity activity;
    private Context context;
    /**
     * 6 × 60 × 1000 milliseconds, compared directly with player positions and seek-bar progress.
     */
    private static final int Six_Minutes = 360000;


    /**
     * A started service keeps running after unbinding until it is stopped, which onDestroy
     * handles. sc must already exist, so onCreate calls initConnection first.
     */
    private void bindServiceConnection() {
        Intent music = new Intent(this, MusicService.class);
        startService(music);
        bindService(music, sc, BIND_AUTO_CREATE);
    }
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listenbook_activity);
        // The "isFree" extra defaults to false when it is absent. No network call happens here;
        // data loading waits for the service connection.
        id = getIntent().getIntExtra("id",0);
        name = getIntent().getStringExtra("name");
        fromCode=getIntent().getBooleanExtra("fromCode",false);
        hasBuy=getIntent().getBooleanExtra("buy",false);
        bookCover=getIntent().getStringExtra("bookCover");
        isFree = getIntent().getBooleanExtra("isFree",false);
        // LockService receives the same book extras, and onDestroy stops it.
        startServicewithParas(id,name,fromCode,bookCover,isFree,hasBuy);
        // This loading dialog is hidden in either getData callback.
        showZpDialog("加载中...",2);
        initConnection();
        bindServiceConnection();

    }

    private void startServicewithParas(int id, String name, boolean fromCode, String bookCover, boolean isFree, boolean hasBuy) {
        Intent intent=new Intent(this, LockService.class);
        intent.putExtra("id",id);
        intent.putExtra("name",name);
        intent.putExtra("fromCode",fromCode);
        intent.putExtra("bookCover",bookCover);
        intent.putExtra("isFree",isFree);
        intent.putExtra("buy",hasBuy);
        startService(intent);
    }

    private void initConnection() {
        sc = new ServiceConnection() {
            @RequiresApi(api = Build.VERSION_CODES.ECLAIR)
            @Override
            public void onServiceConnected(ComponentName componentName, IBinder iBinder) {

                // The binder is MusicService's own MyBinder, which hands back a direct reference
                // to the service instance.
                ms = ((MusicService.MyBinder) iBinder).getService();
                Notification notification = null;
                // Below API 16 the notification stays null and is passed as null to
                // startForeground.
                if (android.os.Build.VERSION.SDK_INT >= 16) {
                    notification = new Notification.Builder(
                            ListenBookActivity.this).setContentTitle("悦听坊")
                            .setContentText("与精英同行!")
                            .setSmallIcon(R.mipmap.icon)
                            .setOngoing(true)
                            .build();
                }
                ms.startForeground(9999, notification);

                // The book request is sent only from here, so startAudio always has ms available
                // when the response arrives.
                getData();
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
                // onPause and onDestroy check ms for null before using it.
                ms = null;
            }
        };
    }

    /**
     * Reads body.getHasCollected and getHasDownloaded, so it must run after getData has stored
     * body. It wires every listener, registers the phone listener, loads the manuscript page,
     * builds the note popup and, last, computes canListenAll.
     */
    private void initView() {
        activity =this;
        context =this;
        back=findViewById(R.id.back);
        seekBar=findViewById(R.id.seekBar);
        nowPlayTime=findViewById(R.id.nowPlayTime);
        allTime=findViewById(R.id.allTime);
        web_view = findViewById(R.id.web_view);
        progressBar=findViewById(R.id.progressBar);
        resultView=findViewById(R.id.resultView);
        judgement_vip=findViewById(R.id.judgement_Vip);
        collect_ion=findViewById(R.id.collect_ion);
        collectText=findViewById(R.id.collect_text);
        notebook=findViewById(R.id.notebook);
        back30seconds=findViewById(R.id.back30seconds);
        more=findViewById(R.id.more);
        comment=findViewById(R.id.comment);
        collect=findViewById(R.id.collect);
        cacheAudio=findViewById(R.id.cacheAudios);
        downloads=findViewById(R.id.downloadss);
        share=findViewById(R.id.share);
        playLittle=findViewById(R.id.play);
        lightVip=findViewById(R.id.lightVip);
        listen_book_content=findViewById(R.id.listen_book_content);
        seekBar.setOnSeekBarChangeListener(new SeekBarChangeEvent());
        back.setOnClickListener(this);
        comment.setOnClickListener(this);
        more.setOnClickListener(this);
        collect.setOnClickListener(this);
        share.setOnClickListener(this);
        lightVip.setOnClickListener(this);
        cacheAudio.setOnClickListener(this);
        playLittle.setOnClickListener(this);
        back30seconds.setOnClickListener(this);
        listen_book_content.setText(name);
        // A value of 1 means already collected. The collect button is then made unclickable, so
        // Collect is not sent again.
        if (1==body.getHasCollected()){//已收藏
            collect_ion.setImageResource(R.mipmap.collect);
            collect.setClickable(false);//不可点击
            collectText.setText("已收藏");
        }
        if (1==body.getHasDownloaded()){//已下载
            downloads.setImageResource(R.mipmap.download_book);
        }
        //监听电话
        telephonyManager = (TelephonyManager) getSystemService(Service.TELEPHONY_SERVICE);
        // Registered here and unregistered in onDestroy.
        telephonyManager.listen(phoneListener,PhoneStateListener.LISTEN_CALL_STATE);//注册监听
        // Retrofit delivers Android callbacks on the main thread, so this block runs at once on
        // the UI thread.
        runOnUiThread(new Runnable()

        {

            @Override
            public void run() {
                //加载网页
                WebSettings wSet = web_view.getSettings();
                wSet.setJavaScriptEnabled(true);
                // The manuscript URL template is filled with the book id and the user id.
                web_url=String.format(UrisServerDefine.AUDIOMANUSCRIPT,id,
                        BookClubApplication.getInstance().getUserID());
                web_view.loadUrl(web_url);
            }

        });
        //记笔记
        View contentView = LayoutInflater.from(this).inflate(R.layout.make_note_dialog, null);

        // Created once and captured by the listeners below. Passing true makes it focusable, so
        // the edit fields can take keyboard input.
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        cancel_note = contentView.findViewById(R.id.cancel_note);
        edit_title=contentView.findViewById(R.id.edit_title);
        edit_content = contentView.findViewById(R.id.edit_content);
        save=contentView.findViewById(R.id.save);
        mTextView=contentView.findViewById(R.id.mTextView);
        edit_content.addTextChangedListener(mTextWatcher);
        // The field is empty at this point, so the counter starts at 300.
        setLeftCount();
        // A vip level of 1 is treated as VIP here, in the notebook click, in cacheAudios and in
        // collect.
        if (1==BookClubApplication.getInstance().getVipLv()){
            isVIP=true;
            notebook.setImageResource(R.mipmap.vip_listen_note);
        }

        notebook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the vip level again at click time rather than using isVIP.
                if(1==BookClubApplication.getInstance().getVipLv()){
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    } else {
                        popupWindow.showAtLocation(contentView, Gravity.TOP, 0, 200);
                        // Dims the window behind the popup; onDismiss restores full opacity.
                        backgroundAlpha(0.7f);
                    }
                }else {
                    Toast.makeText(ListenBookActivity.this,"请先成为VIP,才能记笔记!",Toast.LENGTH_SHORT).show();
                }

            }
        });
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener()

        {

            @Override
            public void onDismiss() {
                backgroundAlpha(1f);
            }

        });
        // Must come after isVIP is set above, because isVIP is one of the four conditions.
        canListenAll= isFree || fromCode || hasBuy || isVIP;

        cancel_note.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save(popupWindow);
            }
        });
    }

    /**
     * Posts content, userId, bookId and title as JSON. The popup is dismissed only when errorCode
     * is "0"; otherwise it stays open with the text intact. A non-JSON body is caught and only
     * logged.
     */
    private void save(final PopupWindow popupWindow) {
        showZpDialog("保存中...",2);
        RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        //建立一个Gson对象
        Gson gson = new Gson();
        //新建一个HashMap存放你的参数
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("content",edit_content.getText().toString());
        paramsMap.put("userId",BookClubApplication.getInstance().getUserID());
        paramsMap.put("bookId",""+id);
        paramsMap.put("title",edit_title.getText().toString());
        //将要提交给后台的数据（map类型）转化为字符串
        String strEntity = gson.toJson(paramsMap);
        //将提交给后台的字符串转化为RequestBody对象
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strEntity);
        Call<ResponseBody> call = service.postTakeNotes(body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideZpDialog();
                // On an HTTP error or an empty body, the loading dialog is hidden and nothing else
                // happens.
                if (!response.isSuccessful() || response.body() == null) {
                    return;
                }
                try {
                    String result = response.body().string();
                    String errorCode = new JSONObject(result).getString("errorCode");
                    if ("0".equals(errorCode)) {
                        popupWindow.dismiss();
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

    /**
     * Sets the whole window's alpha, from 0 to 1. 0.7 dims the window while the note popup shows,
     * and 1 restores it.
     */
    public void backgroundAlpha(float bgAlpha)
    {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.alpha = bgAlpha; //0.0-1.0
        getWindow().setAttributes(lp);
    }
    /**
     * 拖动进度条
     */
    class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener {

        /**
         * This fires both for drags and for the setProgress calls made by r and back30seconds.
         * Those non-user changes take the else branch of dragProgress, which seeks the player to
         * the same value.
         */
        public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            dragProgress(progress,fromUser);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }

    }

    /**
     * Progress is in milliseconds because r sets the bar's max to ALL_TIME. listened2jump runs
     * first and may finish the activity when a drag reaches the end. For example, dragging to
     * 400000 without full access shows the dialog once, pauses, seeks to 360000 and shows "06:00".
     */
    private void dragProgress(int progress, boolean fromUser) {
        if (fromUser) {
            listened2jump(progress);
            if (!canListenAll){
                if (progress<=Six_Minutes){
                    ms.mp.seekTo(progress);
                    nowPlayTime.setText(showTime(progress));
                }else {
                    if (!showedDialog){
                        LightVipDialog dialogs=new LightVipDialog(ListenBookActivity.this);
                        dialogs.setType("1");
                        dialogs.setCommodityId(""+id);
                        dialogs.setCover(bookCover);
                        dialogs.setName(name);
                        dialogs.setPrice("18");
                        dialogs.show();
                        showedDialog=true;
                    }
                    haveListened=true;
                    ms.mp.pause();
                    judgement_vip.setVisibility(View.VISIBLE);
                    playLittle.setBackgroundResource(R.mipmap.player);
                    // Pins a drag beyond the preview back to the limit.
                    ms.mp.seekTo(Six_Minutes);
                    nowPlayTime.setText(showTime(Six_Minutes));
                }

            }else {
                ms.mp.seekTo(progress);
                nowPlayTime.setText(showTime(progress));
            }

        }
    }

    /**
     * Requests the book by id and user id. On a non-empty body it stores body and calls initView
     * before startAudio, because startAudio uses playLittle and allTime, which initView looks up.
     */
    private void getData() {
        RestApiService service= ServiceGenerator.createAService(RestApiService.class);
        Call<AudioBean> bookAudio=service.getBookAudio(id+"", BookClubApplication.getInstance().getUserID());
        bookAudio.enqueue(new Callback<AudioBean>(){

            @Override
            public void onResponse(Call<AudioBean> call, Response<AudioBean> response) {
                hideZpDialog();
                // Skips building views if the user left during the request. An empty or
                // unsuccessful response leaves only the hidden dialog.
                if (response.isSuccessful()&&response.body()!=null&&!isFinishing()){
                    if (!CheckUtil.isEmpty(response.body().getBody())){
                        body=response.body().getBody();
                        final String audioUrl = body.getAudioUrl();
                        initView();
                        startAudio(audioUrl);
                    }
                }
            }

            @Override
            public void onFailure(Call<AudioBean> call, Throwable t) {
                hideZpDialog();
                AlertUtil.alertNoNetwork();
            }

        });
    }

    /**
     * Characters with codes 1 to 126 add 0.5 and all others add 1, with the total rounded by
     * Math.round. For example, "ab中" gives 0.5 + 0.5 + 1 = 2, and "abc" gives 1.5, which rounds to
     * 2.
     */
    private long calculateLength(CharSequence c) {
        double len = 0;
        for (int i = 0; i < c.length(); i++) {
            int tmp = (int) c.charAt(i);
            if (tmp > 0 && tmp < 127) {
                len += 0.5;
            } else {
                len++;
            }
        }
        return Math.round(len);
    }

    private void setLeftCount() {
        // Shows 300 minus the weighted length; the watcher trims input so this does not exceed the
        // cap.
        mTextView.setText(String.valueOf((MAX_COUNT - getInputCount())));
    }

    private long getInputCount() {
        return calculateLength(edit_content.getText().toString());
    }

    private TextWatcher mTextWatcher = new TextWatcher() {
        private int editStart;
        private int editEnd;

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Captured before trimming. Each pass deletes the character just before the cursor
            // until the weighted length is 300 or less. For example, a CJK character typed at 300
            // makes 301, and it is removed.
            editStart = edit_content.getSelectionStart();
            editEnd = edit_content.getSelectionEnd();
// 先去掉监听器，否则会出现栈溢出
            edit_content.removeTextChangedListener(mTextWatcher);
// 注意这里只能每次都对整个edittext的内容求长度，不能对删除的单个字符求长度
// 因为是中英文混合，单个字符而言，calculateLength函数都会返回1
            while (calculateLength(s.toString()) > MAX_COUNT) {
// 当输入字符个数超过限制的大小时，进行截断操作
                s.delete(editStart - 1, editEnd);
                // Moves back one place, so the next pass deletes the previous character.
                editStart--;
                editEnd--;
            }
            // Re-adds the watcher after trimming so later edits are checked again. The deletions
            // above run while it is detached, so they do not re-enter this method.
            edit_content.addTextChangedListener(mTextWatcher);
// 恢复监听器
            setLeftCount();
        }
    };

    /**
     * Set by listened2jump when the end is reached. onDestroy then saves a breakpoint of 0.
     */
    private boolean haveListenedThisBook=false;

    /**
     * 加载音频
     * @param audioUrl
     */
    private void startAudio(String audioUrl){
        // The pause icon is shown before preparation finishes. When the player is prepared, the
        // listener hides the dialog, records the duration, seeks to this book's saved breakpoint,
        // starts playback and starts the polling in r.
        showZpDialog();
        ms.initMediaPlayer(audioUrl,getApplicationContext());
        playLittle.setBackgroundResource(R.mipmap.pause);
        ms.mp.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                hideZpDialog();
                ALL_TIME = ms.mp.getDuration();
                allTime.setText(showTime(ALL_TIME));
                // The breakpoint comes from DBBreakPointPlayUtils and is written in onDestroy
                // through endMusic.
                ms.mp.seekTo(DBBreakPointPlayUtils.getBreakPointTime(id));
                ms.mp.start();
                StrartbarUpdate();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.share:
                // A bundled image serves as the share thumbnail, and the link comes from the share
                // template with the book id and user id.
                Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), R.mipmap.reandinginvi);
                String url= String.format(UrisServerDefine.SHARE_AUDIO_TEXT,id,
                        BookClubApplication.getInstance().getUserID());
                ShareUtils.shareListenBookContent(activity,context,R.layout.um_share_layout,name,bitmap,url);
                break;
            case R.id.lightVip:
                startActivity(new Intent(this,LightenVipActivity.class));
                break;
            case R.id.more:
                MorePopWindow dialog = new MorePopWindow(this,id,name);
                dialog.showPopupWindow(more);
                break;
            case R.id.play:
                clickPlay();
                break;
            case R.id.back30seconds:
                back30seconds();
                break;
            case R.id.collect:
                collect();
                break;
            case R.id.comment:
                Intent intent=new Intent(this,CommentActivity.class);
                intent.putExtra("id",id);
                startActivity(intent);
                break;
            case R.id.cacheAudios:
                // Downloading is offered only at vip level 1; others see a toast.
                if (1==BookClubApplication.getInstance().getVipLv()){
                    downLoadFile();
                }else {
                    Toast.makeText(this,"仅限VIP下载!",Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 下载音频文件
     */
    private void downLoadFile(){
        // Saves under the external storage app directory, in a folder per user id, with the book
        // name as the file name. setWifiRequired(true) lets the task proceed only on Wi-Fi.
        String url=body.getAudioUrl();
        String path= Environment.getExternalStorageDirectory().getAbsolutePath()+ "/Android/data/com.velletia/download/"+
                BookClubApplication.getInstance().getUserID()+"/"+name;

        FileDownloader.getImpl().create(url)
                .setWifiRequired(true)
                .setPath(path)
                .setListener(new FileDownloadListener() {
                    @Override
                    protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
                        // Percentage of bytes received; for example, 512000 of 2048000 shows
                        // "(25%)".
                        int i = (int) (((double) soFarBytes / totalBytes) * 100);
                        resultView.setText("("+i+"%)");
                    }

                    @Override
                    protected void blockComplete(BaseDownloadTask task) {

                    }

                    @Override
                    protected void completed(BaseDownloadTask task) {
                        Toast.makeText(ListenBookActivity.this,"下载完成!",Toast.LENGTH_SHORT).show();
                        resultView.setText("(100%)");
                    }

                    @Override
                    protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {

                    }

                    @Override
                    protected void error(BaseDownloadTask task, Throwable e) {

                    }

                    @Override
                    protected void warn(BaseDownloadTask task) {
                        // Per the note on continueDownLoad, this fires when a task with the same
                        // URL and path already exists. It only shows that task's progress.
                        continueDownLoad(task);
                    }

                }).start();
    }

    /**
     * 当下载任务以相同URL和目标存放路径下载任务存在
     *
     * @param task
     */
    private void continueDownLoad(BaseDownloadTask task) {
        // When the task is incomplete it shows the truncated percentage; when complete, the label
        // is left unchanged.
        if (task.getSoFarBytes() != task.getTotalBytes()) {
            double percent = (double) task.getSoFarBytes() / task.getTotalBytes();
            double v = percent * 100;
            int precent = (int) v;
            resultView.setText("("+precent+"%)");
        }
    }
    /**
     * Anyone may collect a free book, but a paid book requires vip level 1.
     */
    public void collect() {
        if (isFree) {
            Collect();
        } else {
            int vipLv = BookClubApplication.getInstance().getVipLv();
            if (vipLv == 1) {
                Collect();
            } else {
                Toast.makeText(this,"此书仅限VIP收藏",Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 收藏功能
     */
    private void Collect(){
        // Posts userId, hostId set to the book id and type "2". Only errorCode "0" changes the
        // button to its collected state; other results just hide the dialog.
        showZpDialog("收藏中...",2);
        RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        //建立一个Gson对象
        Gson gson = new Gson();
        //新建一个HashMap存放你的参数
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId", BookClubApplication.getInstance().getUserID());
        paramsMap.put("hostId", id + "");
        paramsMap.put("type", "2");
        //将要提交给后台的数据（map类型）转化为字符串
        String strEntity = gson.toJson(paramsMap);
        //将提交给后台的字符串转化为RequestBody对象
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strEntity);
        Call<ResponseBody> collectBean = service.getCollect(body);
        collectBean.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                hideZpDialog();
                if (response.isSuccessful() && response.body() != null) {
                    try {
                        String result = response.body().string();
                        String errorCode = new JSONObject(result).getString("errorCode");
                        if("0".equals(errorCode)){
                            Toast.makeText(ListenBookActivity.this,"收藏成功",Toast.LENGTH_SHORT).show();
                            collect_ion.setImageResource(R.mipmap.collect);
                            collect.setClickable(false);
                            collectText.setText("已收藏");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                hideZpDialog();
                AlertUtil.alertNoNetwork();
            }
        });
    }

    /**
     * 播放音乐
     */
    private void clickPlay() {
        // Pausing calls mp.pause directly, while resuming goes through ms.mpPlayOrPause. r is
        // restarted either way, because it may have stopped reposting at the preview limit.
        if (ms.mp.isPlaying()) {//单击播放暂停;
            playLittle.setBackgroundResource(R.mipmap.player);
            ms.mp.pause();
        } else {
            try {//单击播放开始;
                playLittle.setBackgroundResource(R.mipmap.pause);
                ms.mpPlayOrPause();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            }
        }
        StrartbarUpdate();//开始更新
    }

    /**
     * 后退30秒
     */
    private void back30seconds() {
        // Uses the last polled CURRENT_TIME, which can be up to 100 ms old. For example, 95000
        // seeks to 65000, and 20000 seeks to 0.
        if (CURRENT_TIME > 30*1000) {
            ms.mp.seekTo(CURRENT_TIME-30*1000);
            // This setProgress also reaches onProgressChanged as a non-user change, which seeks to
            // the same value again.
            seekBar.setProgress(CURRENT_TIME-30*1000);
            StrartbarUpdate();//开始更新
        }else {
            ms.mp.seekTo(0);
            seekBar.setProgress(0);
            StrartbarUpdate();//开始更新
        }

    }

    // 利用handler更新播放进度
    private Handler handler = new Handler();
    /**
     * On each tick it re-registers the completion listener, reads the position, updates the label
     * and refreshes the bar's max. It reposts itself every 100 ms unless the preview limit is
     * passed. Past the limit it stops reposting, shows the dialog once, reveals judgement_vip,
     * calls mpPlayOrPause and pins the bar at 360000.
     */
    Runnable r = new Runnable() {

        public void run() {
            if (ms.mp != null) {
                ms.mp.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        //播放结束后跳转到晒读页面
                        listened2jump(ms.mp.getCurrentPosition());

                    }
                });
                CURRENT_TIME = ms.mp.getCurrentPosition();
                Log.i("TAG", "CURRENT_TIME:== "+CURRENT_TIME);
                nowPlayTime.setText(showTime(CURRENT_TIME));
                // Set on every tick because ALL_TIME is only known after preparation.
                seekBar.setMax(ALL_TIME);
                if (canListenAll) {
                    seekBar.setProgress(CURRENT_TIME);
                    handler.postDelayed(r, 100);//每隔100毫秒更新下UI;
                }else {
                    if (CURRENT_TIME <= Six_Minutes) {
                        seekBar.setProgress(CURRENT_TIME);
                        handler.postDelayed(r, 100);//每隔100毫秒更新下UI;
                    } else {
                        if (!showedDialog) {
                            LightVipDialog dialog = new LightVipDialog(ListenBookActivity.this);
                            dialog.setType("1");
                            dialog.setCommodityId("" + id);
                            dialog.setCover(bookCover);
                            dialog.setName(name);
                            dialog.setPrice("18");
                            dialog.show();
                            showedDialog = true;
                        }
                        haveListened = true;
                        judgement_vip.setVisibility(View.VISIBLE);
                        ms.mpPlayOrPause();
                        seekBar.setProgress(Six_Minutes);
                        playLittle.setBackgroundResource(R.mipmap.player);
                    }
                }
            }
        }
    };

    private void StrartbarUpdate() {
        // Removing first keeps a single copy of r queued. Repeated calls from clickPlay or
        // back30seconds would otherwise run several loops that each repost themselves.
        handler.removeCallbacks(r);
        handler.post(r);
    }

    /**
     * 播放到结束的时候自动跳转至晒读页面
     * @param progress
     */
    private void listened2jump(int progress) {
        // Compares formatted strings, so any position in the same displayed second as the duration
        // counts as the end. For example, ALL_TIME 1805400 and progress 1805000 both give "30:05".
        // Position 0 is excluded because before preparation ALL_TIME is 0 and both would format as
        // "00:00".
        CURRENT_TIME=progress;
        if (CURRENT_TIME != 0 && showTime(CURRENT_TIME).equals(showTime(ALL_TIME))) {
            // Tracking is posted once per book, from the saved breakpoint to the duration, and
            // READ_END is recorded so it is not repeated.
            if (!DBBreakPointPlayUtils.readedBook()) {
                DBBreakPointPlayUtils.insertTrack(Constants.TRACK.READ_END);
                postBookEventTracking(DBBreakPointPlayUtils.getBreakPointTime(id), ALL_TIME);
                Log.i("TAG", "埋点! ");
            }
            haveListenedThisBook = true;
            playLittle.setBackgroundResource(R.mipmap.player);
            Intent intent = new Intent(this, BaskInReadActivity.class);
            intent.putExtra("bookName", name);
            intent.putExtra("bookCover", bookCover);
            intent.putExtra("bookId", id);
            startActivity(intent);
            // Finishing runs onDestroy, which sees haveListenedThisBook and saves a breakpoint of
            // 0.
            finish();//结束本页
        }
    }

    /**
     * 时间格式转换
     * @param millisecond
     * @return
     */
    public String showTime(int millisecond) {
        // Truncates to whole seconds and uses integer division. For example, 3725000 gives hour 1
        // and 125 seconds left, which is 2 minutes 5 seconds, so "01:02:05". 65000 gives "01:05",
        // because the hour is shown only when it is non-zero.
        double f = millisecond / (double) 1000;
        int hour = (int) f / 3600;
        f -= hour * 3600;
        int mi = (int) f / 60;
        int se = (int) f - mi * 60;
        String time = "";
        if (hour == 0) {
            time = String.format("%02d:%02d", mi, se);
        } else {
            time = String.format("%02d:%02d:%02d", hour, mi, se);
        }
        return time;
    }

    @Override
    protected void onPause() {
        Log.i("TAG", "onPause: ");
        super.onPause();
        // Reports the book name and the formatted position as an analytics event with value 100,
        // and only when the service and player exist.
        if (ms!=null&&ms.mp!=null){
            String playTime=showTime(ms.mp.getCurrentPosition());
            map_value.put("book", name);//计量事件的属性以及取值
            map_value.put("时长", playTime);//计量事件的属性以及取值
            MobclickAgent.onEventValue(this,"BookReadMinute", map_value,100);
        }

    }

    /**
     * On ringing it pauses only if audio is playing and remembers that; on idle it resumes only if
     * it was the one that paused. Off-hook falls to default, so audio stays paused through the
     * call, and a call never starts audio the user had paused.
     */
    private final class MyPhoneListener extends PhoneStateListener {
        private boolean pausedByCall;//来电暂停了播放

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    if (pausedByCall) {
                        pausedByCall = false;
                        ms.mpPlayOrPause();
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    if (ms.mp.isPlaying()) {
                        pausedByCall = true;
                        ms.mpPlayOrPause();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * // 音频时长交互埋点
     */
    private void postBookEventTracking(int start, int stop) {
        // Converts milliseconds to whole seconds and sends them as "start-stop"; for example,
        // 65000 and 1805400 become "65-1805". The response is ignored.
        int i=start/1000;
        int j=stop/1000;
        RestApiService service=ServiceGenerator.createAService(RestApiService.class);
        //建立一个Gson对象
        Gson gson = new Gson();
        //新建一个HashMap存放你的参数
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("userId",BookClubApplication.getInstance().getUserID());
        paramsMap.put("bookId",""+id);
        paramsMap.put("os",VersionUtils.getPhoneInfo(this));
        paramsMap.put("section",""+i+"-"+j);
        //将要提交给后台的数据（map类型）转化为字符串
        String strEntity = gson.toJson(paramsMap);
        //将提交给后台的字符串转化为RequestBody对象
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), strEntity);
        Call<ResponseBody> call= service.postBookEventTracking(body);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    @Override
    protected void onDestroy() {
        Log.i("TAG", "onDestroy: ");
        super.onDestroy();
        // Stops polling first, so r no longer touches the player.
        handler.removeCallbacks(r);
        if (telephonyManager != null) {
            telephonyManager.listen(phoneListener, PhoneStateListener.LISTEN_NONE);
        }
        // ALL_TIME > 0 means the player was prepared; tracking is skipped for a book already
        // marked as read.
        if (!DBBreakPointPlayUtils.readedBook() && ALL_TIME > 0){
            postBookEventTracking(DBBreakPointPlayUtils.getBreakPointTime(id), ms.mp.getCurrentPosition());
            Log.i("TAG", "埋点! ");
        }
        // Opened from a code, or listened to the end: the saved breakpoint is 0, so the next play
        // starts from the beginning. Otherwise the last CURRENT_TIME is saved, but only if
        // preparation happened.
        if (fromCode||haveListenedThisBook){
            DBBreakPointPlayUtils.endMusic(id, bookCover, name, isFree2int(isFree), 0);
        }else if (ALL_TIME > 0) {
            DBBreakPointPlayUtils.endMusic(id, bookCover, name, isFree2int(isFree), CURRENT_TIME);
        }
        // Unbinds first, then takes the service out of the foreground, calls its onDestroy
        // directly and stops LockService.
        unbindService(sc);
        if (android.os.Build.VERSION.SDK_INT >=5 && ms != null) {
            ms.stopForeground(true);
        }
        if (ms != null) {
            ms.onDestroy();
        }
        stopService(new Intent(this, LockService.class));
    }

    /**
     * Converts the free flag to 1 or 0 for endMusic.
     */
    private int isFree2int(boolean isFree) {
        return isFree?1:0;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = true;
        // For HOME the task is moved to the back and the key is consumed by returning true; other
        // keys use the default handling.
        if (keyCode == KeyEvent.KEYCODE_HOME) {
            moveTaskToBack(true);
        } else {
            result = super.onKeyDown(keyCode, event);
        }

        return result;
    }
}
