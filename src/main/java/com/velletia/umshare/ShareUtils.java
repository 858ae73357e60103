/*
 * Builds share popups anchored to the bottom of the screen and wires their items to Umeng
 * ShareAction calls for QQ, WeChat and Sina Weibo, or to screenshot file helpers for WeChat and
 * WeChat Moments. Each public show method inflates a share layout, binds its item views into the
 * static fields through setUpViews or setUpWEIXinQUANViews, shows a PopupWindow and then calls a
 * private setup method that attaches click listeners to those same static fields. That order
 * matters, because the setup methods read the static views and must run after the binding call for
 * the same layout. The static shareAction is cleared at binding, created lazily by the first share
 * click and reused by later clicks in that popup.
 */
package com.velletia.umshare;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.velletia.R;
import com.velletia.application.BookClubApplication;
import com.velletia.utils.AlertUtil;

import java.io.File;

/**
 * All state is static, so only one popup's views and share action are tracked at a time, and
 * opening a new popup rebinds them.
 */
public class ShareUtils {

    /**
     * References to the current popup's share items, set by setUpViews or setUpWEIXinQUANViews and
     * read by the setup methods when they attach listeners.
     */
    public static TextView imageViewSina;
    public static TextView imageWeiXinQUAN;
    public static TextView imageViewWEIXIN;
    public static TextView imageViewqq;
    public static Button button;
    /**
     * Shared builder for the current popup. It is null after each binding call and is created by
     * the first share click, so later clicks in the same popup reuse it and only override the
     * fields they set.
     */
    public static ShareAction shareAction;

    /**
     * Returns a new listener for each share call. It toasts a success message for WEIXIN, SINA or
     * QQ results, while other platforms, errors and cancels show nothing.
     */
    private static UMShareListener getUmShareListener(final Context context){
        UMShareListener umShareListener = new UMShareListener() {
            @Override
            public void onResult(SHARE_MEDIA platform) {

                if (platform == SHARE_MEDIA.WEIXIN) {
                    AlertUtil.toastText("微信分享成功啦");
                } else if (platform == SHARE_MEDIA.SINA) {
                    AlertUtil.toastText("新浪微博分享成功啦");
                } else if (platform == SHARE_MEDIA.QQ) {
                    AlertUtil.toastText("QQ分享成功啦");
                }
            }

            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {

            }

            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }
        };

        return umShareListener;
    }


    /**
     * Shows a popup that shares only the bitmap as an image. The layout resource is inflated from
     * context only to supply the view passed to showAtLocation, and the share items always come
     * from um_share_layout.
     */
    public static void showPopupWindow(
            final Activity activity,
            Context context,
            int layout,
            final Bitmap bitmap) {

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.um_share_layout, null);
        // This must come before setupListener, which attaches listeners to the static views bound
        // here.
        setUpViews(contentView);

        final PopupWindow popupWindow = new PopupWindow(contentView,
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        // A non-null background combined with outside touchable lets a touch outside the popup
        // dismiss it, and focusable lets the popup take input and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        View rootview = LayoutInflater.from(context).inflate(layout,
                null);

        // Bottom gravity with a zero offset places the full-width popup along the bottom edge.
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

        setupListener(activity, bitmap,popupWindow);
    }


    /**
     * Cancel dismisses the popup. Each platform item sets its platform on the shared action, adds
     * a fresh listener and a new UMImage of the bitmap, then shares.
     */
    private static void setupListener( final Activity activity, final Bitmap bitmap,final PopupWindow popupWindow) {

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The isShowing check makes a tap that arrives after the popup is already gone do
                // nothing.
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        imageViewqq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // The first click in this popup creates the action with this activity. Later
                // clicks, including ones on other platforms, reuse it and only replace the
                // platform, callback and media.
                if (shareAction==null){
                      shareAction = new ShareAction(activity);
                }
                shareAction.setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(getUmShareListener(activity))
                        .withMedia(new UMImage(activity, bitmap))
                        .share();

            }
        });


        imageViewWEIXIN.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (shareAction==null){
                    shareAction = new ShareAction(activity);
                }
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(getUmShareListener(activity))
                        .withMedia(new UMImage(activity, bitmap))
                        .share();

            }
        });


        imageViewSina.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (shareAction==null){
                    shareAction=new ShareAction(activity);
                }
                shareAction.setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(getUmShareListener(activity))
                        .withMedia(new UMImage(activity,bitmap))
                        .share();

            }
        });

    }

    /**
     * Binds the three share items and the cancel button of um_share_layout by id into the static
     * fields. It leaves imageWeiXinQUAN unchanged.
     */
    public static void setUpViews(View contentView) {
        shareAction = null; // 每个弹窗只分享自己的内容

        imageViewSina = (TextView) contentView.findViewById(R.id.share_sina);
        imageViewWEIXIN = (TextView) contentView.findViewById(R.id.share_weixin);
        imageViewqq = (TextView) contentView.findViewById(R.id.share_qq);
        button = (Button) contentView.findViewById(R.id.share_cancel);
    }


    
    /**
     * Shows the invitation popup. Its listeners send a link to url with the book name as title, a
     * text naming the current user, and the bitmap as the image.
     */
    public static void readingInvitation(final Activity activity, Context context, int layout, final Bitmap bitmap, final String name, final  String url){

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.um_share_layout, null);

        // Binding comes after inflation and before the popup is built, so
        // setupReadingInvitationListener sees this popup's views.
        setUpViews(contentView);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        View rootview = LayoutInflater.from(context).inflate(layout,
                null);

        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

        setupReadingInvitationListener(activity, bitmap,popupWindow, name ,url );
    }

    /**
     * Cancel is handled as in setupListener. Each platform share adds the target url, the
     * invitation text and a title that wraps name in book title marks, so a name of X gives the
     * title 《X》.
     */
    private static void setupReadingInvitationListener( final Activity activity, final Bitmap bitmap,final PopupWindow popupWindow, final String name, final  String url) {

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        imageViewqq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (shareAction==null){
                    shareAction=new ShareAction(activity);
                }
                shareAction.setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(getUmShareListener(activity))
                        .withTargetUrl(url)
                        .withText("您的好友: "+BookClubApplication.getInstance().getName()+" 正在听专家讲解这本书,Ta觉得这本书对您有用，赶紧去听解读吧!")
                        .withTitle("《"+name+"》")
                        .withMedia(new UMImage(activity, bitmap))
                        .share();

            }
        });


        imageViewWEIXIN.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (shareAction==null){
                    shareAction= new ShareAction(activity);
                }
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(getUmShareListener(activity))
                        .withTargetUrl(url)
                        .withText("您的好友: "+BookClubApplication.getInstance().getName()+" 正在听专家讲解这本书,Ta觉得这本书对您有用，赶紧去听解读吧!")
                        .withTitle("《"+name+"》")
                        .withMedia(new UMImage(activity, bitmap))
                        .share();

            }
        });


        imageViewSina.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (shareAction==null){
                    shareAction= new ShareAction(activity);
                }
                shareAction.setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(getUmShareListener(activity))
                        .withTargetUrl(url)
                        .withText("您的好友: "+BookClubApplication.getInstance().getName()+" 正在听专家讲解这本书,Ta觉得这本书对您有用，赶紧去听解读吧!")
                        .withTitle("《"+name+"》")
                        .withMedia(new UMImage(activity, bitmap))
                        .share();

            }
        });

    }


    /**
     * Shows a text-only share of noteContent. noteTitle is only placed in the pop_title header and
     * is not part of what is shared.
     */
    public static void shareNoteContent(final Activity activity, Context context, int layout, String noteTitle, final String noteContent){
        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.um_share_layout, null);
        // pop_title is set before setUpViews, which looks up only the share items and the cancel
        // button, so their relative order has no effect.
        TextView textView = (TextView) contentView.findViewById(R.id.pop_title);
        textView.setText(noteTitle);

        setUpViews(contentView);

        final PopupWindow popupWindow = new PopupWindow(contentView,
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        View rootview = LayoutInflater.from(context).inflate(layout,
                null);

        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

        setupNoteContent(activity,popupWindow,noteContent);

    }

    /**
     * Each platform shares content as plain text, with no media, title or link.
     */
    private static void setupNoteContent(final Activity activity, final PopupWindow popupWindow, final String content) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        imageViewqq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (shareAction==null){
                    shareAction= new ShareAction(activity);
                }
                shareAction.setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(getUmShareListener(activity))
                        .withText(content)
                        .share();

            }
        });


        imageViewWEIXIN.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (shareAction==null){
                    shareAction = new ShareAction(activity);
                }
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(getUmShareListener(activity))
                        .withText(content)
                        .share();

            }
        });


        imageViewSina.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (shareAction==null){
                    shareAction = new ShareAction(activity);
                }
                shareAction.setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(getUmShareListener(activity))
                        .withText(content)
                        .share();

            }
        });

    }


    /**
     * Shows a share for a book: a fixed header, then the book name as title, a fixed line of text,
     * the bitmap as image and url as the link.
     */
    public static void shareListenBookContent(final Activity activity, Context context, int layout, final String bookName, final Bitmap bitmap, final String url){

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.um_share_layout, null);
        TextView textView = (TextView) contentView.findViewById(R.id.pop_title);
        // The header text is set on the inflated view before the popup is created, so it is
        // already in place when the popup appears.
        textView.setText("去分享收获吧!");
        setUpViews(contentView);

        final PopupWindow popupWindow = new PopupWindow(contentView,
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        View rootview = LayoutInflater.from(context).inflate(layout,
                null);

        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

        setupListenBookContent(activity,popupWindow,bookName,bitmap,url);

    }

    /**
     * The three platform listeners build the same share and differ only in the platform set.
     */
    private static void setupListenBookContent(final Activity activity, final PopupWindow popupWindow, final String bookName, final Bitmap bitmap,final String url) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        imageViewqq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (shareAction==null){
                    shareAction= new ShareAction(activity);
                }
                shareAction.setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(getUmShareListener(activity))
                        .withTitle(bookName)
                        .withText("读一本好书就像交了一个益友")
                        .withMedia(new UMImage(activity, bitmap))
                        .withTargetUrl(url)
                        .share();

            }
        });


        imageViewWEIXIN.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (shareAction==null){
                    shareAction = new ShareAction(activity);
                }
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(getUmShareListener(activity))
                        .withTitle(bookName)
                        .withText("读一本好书就像交了一个益友")
                        .withMedia(new UMImage(activity, bitmap))
                        .withTargetUrl(url)
                        .share();

            }
        });


        imageViewSina.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (shareAction==null){
                    shareAction= new ShareAction(activity);
                }
                shareAction.setPlatform(SHARE_MEDIA.SINA)
                        .setCallback(getUmShareListener(activity))
                        .withTitle(bookName)
                        .withText("读一本好书就像交了一个益友")
                        .withMedia(new UMImage(activity, bitmap))
                        .withTargetUrl(url)
                        .share();

            }
        });

    }


    /**
     * Shows a daily share. The link is built from id, and bitmap becomes the image for QQ and
     * WeChat.
     */
    public static void shareEveryDayFood(final Activity activity,Context context,int layout,String id,  Bitmap bitmap){

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.um_share_layout, null);

        TextView textView = (TextView) contentView.findViewById(R.id.pop_title);
        // This same text is reused below as the share title.
        textView.setText("分享每日食粮");
        setUpViews(contentView);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        View rootview = LayoutInflater.from(context).inflate(layout,
                null);

        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        // id is appended to a fixed page address as the foodId query value without encoding, so it
        // must already be valid in a URL. For example, id 42 makes the link end in foodId=42.
        final String webUrl="http://share.example/share/foodToday.php?foodId="+id;
        setupEveryDayFood(activity, popupWindow,webUrl, bitmap);

    }

    /**
     * Attaches cancel plus QQ and WeChat shares that carry a fixed title and text, the bitmap and
     * webUrl. This method sets no listener on imageViewSina.
     */
    private static void setupEveryDayFood(final Activity activity, final PopupWindow popupWindow, final String webUrl, final Bitmap bitmap) {
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        imageViewqq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (shareAction==null){
                    shareAction= new ShareAction(activity);
                }
                // The escaped quotes put literal quotation marks around the first words of the
                // shared text.
                shareAction.setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(getUmShareListener(activity))
                        .withTitle("分享每日食粮")
                        .withText("\"每日食粮\"每天吸收点食粮带来的营养吧")
                        .withMedia(new UMImage(activity, bitmap))
                        .withTargetUrl(webUrl)
                        .share();

            }
        });


        imageViewWEIXIN.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (shareAction==null){
                    shareAction = new ShareAction(activity);
                }
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(getUmShareListener(activity))
                        .withTitle("分享每日食粮")
                        .withText("\"每日食粮\"每天吸收点食粮带来的营养吧")
                        .withMedia(new UMImage(activity, bitmap))
                        .withTargetUrl(webUrl)
                        .share();

            }
        });


    }



    /**
     * Shows a share with a fixed header text. QQ and WeChat send a fixed congratulation text
     * together with the bitmap.
     */
    public static void updateShare(Activity activity,Context context,int layout,Bitmap bitmap){

        View contentView = LayoutInflater.from(context)
                .inflate(R.layout.um_share_layout, null);
        TextView textView = (TextView) contentView.findViewById(R.id.pop_title);
        textView.setText("快来分享喜悦吧");
        // setupdateShare must follow this binding, because it reads button, imageViewqq and
        // imageViewWEIXIN from the static fields.
        setUpViews(contentView);
        final PopupWindow popupWindow = new PopupWindow(contentView,
                LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        View rootview = LayoutInflater.from(context).inflate(layout,
                null);

        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);
        setupdateShare(activity, popupWindow, bitmap);

    }

    /**
     * As in setupEveryDayFood, only cancel, QQ and WeChat receive listeners here.
     */
    private static void setupdateShare(final Activity activity, final PopupWindow popupWindow, final Bitmap bitmap){
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        imageViewqq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (shareAction==null){
                    shareAction= new ShareAction(activity);
                }
                shareAction.setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(getUmShareListener(activity))
                        .withText("恭喜您成为维书会的代理商啦")
                        .withMedia(new UMImage(activity, bitmap))
                        .share();

            }
        });


        imageViewWEIXIN.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (shareAction==null){
                    shareAction = new ShareAction(activity);
                }
                shareAction.setPlatform(SHARE_MEDIA.WEIXIN)
                        .setCallback(getUmShareListener(activity))
                        .withText("恭喜您成为维书会的代理商啦")
                        .withMedia(new UMImage(activity, bitmap))
                        .share();

            }
        });

    }

    /**
     * Uses the layout that has a WeChat Moments item, bound by setUpWEIXinQUANViews. QQ shares
     * through ShareAction, while WeChat and Moments hand a file made from the bitmap to
     * ScreenShotUtils.
     */
    public static void showReadBook(final Activity activity,Context context,int layout, final Bitmap bitmap){

        View contentView = LayoutInflater.from(context).inflate(R.layout.um_share_layout_weixinquan, null);
        // This replaces setUpViews here because the Moments layout needs imageWeiXinQUAN bound for
        // setShowReadBookListener.
        setUpWEIXinQUANViews(contentView);

        final PopupWindow popupWindow = new PopupWindow(contentView, LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(contentView);
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        View rootview = LayoutInflater.from(context).inflate(layout, null);
        popupWindow.showAtLocation(rootview, Gravity.BOTTOM, 0, 0);

        setShowReadBookListener(activity,bitmap,popupWindow);



    }

    private static void setShowReadBookListener( final Activity activity, final Bitmap bitmap,final PopupWindow popupWindow) {
        // The file is produced from the bitmap once, when the listeners are attached and before
        // any click, and both WeChat listeners use that same file.
        final File file=ScreenShotUtils.saveBitmaptoFile(bitmap);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
            }
        });

        imageViewqq.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if (shareAction==null){
                    shareAction= new ShareAction(activity);
                }
                // QQ still shares the in-memory bitmap through ShareAction rather than the saved
                // file.
                shareAction.setPlatform(SHARE_MEDIA.QQ)
                        .setCallback(getUmShareListener(activity))
                        .withMedia(new UMImage(activity, bitmap))
                        .share();

            }
        });


        imageViewWEIXIN.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // This path bypasses shareAction and getUmShareListener, so no success toast is
                // shown for it.
                ScreenShotUtils.shareWeChat(activity, file);
            }
        });

        imageWeiXinQUAN.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moments also uses the saved file and no Umeng callback.
                ScreenShotUtils.shareWeChatCircle(activity, file);

            }
        });

    }

    /**
     * Binds the Moments, WeChat, QQ and cancel views of the Moments layout and clears shareAction
     * as setUpViews does. imageViewSina is not rebound here.
     */
    public static void setUpWEIXinQUANViews(View contentView) {
        shareAction = null;

        imageWeiXinQUAN = (TextView) contentView.findViewById(R.id.share_weixin_quan);
        imageViewWEIXIN = (TextView) contentView.findViewById(R.id.share_weixin);
        imageViewqq = (TextView) contentView.findViewById(R.id.share_qq);
        button = (Button) contentView.findViewById(R.id.share_cancel);
    }



}
