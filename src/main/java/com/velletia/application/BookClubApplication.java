/*
 * Sets up the process-wide Application: onCreate starts the push, live chat, download, share,
 * analytics, image-loading, HTTP and crash-handling libraries, and the static getInstance hands
 * the object to the rest of the app. It also stores the signed-in user's profile. Each setter
 * writes one key to the private "userInfo" SharedPreferences, commits it at once and copies the
 * value into a static field. Each getter reads the key back, and most keep the result in that
 * static field so later calls skip the preferences. The preferences file is opened lazily on first
 * access, so these methods need the base context attached and should run on the instance from
 * getInstance. setUserId also registers the id as the push alias.
 */
package com.velletia.application;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.StrictMode;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.liulishuo.filedownloader.FileDownloader;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.PlatformConfig;
import com.umeng.socialize.UMShareAPI;
import com.velletia.neliveplayer.CrashHandler;
import com.velletia.rongcloud.LiveKit;
import com.velletia.server.OkHttp3Utils;
import com.velletia.utils.AlertUtil;
import com.velletia.utils.DBBreakPointPlayUtils;
import com.velletia.utils.image.ImageLoaderUtils;

import java.util.Set;

public class BookClubApplication extends Application {
    /**
     * A single Editor is created the first time any setter needs one and is reused by later
     * writes; setNewFace builds a new one each call and leaves it here for the others.
     */
    private SharedPreferences.Editor edit;
    private static BookClubApplication instance;
    /**
     * This is static, so every caller shares it; whichever method runs first opens "userInfo" in
     * private mode.
     */
    private static SharedPreferences sp;
    /**
     * These static fields hold the last value read or written for each preference key, so the
     * getters can return without touching the file.
     */
    private static int isLogin = 0;//是否登录
    private static String userName;//用户姓名
    private static int sex;//性别
    private static String telephone;//电话号码
    private static String userHeader;//头像
    private static String userId;//用户ID
    private static String invitationCode;//邀请码
    private static int pId;//父id
    private static String data;
    private static String toKen;
    private static int agent;//是否为经纪人
    private static int vipLv;//是否为vip1：vip 0：普通
    private static boolean isFirstApp;//是否是第一次进来
    private static boolean isFirstInApplication;//是否是第一次进来
    private static boolean newFace;//是否是第一次进来

    /**
     * The WeChat and QQ app credentials are registered with the share SDK's PlatformConfig at
     * construction, before onCreate calls UMShareAPI.get.
     */
    public BookClubApplication() {
        PlatformConfig.setWeixin("YOUR_WEIXIN_APP_ID", "YOUR_WEIXIN_APP_SECRET");
        PlatformConfig.setQQZone("YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY");
    }

    /**
     * The "First" key is read again on every call and is false until something writes it.
     */
    public boolean isIsFirstApp(){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        isFirstApp=sp.getBoolean("First",false);
        return isFirstApp;
    }
    public void setFirstApp(boolean isFirstApp){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        if(edit==null){
            edit=sp.edit();
        }
        edit.putBoolean("First", true);
        edit.commit();
        this.isFirstApp=isFirstApp;
    }
    /**
     * This uses the key "isFirst", which is separate from the "First" key above, and it also
     * defaults to false.
     */
    public boolean isFirstInApplication(){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        isFirstInApplication=sp.getBoolean("isFirst",false);
        return isFirstInApplication;
    }
    public void setFirstInApplication(boolean isFirstInApplication){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        if(edit==null){
            edit=sp.edit();
        }
        edit.putBoolean("isFirst", true);
        edit.commit();
        this.isFirstInApplication=isFirstInApplication;
    }
    /**
     * The default is true, so a fresh install reads true until setNewFace stores false.
     */
    public boolean getNewFace(){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        newFace=sp.getBoolean("newFace",true);
        return newFace;
    }
    public void setNewFace(boolean newFace){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        // A new Editor is built on every call and replaces the shared one in the field.
        edit=sp.edit();
        edit.putBoolean("newFace", newFace);
        edit.commit();
        this.newFace=newFace;
    }
    public int getAgent(){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        // A cached 0 counts as not loaded, so a stored 0 is read from the file on every call. Any
        // nonzero value is returned from memory: after setAgent(1), getAgent gives 1 without
        // reading the preferences.
        if(agent==0){
            agent=sp.getInt("agent", 0);
        }
        return agent;
    }
    public void setAgent(int agent){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        if(edit==null){
            edit=sp.edit();
        }
        edit.putInt("agent", agent);
        edit.commit();
        this.agent=agent;
    }
    public int getIsLogin(){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        // This value is not cached: the file is read on each call, and the result is 0 if
        // "isLogin" was never written.
        return sp.getInt("isLogin",0);
    }
    public void setIsLogin(int isLogin){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        if(edit==null){
            edit=sp.edit();
        }
        edit.putInt("isLogin", isLogin);
        edit.commit();
        this.isLogin=isLogin;
    }
    public int getVipLv(){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        // This caches the same way as getAgent: only a nonzero level is kept in memory.
        if(vipLv==0){
            vipLv=sp.getInt("vipLv", 0);
        }
        return vipLv;
    }
    public void setVipLv(int vipLv){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        if(edit==null){
            edit=sp.edit();
        }
        edit.putInt("vipLv", vipLv);
        edit.commit();
        this.vipLv=vipLv;
    }
    public String getName(){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        // A null or empty cached name triggers a reload from the file. A non-empty name is
        // returned as it is, even if the file changed since.
        if (userName==null||"".equals(userName)) {
            userName=sp.getString("name","");
        }
        return userName;
    }
    public void setName(String name){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        if(edit==null){
            edit=sp.edit();
        }
        // Null is stored as "", which matches the getter's default, so the cached field and the
        // stored value never hold null.
        if(name==null){
            name="";
        }
        edit.putString("name", name);
        edit.commit();
        this.userName=name;
    }
    public void setSex(int sex){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        if(edit==null){
            edit=sp.edit();
        }
        edit.putInt("sex", sex);
        edit.commit();
        this.sex=sex;
    }
    public int getSex(){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        // This reads the file on every call and returns 1 when "sex" was never saved.
        return sp.getInt("sex",1);
    }
    public void setTelephone(String telephone){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        if(edit==null){
            edit=sp.edit();
        }
        if(telephone==null){
            telephone="";
        }
        edit.putString("telephone", telephone);
        edit.commit();
        this.telephone=telephone;;
    }
    public String getTelephone(){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        if (telephone==null||"".equals(telephone)) {
            telephone=sp.getString("telephone","");
        }
        return telephone;

    }
    public void setUserHeader(String userHeader){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        if(edit==null){
            edit=sp.edit();
        }
        if(userHeader==null){
            userHeader="";
        }
        edit.putString("userHeader", userHeader);
        edit.commit();
        this.userHeader=userHeader;
    }
    public String getUserHeader(){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        if (userHeader==null||"".equals(userHeader)) {
            userHeader=sp.getString("userHeader","");
        }
        return userHeader;

    }
    public void setUserId(String userId){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        if(edit==null){
            edit=sp.edit();
        }
        if(userId==null){
            userId="";
        }
        edit.putString("userId", userId);
        edit.commit();
        this.userId=userId;
        // After the commit, the id is registered as the JPush alias. The callback only logs result
        // code 0; any other code is ignored.
        JPushInterface.setAlias(this,""+userId, new TagAliasCallback() {

            @Override
            public void gotResult(int i, String s, Set<String> set) {
                if(i==0){
                    Log.i("tag","设置别名成功");
                }
            }
        });

    }
    // Not getUserId(): ContextWrapper has a hidden int getUserId() of its own.
    public String getUserID(){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        if (userId==null||"".equals(userId)) {
            userId=sp.getString("userId","");
        }
        return userId;

    }
    public String getInvitationCode(){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        if (invitationCode==null||"".equals(invitationCode)) {
            invitationCode=sp.getString("invitationCode","");
        }
        return invitationCode;

    }
    public void setInvitationCode(String invitationCode){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        if(edit==null){
            edit=sp.edit();
        }
        if(invitationCode==null){
            invitationCode="";
        }
        edit.putString("invitationCode", invitationCode);
        edit.commit();
        this.invitationCode=invitationCode;
    }
    public int getpId(){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        // This reads the file on every call and returns 0 when "pId" was never saved.
        return sp.getInt("pId",0);
    }
    public void setpId(int pId){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        if(edit==null){
            edit=sp.edit();
        }
        edit.putInt("pId", pId);
        edit.commit();
        this.pId=pId;
    }

    public String getData(){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        if (data==null||"".equals(data)) {
            data=sp.getString("data","");
        }
        return data;

    }
    public void setData(String data){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        if(edit==null){
            edit=sp.edit();
        }
        if(data==null){
            data="";
        }
        edit.putString("data", data);
        edit.commit();
        this.data=data;
    }

    public String getToKen(){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        if (toKen==null||"".equals(toKen)) {
            // The preference key is "token" in lower case, which differs from the field name;
            // setToKen writes the same key.
            toKen=sp.getString("token","");
        }
        return toKen;

    }
    public void setToKen(String token){
        if(sp==null){
            sp=getApplicationContext().getSharedPreferences("userInfo", Context.MODE_PRIVATE);
        }
        if(edit==null){
            edit=sp.edit();
        }
        if(token==null){
            token="";
        }
        edit.putString("token", token);
        edit.commit();
        this.toKen=token;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        // instance must be assigned first, because getInstance() is called later in this method
        // and would otherwise return null.
        instance =this;
        LiveKit.init(instance,"YOUR_RONGCLOUD_APP_KEY");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
        }
        // createDB is called once for each table; the two calls create the breakpoint table and
        // the track table.
        DBBreakPointPlayUtils.createDB(this).createTable();
        DBBreakPointPlayUtils.createDB(this).createTrackTable();
        FileDownloader.setup(instance);

        // This creates the OkHttp singleton eagerly, so the first network call does not pay the
        // setup cost.
        initOkHttpUtils();
        UMShareAPI.get(this);
        // This turns off the analytics SDK's automatic timing of activity durations.
        MobclickAgent.openActivityDurationTrack(false);
        // The helper's own image setup runs before the universal ImageLoader is configured just
        // below; the two are separate initialisations.
        ImageLoaderUtils.getInstance().init(getApplicationContext());
        initImageLoader(getApplicationContext());
        AlertUtil.init(this);
        CrashHandler crashHandler = CrashHandler.getInstance();
        //注册crashHandler
        crashHandler.init(getApplicationContext());
        //设置线程捕捉异常处理类
        Thread.currentThread().setUncaughtExceptionHandler(crashHandler);
        // Debug mode makes the JPush SDK write verbose logs.
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // On every launch, the user id saved in an earlier session is registered again as the
        // alias. If no id was saved, getUserID supplies an empty string.
        JPushInterface.setAlias(this,""+getInstance().getUserID(), new TagAliasCallback() {

            @Override
            public void gotResult(int i, String s, Set<String> set) {
                if(i==0){
                    Log.i("tag","设置别名成功");
                }
            }
        });
    }
    /**
     * 初始化universalImageLoader
     */
    private void initImageLoader(Context mContext) {
        ImageLoaderConfiguration.Builder microConfig = new ImageLoaderConfiguration.Builder(
                mContext);
        // This sets the download thread priority to NORM_PRIORITY 5 minus 2, which is 3, below
        // normal threads such as the UI thread.
        microConfig.threadPriority(Thread.NORM_PRIORITY - 2); // 下载图片线程的优先级
        microConfig.denyCacheImageMultipleSizesInMemory(); // 防止同一个图片地址相对应多个ImageView,当按比例加载尺寸不同的图片时，可能会照成图片尺寸错误。
        microConfig.diskCacheFileNameGenerator(new Md5FileNameGenerator()); // 设置将缓存图片名命名
        // The disk cache limit is 50 × 1024 × 1024 = 52,428,800 bytes.
        microConfig.diskCacheSize(50 * 1024 * 1024); // 设置缓存的容量大小
        // With LIFO, the most recently requested image loads first, so images the user has just
        // scrolled to appear before older requests.
        microConfig.tasksProcessingOrder(QueueProcessingType.LIFO); // 设置加载显示图片队列进程
        microConfig.writeDebugLogs(); // 输出日志
        // This also caps the disk cache at 100 files, on top of the byte limit.
        microConfig.discCacheFileCount(100);//缓存100文件
        // The memory cache gets 20 percent of the memory available to the app.
        microConfig.memoryCacheSizePercentage(20);
        ImageLoader.getInstance().init(microConfig.build());
    }

    private void initOkHttpUtils() {
        OkHttp3Utils.getOkHttpSingletonInstance();
    }

    /**
     * This returns null until onCreate has run.
     */
    public static BookClubApplication getInstance(){
        return instance;
    }
    /*获取当前进程名*/
    public static String getCurProcessName(Context context){
        // The current pid is matched against the running processes; the method returns null if
        // none matches.
        int pid = android.os.Process.myPid();//获取当前进程id
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningAppProcessInfo appProcess : activityManager.getRunningAppProcesses()){
            if (appProcess.pid == pid){
                return appProcess.processName;
            }
        }
        return null;
    }
}
