/*
 * Plays a book's stream in an NEVideoView above three tabbed fragments (intro, interaction,
 * notes), and connects to chat through LiveKit. onCreate checks runtime permissions, inflates the
 * layout and reads bookId, then calls initView and connectRongCloud. The "Alive" extra decides the
 * mode: 2 and 4 set up the player on the "live" URL, while any other value just shows a static
 * image. Playback pauses on stop and restarts on resume. A broadcast with action SopCast closes
 * the page, and pressing back or destroying the page quits the chat room and logs out.
 */
package com.velletia.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.netease.neliveplayer.sdk.NELivePlayer;
import com.umeng.analytics.MobclickAgent;
import com.velletia.R;
import com.velletia.adapter.MyPagerAdapter;
import com.velletia.application.BookClubApplication;
import com.velletia.base.BaseFragemntActivity;
import com.velletia.fragment.BriefIntroFragment;
import com.velletia.fragment.InteractionFragment;
import com.velletia.fragment.LiveNoteFragment;
import com.velletia.neliveplayer.media.NEVideoView;
import com.velletia.rongcloud.LiveKit;
import com.velletia.rongcloud.fakeserver.FakeServer;
import com.velletia.utils.image.ImageLoaderUtils;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.UserInfo;

import java.util.ArrayList;
import java.util.List;

public class LiveActivity extends BaseFragemntActivity {

    public static final String MESSAGE = "message";
    public NEVideoView mVideoView;
    private LinearLayout mPlayBack;
    private View mLoadingView;
    private TextView mFileName;
    public String url = "rtmp://live.hkstv.hk.lxdns.com/live/hks";
    private boolean pauseInBackgroud = false;
    public static final String SOPCAST = "SopCast";
    private BriefIntroFragment briefIntroFragment;
    private InteractionFragment interactionFragment;
    private LiveNoteFragment livenotefragment;
    private TabLayout tab_FindFragment_title;
    private ViewPager vp_FindFragment_pager;
    private List<Fragment> fragmentsList;
    private ImageView image_view,image_Live;
    private String ROOM_ID = "WSH_Wednesday_CHATROOM20160707";
    /**
     * Becomes true once every permission is granted, either up front or through the request
     * callback.
     */
    private boolean bPermission = false;
    private SopCastBroadcas receiver;
    /**
     * Reflects Wi-Fi state at setup and is set to true when the user chooses to keep watching on
     * another network.
     */
    private boolean isConnected;
    private int bookId;
    private CheckBox barrage_checkBox;
    private boolean hasInteraction = false;
    /**
     * On API 23 and above, collects whichever of the three permissions are not yet granted and
     * asks for them in one request. It returns false when a request was made, with the outcome
     * arriving later in onRequestPermissionsResult. It returns true when nothing was missing, or
     * below API 23, where permissions are granted at install time.
     */
    private boolean checkPublishPermission() {
        if (Build.VERSION.SDK_INT >= 23) {
            List<String> permissions = new ArrayList<String>();

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) !=
                    PackageManager.PERMISSION_GRANTED) {
                permissions.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (permissions.size() != 0) {
                ActivityCompat.requestPermissions(this,
                        permissions.toArray(new String[0]),
                        WRITE_PERMISSION_REQ_CODE);
                return false;
            }
        }

        return true;
    }

    /**
     * The request code ties the request to its result callback; as a final field set to a constant
     * expression, it is a compile-time constant and can therefore be used as a case label.
     */
    private final int WRITE_PERMISSION_REQ_CODE = 100;

    @Override
    public void onRequestPermissionsResult(final int requestCode, final String permissions[],
                                           final int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case WRITE_PERMISSION_REQ_CODE: {
                // Any denied entry returns and leaves bPermission unchanged; an empty grantResults
                // array skips the loop and sets it to true.
                for (int ret : grantResults) {
                    if (ret != PackageManager.PERMISSION_GRANTED) {
                        return;
                    }
                }
                bPermission = true;
            }
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The request is asynchronous, so this value is false whenever a dialog was shown, and the
        // callback may change it later.
        bPermission = checkPublishPermission();
        setContentView(R.layout.activity_live);
        // Defaults to 0 when the extra is missing; it is passed on to all three fragments.
        bookId = getIntent().getIntExtra("bookId",0);
        initView();
        //连接融云
        connectRongCloud();
    }



    private void initView() {
        mVideoView = (NEVideoView) findViewById(R.id.video_view);
        mPlayBack = (LinearLayout) findViewById(R.id.player_exit);
        mLoadingView = findViewById(R.id.buffering_prompt);
        mFileName = (TextView) findViewById(R.id.file_name);
        image_view = (ImageView) findViewById(R.id.image_views);
        image_Live = (ImageView) findViewById(R.id.image_live);
        barrage_checkBox = (CheckBox) findViewById(R.id.barrage_checkBox);
        mFileName.setText(getIntent().getStringExtra("book_name"));
        // A missing extra gives 0, which falls through to the static-image branch, and nothing is
        // played.
        int alive = getIntent().getIntExtra("Alive",0);
        Log.i("TAG","alive====="+alive);
        if (alive == 2) {
            Log.i("TAG","playType======"+getIntent().getStringExtra("playType"));
            // playType is a string extra; "0" hides image_view and shows the audioBg image in
            // image_Live, passing R.mipmap.dimension to the loader.
            if ("0".equals(getIntent().getStringExtra("playType"))) {
                image_view.setVisibility(View.GONE);
                image_Live.setVisibility(View.VISIBLE);
                ImageLoaderUtils.getInstance().displayImage(getIntent().getStringExtra("audioBg"),image_Live,R.mipmap.dimension);
            }
            // Buffer strategy, buffering indicator and hardware decoding are set on the view
            // before the stream path is given.
            mVideoView.setBufferStrategy(0);
            mVideoView.setBufferingIndicator(mLoadingView);
            mVideoView.setHardwareDecoder(true);
            mVideoView.setVideoPath(getIntent().getStringExtra("live"));
            mVideoView.requestFocus();
            // The dialog only asks the user; setup carries on behind it, and choosing to return
            // finishes the page.
            isConnected = isWifiConnected();
            if (!isConnected) {
                showWifiDialog();
            }
            // Every update hides the cover image, but the player is started only when the reported
            // percent equals the view's own buffer percentage.
            mVideoView.setOnBufferingUpdateListener(new NELivePlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(NELivePlayer mp, int percent) {
                    if (mVideoView.getBufferPercentage() == percent) {
                        image_view.setVisibility(View.GONE);
                        mp.start();
                    } else {
                        image_view.setVisibility(View.GONE);
                    }
                }
            });
        }else if (alive == 4) {
            // Same setup as mode 2, except there is no playType check and image_view is always
            // hidden.
            image_view.setVisibility(View.GONE);
            mVideoView.setBufferStrategy(0);
            mVideoView.setBufferingIndicator(mLoadingView);
            mVideoView.setHardwareDecoder(true);
            mVideoView.setVideoPath(getIntent().getStringExtra("live"));
            mVideoView.requestFocus();
            isConnected = isWifiConnected();
            if (!isConnected) {
                showWifiDialog();
            }
            mVideoView.setOnBufferingUpdateListener(new NELivePlayer.OnBufferingUpdateListener() {
                @Override
                public void onBufferingUpdate(NELivePlayer mp, int percent) {
                    if (mVideoView.getBufferPercentage() == percent) {
                        image_view.setVisibility(View.GONE);
                        mp.start();
                    } else {
                        image_view.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            image_Live.setVisibility(View.GONE);
            image_view.setVisibility(View.VISIBLE);
        }


        tab_FindFragment_title = (TabLayout) findViewById(R.id.tablayout);
        vp_FindFragment_pager = (ViewPager) findViewById(R.id.viewpager);
        String[] arrTabTitles = {"简介", "互动", "笔记"};

        briefIntroFragment = new BriefIntroFragment();
        // One Bundle is shared by all three setArguments calls, and the repeated puts write the
        // same key and value, so every fragment sees the same bookId.
        Bundle bundle = new Bundle();
        bundle.putInt("bookId",bookId);
        briefIntroFragment.setArguments(bundle);

        interactionFragment = new InteractionFragment();
        bundle.putInt("bookId",bookId);
        interactionFragment.setArguments(bundle);

        livenotefragment = new LiveNoteFragment();
        bundle.putInt("bookId",bookId);
        livenotefragment.setArguments(bundle);

        fragmentsList = new ArrayList<>();
        fragmentsList.add(briefIntroFragment);
        fragmentsList.add(interactionFragment);
        fragmentsList.add(livenotefragment);
        // Fragments and titles line up by index: 0 intro, 1 interaction, 2 notes.
        PagerAdapter adapter = new MyPagerAdapter(getSupportFragmentManager(), fragmentsList, arrTabTitles);
        vp_FindFragment_pager.setAdapter(adapter);
        // The selected indicator and selected tab text share one colour, and unselected text uses
        // the other.
        tab_FindFragment_title.setSelectedTabIndicatorColor(0xff00b650);
        tab_FindFragment_title.setTabTextColors(0xff1c1c1c, 0xff00b650);
        tab_FindFragment_title.setupWithViewPager(vp_FindFragment_pager);
        tab_FindFragment_title.setTabsFromPagerAdapter(adapter);
        // 注册广播，收到后关闭页面

        IntentFilter filter = new IntentFilter(SOPCAST);
        // Registered here and unregistered in onDestroy; the pairing must be kept, or
        // unregisterReceiver will throw.
        receiver = new SopCastBroadcas();
        registerReceiver(receiver, filter);

        mPlayBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The video is destroyed before finishing, and onDestroy calls destroy again.
                mVideoView.destroy();
                finish();
            }
        });
    }


    private void connectRongCloud() {
        // The token comes from the application singleton; the failure callbacks only log, so the
        // page works without chat.
        final String token = BookClubApplication.getInstance().getToKen();

        LiveKit.connect(token, new RongIMClient.ConnectCallback() {
            @Override
            public void onTokenIncorrect() {
                Log.i("TAG","onTokenIncorrect: ");
            }

            @Override
            public void onSuccess(String userId) {
                // On success, the user built by FakeServer for the returned id becomes LiveKit's
                // current user.
                UserInfo user = FakeServer.getLoginUser(userId);
                LiveKit.setCurrentUser(user);
                Log.i("TAG","onSuccess: ");
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                Log.i("TAG","connect onError = " + errorCode);
            }
        });
    }

    /**
     * 判断是否是WiFi连接状态
     */
    private boolean isWifiConnected() {
        ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // getNetworkInfo can return null when the device has no Wi-Fi network, hence the null
        // check before isConnected.
        NetworkInfo wifiNetworkInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        return wifiNetworkInfo != null && wifiNetworkInfo.isConnected();
    }

    private void showWifiDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("提示");
        builder.setMessage("您正在使用非wifi网络，继续播放将产生流量费用");
        // The positive button closes the page; the negative one keeps watching and marks
        // isConnected as true.
        builder.setPositiveButton("返回", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                finish();
            }
        });
        builder.setNegativeButton("继续观看", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                isConnected=true;
            }

        });
        builder.show();
    }



    /**
     * Finishing from any sender of the SopCast action lets onDestroy run the usual cleanup.
     */
    private class SopCastBroadcas extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            LiveActivity.this.finish();
        }
    }

    private void quitChatRoom() {
        // logout runs whether quitting succeeds or fails, so both callbacks call it.
        LiveKit.quitChatRoom(new RongIMClient.OperationCallback() {
            @Override
            public void onSuccess() {
                LiveKit.logout();
            }

            @Override
            public void onError(RongIMClient.ErrorCode errorCode) {
                LiveKit.logout();
            }
        });
    }

    @Override
    protected void onPause() {
        if (pauseInBackgroud) {
            mVideoView.pause();
        }
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onResume() {
        // onStop always pauses the view, so coming back to the foreground restarts the stream
        // here.
        if (mVideoView.isPaused()) {
            mVideoView.start();
        }
        super.onResume();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStop() {
        mVideoView.pause();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Order on teardown: leave chat, free the player, drop the receiver, then let the
        // superclass finish.
        quitChatRoom();
        mVideoView.destroy();
        unregisterReceiver(receiver);
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back quits the chat room before default handling finishes the activity, and
            // onDestroy then calls quitChatRoom again.
            quitChatRoom();
        }
        return super.onKeyDown(keyCode, event);
    }

}
