package com.velletia.umshare;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.ScrollView;

import com.velletia.utils.AlertUtil;
import com.velletia.utils.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 截屏、保存截图，以及把图片直接交给微信分享
 */
public class ScreenShotUtils {
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    /**
     * 当前界面截图（不含状态栏）
     */
    public static Bitmap takeScreenShot(Activity activity) {
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        Rect frame = new Rect();
        view.getWindowVisibleDisplayFrame(frame);
        int statusBarHeight = Math.max(0, Math.min(frame.top, bitmap.getHeight() - 1));
        return Bitmap.createBitmap(bitmap, 0, statusBarHeight, bitmap.getWidth(), bitmap.getHeight() - statusBarHeight);
    }

    /**
     * ScrollView的全部内容截图（包括没显示出来的部分）
     */
    public static Bitmap shotScrollView(ScrollView scrollView) {
        View content = scrollView.getChildAt(0);
        Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        canvas.drawColor(Color.WHITE);
        content.draw(canvas);
        return bitmap;
    }

    /**
     * 保存到 wshFile/share.jpg，失败返回null
     */
    public static File saveBitmaptoFile(Bitmap bitmap) {
        File dir = new File(Constants.VERSION.FILE_PATH);
        dir.mkdirs();
        File file = new File(dir, "share.jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /** 分享给微信好友 */
    public static void shareWeChat(Activity activity, File file) {
        shareToWeChat(activity, file, "com.tencent.mm.ui.tools.ShareImgUI");
    }

    /** 分享到微信朋友圈 */
    public static void shareWeChatCircle(Activity activity, File file) {
        shareToWeChat(activity, file, "com.tencent.mm.ui.tools.ShareToTimeLineUI");
    }

    private static void shareToWeChat(Activity activity, File file, String shareActivity) {
        if (file == null) {
            AlertUtil.toastText("图片保存失败");
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setComponent(new ComponentName(WECHAT_PACKAGE, shareActivity));
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
        try {
            // request code 0: BaskInReadActivity reports the share in onActivityResult
            activity.startActivityForResult(intent, 0);
        } catch (ActivityNotFoundException e) {
            AlertUtil.toastText("请先安装微信");
        }
    }
}
