/*
 * Tests the personal card screen: it shows the invite code, name, avatar and a QR page in a web
 * view, and it shares a screen capture on long press. The avatar of user 10001 is stored before
 * the screen starts. The test then waits for a bitmap 8 pixels wide to show that the avatar
 * loaded. A second test tears the screen down right after setup and checks that its dialog is no
 * longer showing.
 */
package com.velletia;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velletia.activity.MyCardActivity;
import com.velletia.server.UrisServerDefine;
import com.velletia.umshare.ShareUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.robolectric.Shadows.shadowOf;

public class MyCardTest extends AppTestCase {

    @Test
    public void cardShowsCodeNameAvatarAndPageAndSharesOnLongPress() {
        signIn("10001");
        app().setUserHeader(user("10001").get("avatar").getAsString());
        MyCardActivity card = start(MyCardActivity.class);
        assertEquals("邀请码：10001", text(card, R.id.invite_code));
        assertEquals("林晓", text(card, R.id.myName));
        ImageView head = (ImageView) card.findViewById(R.id.head_image);
        // bitmapWidth gives -1 until a BitmapDrawable is set, so the wait ends only on the loaded
        // avatar.
        waitFor(() -> bitmapWidth(head.getDrawable()) == 8);
        WebView page = (WebView) card.findViewById(R.id.img);
        assertEquals(String.format(UrisServerDefine.QRCODE, "10001"), shadowOf(page).getLastLoadedUrl());

        TextView before = ShareUtils.imageViewWEIXIN;
        // WebView hands a long press to its engine, which Robolectric lacks: call the listener the screen set
        shadowOf(page).getOnLongClickListener().onLongClick(page);
        // A different static ShareUtils field shows the long press built the share panel again.
        assertNotSame(before, ShareUtils.imageViewWEIXIN);
        ShareUtils.imageViewWEIXIN.performClick();
        assertEquals(SHARE_MEDIA.WEIXIN, ShareAction.getLastShare().getPlatform());
        // The shared bitmap is as wide as the window's decor view, so it captures the whole
        // screen.
        assertEquals(card.getWindow().getDecorView().getWidth(), ShareAction.getLastShare().getImage().getBitmap().getWidth());
    }

    @Test
    public void leavingBeforeThePageLoadsClosesItsDialog() {
        signIn("10001");
        // Destroyed right after setup, before the page can finish loading.
        Robolectric.buildActivity(MyCardActivity.class).setup().pause().stop().destroy();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * Width of a bitmap drawable's bitmap, or -1 for null or any other kind of drawable.
     */
    private static int bitmapWidth(Drawable drawable) {
        return drawable instanceof BitmapDrawable ? ((BitmapDrawable) drawable).getBitmap().getWidth() : -1;
    }
}
