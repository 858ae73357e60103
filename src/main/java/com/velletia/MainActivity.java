/*
 * Hosts the app's five main pages in a ViewPager with swiping turned off, so pages change only
 * through the radio buttons or a broadcast. onCreate runs in a fixed order: a permission and
 * update check, a delayed newcomer popup, a server query for VIP expiry, then fragments, views and
 * adapter. Two receivers registered in initView show a become-VIP dialog or jump to the second
 * page. onDestroy unregisters them and drops the pending popup message. The back key goes to a
 * double-click exit helper.
 */
package com.velletia;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velletia.activity.LightenVipActivity;
import com.velletia.activity.LoginActivity;
import com.velletia.adapter.MainFragmentAdapter;
import com.velletia.application.BookClubApplication;
import com.velletia.fragment.BookFragment;
import com.velletia.fragment.DimensionFragment;
import com.velletia.fragment.HomePageFragment;
import com.velletia.fragment.MemberFragment;
import com.velletia.fragment.PartnerFragment;
import com.velletia.helper.AppManager;
import com.velletia.helper.DoubleClickExitHelper;
import com.velletia.loading.BecomeVipDialog;
import com.velletia.server.RestApiService;
import com.velletia.server.ServiceGenerator;
import com.velletia.utils.AlertUtil;
import com.velletia.utils.PermissionUtils;
import com.velletia.utils.VersionUtils;
import com.velletia.view.NoScrollViewPager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MainActivity extends AppCompatActivity implements View.OnClickListener {


    private RadioButton homepage, dimension, book, member,parter;
    private NoScrollViewPager viewPager;
    private HomePageFragment fragmentIndex;
    private DimensionFragment fragmentDimension;
    private MemberFragment fragmentMember;
    private BookFragment fragmentBook;
    private FragmentManager fragmentManager;
    private MainFragmentAdapter adapter;
    private List<Fragment> fragm_list;
    private DoubleClickExitHelper mDoubleClickExitHelper;
    /**
     * Keeps the last result of super.onKeyDown for keys other than back, and onKeyDown returns it.
     */
    boolean flag = true;
    private  PartnerFragment partnerFragment;

    private BecomeVipBroadcast becomeVipBroadcast;
    /**
     * Action that BecomeVipBroadcast is registered for; an intent with it makes this activity show
     * BecomeVipDialog.
     */
    public static final String  BECOME_VIP="becomevip";

    private DirectBroadcast directBroadcast;
    /**
     * Action that DirectBroadcast is registered for; an intent with it switches to the second
     * page.
     */
    public static final String DIRECT_SEEDING = "direct_seeding";

    private List<String> menu_list;

    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";


    public static boolean isForeground = false;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        requestPermissionsAndCheckUpdate(this, "android.permission.WRITE_EXTERNAL_STORAGE");
        mDoubleClickExitHelper = new DoubleClickExitHelper(this);
        AppManager.getAppManager().addActivity(this);
        fragmentManager = getSupportFragmentManager();
        // Message 0 arrives after one second and triggers the newcomer popup; onDestroy removes it
        // if the activity is destroyed first.
        popupHandler.sendEmptyMessageDelayed(0,1000);
        //判断是否vip到期弹窗提示消息
        checkVipExpire(BookClubApplication.getInstance().getUserID());
        // initData and initView must both run before dologic, which needs fragm_list and
        // viewPager.
        initData();
        initView();
        dologic();

    }

    /**
     * 初始化viewpager
     */
    private void dologic() {
        adapter = new MainFragmentAdapter(fragmentManager,fragm_list);
        viewPager.setAdapter(adapter);
        // A limit equal to the page count (5) keeps every fragment alive, so switching tabs does
        // not rebuild a page.
        viewPager.setOffscreenPageLimit(fragm_list.size());
        viewPager.setNoScroll(true);
    }

    /**
     * 初始化viewpager的fragment
     */
    private void initData() {
        fragm_list = new ArrayList<Fragment>();
        fragmentIndex = new HomePageFragment();
        fragmentDimension = new DimensionFragment();
        fragmentBook = new BookFragment();
        fragmentMember = new MemberFragment();
        partnerFragment = new PartnerFragment();
        // The add order fixes each page's index, from 0 for the home page to 4 for the partner
        // page.
        fragm_list.add(fragmentIndex);
        fragm_list.add(fragmentDimension);
        fragm_list.add(fragmentBook);
        fragm_list.add(fragmentMember);
        fragm_list.add(partnerFragment);

    }




    /**
     * 判断是否vip到期弹窗提示消息
     * @param userId
     */
    private void checkVipExpire(String userId) {

        // Integer.valueOf throws NumberFormatException when the id is not a decimal integer, which
        // would abort onCreate.
        Integer id = Integer.valueOf(userId);

        RestApiService service = ServiceGenerator.createAService(RestApiService.class);
        retrofit2.Call<ResponseBody> call = service.getVipExpire(id);

        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(retrofit2.Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        try {
                            // string() reads the whole body, which can be consumed only once.
                            JSONObject object = new JSONObject(response.body().string());
                            JSONObject body = object.getJSONObject("body");
                            int vipDate = body.getInt("vipExpire");

                            // vipExpire is treated as days left, and only -3 through 5 show a
                            // dialog. For example, -4 or 6 stays silent.
                            if (vipDate >= -3 && vipDate < 6) {
                                //vip已过期或vip即将到期弹窗提示
                                showVipExpireWindow(vipDate);
                            }

                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                }

            }

            @Override
            public void onFailure(retrofit2.Call<ResponseBody> call, Throwable t) {
                // Retrofit calls this for any transport failure or unexpected error, not only a
                // missing network.
                AlertUtil.alertNoNetwork();
            }
        });

    }

    /**
     * vip到期弹窗提示
     * @param vipDate
     */
    private void showVipExpireWindow(int vipDate) {
       String  vip_message="";
        // Negative values count days since expiry, so -2 reads as expired 2 days. Positive values
        // count days left, and 0 falls to the last branch, meaning it ends today.
        if(vipDate>=-3&&vipDate<0){
            vip_message="亲爱的悦听社用户您好,您的会员已经过期"+(-vipDate)+"天,为了继续享受更好的听书体验请您赶快去微信服务号续费哦~";
        }else if (vipDate>0){
            vip_message="亲爱的悦听社会员您好,您的Vip还有"+vipDate+"天到期,为了继续享受更好的听书体验请您赶快去微信服务号续费哦~";
        }else {
            vip_message="亲爱的悦听社会员您好,您的Vip今天就要到期啦,为了继续享受更好的听书体验请您赶快去微信服务号续费哦~";
        }
        AlertDialog.Builder dialog = new AlertDialog.Builder(this);
        dialog.setTitle("会员到期").setMessage(vip_message)
                .setPositiveButton("知道了",null).create();
        dialog.show();
    }

    /**
     * 请求权限,并检查更新
     *
     * @param context
     * @param permission
     */
    private void requestPermissionsAndCheckUpdate(Activity context, String permission) {

        // The update check runs only if the permission is already granted. Otherwise the
        // permission popup is shown and no update check starts from here.
        if (PermissionUtils.hasPermission(context, permission)) {
            VersionUtils.checkUpdate(context);
        } else {
            PermissionUtils.showPopForPermission(context);
        }

    }




    /**
     * 弹窗handler
     */
    private Handler popupHandler = new Handler() {
        // The handler is built on the main thread with the activity, so messages are handled there
        // and may touch UI.
        public void handleMessage(Message msg) {
            switch (msg.what) {
                //弹出新人学习对话框
                case 0:
                    showPopupWindow();

                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 弹出新人第一次登陆学习提示框
     */
    private void showPopupWindow() {

        // The flag is cleared before the popup shows, so it appears at most once even if this runs
        // again.
        if(BookClubApplication.getInstance().getNewFace()) {
            BookClubApplication.getInstance().setNewFace(false);
            //设置popwindow的页面
            View contentView = LayoutInflater.from(this).inflate(R.layout.popup_newface, null);
            TextView tv = (TextView) contentView.findViewById(R.id.close);
            ImageView imageView = (ImageView) contentView.findViewById(R.id.learnMore);
            // The listener set further below replaces this one, so a tap on the image dismisses
            // the popup and opens LightenVipActivity.
            imageView.setOnClickListener(MainActivity.this);
            final PopupWindow popupWindow = new PopupWindow(contentView, RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
            popupWindow.setBackgroundDrawable(new ColorDrawable());
            popupWindow.setContentView(contentView);
            popupWindow.showAtLocation(MainActivity.this.getWindow()
                    .getDecorView(), Gravity.CENTER, 0, 0);

            // Dims the whole window to 70% opacity; the dismiss listener below restores 1.0
            // whichever button closes the popup.
            backgroundAlpha(0.70f);
            //设置右下角关闭事件
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                }
            });

            //设置点击后跳到新人学习
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (popupWindow.isShowing()) {
                        popupWindow.dismiss();
                    }
                    startActivity(new Intent(MainActivity.this, LightenVipActivity.class));
                }
            });

            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

                @Override
                public void onDismiss() {
                    //popupWindow隐藏时恢复屏幕正常透明度
                    backgroundAlpha(1.0f);
                }
            });
        }

    }

    /**
     * 设置窗口背景透明度
     *
     * @param bgAlpha
     */
    public void backgroundAlpha(float bgAlpha) {
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // 1.0 is fully opaque, and smaller values dim the activity window, such as the 0.70 used
        // by showPopupWindow.
        lp.alpha = bgAlpha;
        getWindow().setAttributes(lp);
    }

    private void initView() {
        viewPager = (NoScrollViewPager) findViewById(R.id.vp);
        homepage = (RadioButton) findViewById(R.id.homepage);
        dimension = (RadioButton) findViewById(R.id.dimension);
        book = (RadioButton) findViewById(R.id.book);
        member = (RadioButton) findViewById(R.id.member);
        parter = (RadioButton) findViewById(R.id.parter);
        homepage.setOnClickListener(this);
        dimension.setOnClickListener(this);
        book.setOnClickListener(this);
        member.setOnClickListener(this);
        parter.setOnClickListener(this);
        IntentFilter become_vip = new IntentFilter(BECOME_VIP);
        becomeVipBroadcast = new BecomeVipBroadcast();
        // Each receiver registered here is unregistered in onDestroy, so they stay active only
        // while the activity exists.
        registerReceiver(becomeVipBroadcast, become_vip);

        IntentFilter direct_seeding = new IntentFilter(DIRECT_SEEDING);
        directBroadcast = new DirectBroadcast();
        registerReceiver(directBroadcast, direct_seeding);
    }


    /**
     * 监听器
     */
    @Override
    public void onClick(View v) {
        // Indices 0 to 4 must stay in step with the order in which initData fills fragm_list.
        switch (v.getId()) {

            case R.id.homepage://01

                viewPager.setCurrentItem(0);
                break;

            case R.id.dimension://02

                viewPager.setCurrentItem(1);
                break;

            case R.id.book://03

                viewPager.setCurrentItem(2);
                break;

            case R.id.member://04

                viewPager.setCurrentItem(3);
                break;

            case R.id.parter://05

                viewPager.setCurrentItem(4);

                break;


        }


    }

    /**
     * 切换到指定item
     *
     * @param position
     */
    private void setTabSelection(int position) {
        // Changes only the page and not which radio button is checked, so callers set the button
        // themselves.
        viewPager.setCurrentItem(position);
    }


    /**
     * 退出方法
     */
    public void logout() {
        //重新登陆
        startActivity(new Intent(MainActivity.this, LoginActivity.class));
        //杀死本地已记录用户登录状态
        BookClubApplication.getInstance().setIsLogin(1);
        //自己销毁
        finish();
    }



    /**
     * 物理按键的返回
     * @param keyCode
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is fully delegated, so the helper's return value decides whether the key is
            // consumed.
            return mDoubleClickExitHelper.onKeyDown(keyCode, event);
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a popup still pending from onCreate so it cannot show after the window is gone.
        popupHandler.removeMessages(0);
        // Matches the registration in initView.
        unregisterReceiver(becomeVipBroadcast);
        unregisterReceiver(directBroadcast);
    }


        /**
         * 收到会员之后弹出弹窗
         */
    public class BecomeVipBroadcast extends BroadcastReceiver{

        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered from initView until onDestroy, so the dialog is built
            // while this activity exists.
            BecomeVipDialog becomeVipDialog = new BecomeVipDialog(MainActivity.this);
            becomeVipDialog.show();
        }
    }

    /**
     * 跳转到直播界面
     */
    public class DirectBroadcast extends BroadcastReceiver{
        @Override
        public void onReceive(Context context, Intent intent) {
            // setChecked does not fire the button's click listener, so the page is switched
            // separately through setTabSelection.
            dimension.setChecked(true);
            setTabSelection(1);

        }
    }

}
