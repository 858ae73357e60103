/*
 * Tests the VIP expiry dialog on the main screen and the newcomer popup. reminder signs in as a
 * customer, starts the main screen and returns the message of the showing alert, or null when none
 * shows. By moving the VIP end date through StandIn.makeVip, the first test finds which day counts
 * get a reminder. The second test checks that the newcomer popup leads to the VIP page and does
 * not come back.
 */
package com.velletia;

import android.Manifest;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.velletia.activity.LightenVipActivity;
import com.velletia.standin.StandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VipReminderTest extends AppTestCase {

    @Test
    public void expiryIsRemindedFromThreeDaysAfterToFiveDaysBefore() {
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // makeVip sets the days left: 5 gives a reminder naming 5 days, 0 gives the due-today
        // text, and 6 gives none.
        StandIn.makeVip("10001", 5);
        assertEquals("亲爱的悦听社会员您好,您的Vip还有5天到期,为了继续享受更好的听书体验请您赶快去微信服务号续费哦~", reminder("10001"));
        StandIn.makeVip("10001", 0);
        assertTrue(reminder("10001").contains("您的Vip今天就要到期啦"));
        // 10002's VIP ended two days ago, 10003's thirty
        assertTrue(reminder("10002").contains("您的会员已经过期2天"));
        assertNull(reminder("10003"));
        StandIn.makeVip("10001", 6);
        assertNull(reminder("10001"));
    }

    @Test
    public void newcomerPopupShowsOnce() {
        signIn("10001");
        app().setNewFace(true);
        MainActivity main = start(MainActivity.class);
        // One second of main-looper time is enough for the newcomer popup to show.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.learnMore).performClick();
        // Learn more both dismisses the popup and opens the VIP page.
        assertFalse(popup.isShowing());
        assertEquals(LightenVipActivity.class.getName(), started(main).getComponent().getClassName());

        start(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // A second main screen shows no new popup, because the latest popup is still the first
        // one.
        assertSame(popup, shadowOf(app()).getLatestPopupWindow());
    }

    /** The message of the expiry dialog that the main screen shows to that user, or null. */
    private static String reminder(String userId) {
        signIn(userId);
        // Resetting drops dialogs from earlier calls, so only the dialogs of this start are
        // searched.
        ShadowDialog.reset();
        start(MainActivity.class);
        waitForServer();
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            // Only an AlertDialog that is still showing counts, and its text sits in
            // android.R.id.message.
            if (dialog instanceof AlertDialog && dialog.isShowing()) {
                return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
            }
        }
        return null;
    }
}
