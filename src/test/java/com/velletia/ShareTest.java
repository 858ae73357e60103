/*
 * Tests that each share popup hands the right content to its target. Each test clicks a share
 * button and gets the popup's content through popup(), then clicks a platform button. It then
 * checks either the ShareAction that getLastShare records or the intent that the card starts for
 * WeChat. The player test also opens a second popup afterwards, to prove that fields from the
 * first share do not carry over.
 */
package com.velletia;

import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velletia.activity.BaskInReadActivity;
import com.velletia.activity.ListenBookActivity;
import com.velletia.activity.Listening;
import com.velletia.activity.UpgradeActivity;
import com.velletia.server.UrisServerDefine;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The share popups of the upgrade page, the player and the reading card hand their content to the share service. */
public class ShareTest extends AppTestCase {

    @Test
    public void upgradeSharesTheJoyWithAScreenshot() {
        signIn("10001");
        UpgradeActivity upgrade = start(UpgradeActivity.class);
        // The upgrade page's share button opens a popup with a call-to-share title; popup() fails
        // the test unless that popup is showing.
        upgrade.findViewById(R.id.share_delights).performClick();
        View popup = popup();
        assertEquals("快来分享喜悦吧", text(popup, R.id.pop_title));

        popup.findViewById(R.id.share_qq).performClick();
        // getLastShare answers the most recent ShareAction, so each check reads the share that the
        // preceding click made.
        ShareAction share = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.QQ, share.getPlatform());
        assertEquals("恭喜您成为维书会的代理商啦", share.getText());
        // The image width equals the window's decor view width, which shows that the shared
        // picture is a capture of the whole screen.
        assertEquals(upgrade.getWindow().getDecorView().getWidth(), share.getImage().getBitmap().getWidth());
        assertEquals("QQ分享成功啦", toast());
    }

    @Test
    public void thePlayerSharesTheBookLinkAndNothingOfAnEarlierShareCarriesOver() {
        signIn("10001");
        ListenBookActivity player = Listening.open(1, true).player;
        player.findViewById(R.id.share).performClick();
        popup().findViewById(R.id.share_weixin).performClick();
        ShareAction share = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.WEIXIN, share.getPlatform());
        assertEquals("论语", share.getTitle());
        assertEquals("读一本好书就像交了一个益友", share.getText());
        // The link is SHARE_AUDIO_TEXT filled with book id 1 and the signed-in user id "10001", so
        // another book or user gives another link.
        assertEquals(String.format(UrisServerDefine.SHARE_AUDIO_TEXT, 1, "10001"), share.getTargetUrl());
        assertNotNull(share.getImage());

        // the next popup shares only its own content
        UpgradeActivity upgrade = start(UpgradeActivity.class);
        upgrade.findViewById(R.id.share_delights).performClick();
        popup().findViewById(R.id.share_weixin).performClick();
        share = ShareAction.getLastShare();
        assertEquals("恭喜您成为维书会的代理商啦", share.getText());
        // A null title and link show that the upgrade share starts from blank fields rather than
        // keeping the player share's values.
        assertNull(share.getTitle());
        assertNull(share.getTargetUrl());
    }

    @Test
    public void theReadingCardGoesToWeChatAsAnImageFile() {
        signIn("10001");
        Intent intent = new Intent(app(), BaskInReadActivity.class)
                .putExtra("bookName", "论语").putExtra("bookId", 1).putExtra("bookCover", "");
        BaskInReadActivity card = start(BaskInReadActivity.class, intent);
        card.findViewById(R.id.bask_share).performClick();
        View popup = popup();

        popup.findViewById(R.id.share_weixin).performClick();
        Intent friend = started(card);
        // Sharing the card to a WeChat friend does not go through ShareAction; it starts the
        // WeChat app's image share activity by explicit component.
        assertEquals(new ComponentName("com.tencent.mm", "com.tencent.mm.ui.tools.ShareImgUI"), friend.getComponent());
        // The stream Uri's path names a file, and a nonzero length shows that the card was drawn
        // into an image before the intent was sent.
        File image = new File(((Uri) friend.getParcelableExtra(Intent.EXTRA_STREAM)).getPath());
        assertTrue(image.length() > 0);

        // The same popup's moments button starts the timeline share activity instead of the friend
        // one.
        popup.findViewById(R.id.share_weixin_quan).performClick();
        assertEquals("com.tencent.mm.ui.tools.ShareToTimeLineUI", started(card).getComponent().getClassName());

        // QQ, unlike the two WeChat targets, still goes through ShareAction and carries an image.
        popup.findViewById(R.id.share_qq).performClick();
        assertEquals(SHARE_MEDIA.QQ, ShareAction.getLastShare().getPlatform());
        assertNotNull(ShareAction.getLastShare().getImage());
    }

    /**
     * Reads Robolectric's latest popup window for the application, so a test must open its popup
     * first; the isShowing assertion fails the test if that popup was already dismissed.
     */
    private static View popup() {
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }
}
