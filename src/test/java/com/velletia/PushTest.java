/*
 * Tests how the app handles JPush messages and opened notifications. push builds the broadcast as
 * the service sends it and idles the main looper, so the receiver has run when it returns. The
 * package is the category and the extras JSON goes under cn.jpush.android.EXTRA. A received
 * BECOMEVIP message sets the VIP level and shows a dialog. A received LIVE-ONLINE message reloads
 * the live grid and moves to its tab. An opened notification starts a screen chosen by identity
 * and type, which opened takes from Robolectric's queue after checking it carries NEW_TASK.
 */
package com.velletia;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.widget.GridView;
import android.widget.RadioButton;

import com.velletia.activity.ListenBookActivity;
import com.velletia.activity.LiveActivity;
import com.velletia.adapter.MainFragmentAdapter;
import com.velletia.loading.BecomeVipDialog;
import com.velletia.standin.StandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Push messages, delivered as the push service delivers them: a broadcast to the receiver of the manifest. */
public class PushTest extends AppTestCase {

    @Test
    public void becomeVipMessageSetsTheLevelAndCongratulates() {
        signIn("10001");
        start(MainActivity.class);
        // No congratulation dialog before the message, so the one below comes from it.
        assertFalse(ShadowDialog.getLatestDialog() instanceof BecomeVipDialog);

        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"identity\":\"BECOMEVIP\"}");
        assertEquals(1, app().getVipLv());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BecomeVipDialog && dialog.isShowing());
    }

    @Test
    public void liveOnlineMessageReloadsTheLiveRoomsAndShowsThem() {
        signIn("10001");
        MainActivity main = start(MainActivity.class);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp);
        // Page 1 of the pager is the live tab; its grid is reached through the adapter's fragment.
        GridView lives = (GridView) ((MainFragmentAdapter) pager.getAdapter()).getItem(1).getView().findViewById(R.id.grid_View);
        int rooms = StandIn.list("lives").size();
        waitFor(() -> lives.getAdapter() != null && lives.getAdapter().getCount() == rooms);

        // One room fewer in StandIn, so the reload after the message shows as rooms - 1.
        StandIn.list("lives").remove(0);
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", "{\"identity\":\"LIVE-ONLINE\"}");
        waitFor(() -> lives.getAdapter().getCount() == rooms - 1);
        // The pager moved to page 1, and the dimension button is checked along with it.
        assertEquals(1, pager.getCurrentItem());
        assertTrue(((RadioButton) main.findViewById(R.id.dimension)).isChecked());

        // an opened "ACTIVITY" notification of type 1 also goes to the live tab
        main.findViewById(R.id.homepage).performClick();
        // Clicking home first moves the pager away, so landing on page 1 again comes from the
        // notification.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"identity\":\"ACTIVITY\",\"type\":1}");
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void openedNotificationsOpenTheirScreens() {
        signIn("10001");
        // Empty JSON has no identity, so the main screen opens.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{}");
        assertEquals(MainActivity.class.getName(), opened().getComponent().getClassName());

        // Here type is the string "1", and it comes through as the string extra playType.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"identity\":\"LIVE-ONLINE\",\"type\":\"1\"}");
        Intent live = opened();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("1", live.getStringExtra("playType"));

        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"identity\":\"NEW-BOOK\",\"bookId\":5,\"bookName\":\"老人与海\"}");
        Intent book = opened();
        assertEquals(ListenBookActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(5, book.getIntExtra("id", 0));
        assertEquals("老人与海", book.getStringExtra("name"));

        // An ACTIVITY with type 0 opens a book, and one with type 2 opens the live screen with its
        // bookId.
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"identity\":\"ACTIVITY\",\"type\":0,\"bookId\":2,\"bookName\":\"西游记\"}");
        book = opened();
        assertEquals(ListenBookActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(2, book.getIntExtra("id", 0));

        push("cn.jpush.android.intent.NOTIFICATION_OPENED", "{\"identity\":\"ACTIVITY\",\"type\":2,\"bookId\":4}");
        live = opened();
        assertEquals(LiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(4, live.getIntExtra("bookId", 0));
    }

    @Test
    public void pushesWithoutExtraData() {
        signIn("10001");
        // With no EXTRA at all, the message changes nothing and the notification falls back to the
        // main screen.
        push("cn.jpush.android.intent.MESSAGE_RECEIVED", null);
        assertEquals(0, app().getVipLv());
        push("cn.jpush.android.intent.NOTIFICATION_OPENED", null);
        assertEquals(MainActivity.class.getName(), opened().getComponent().getClassName());
    }

    /** Broadcasts a push of the push service with its extra JSON (null: none) to the app's receiver. */
    private static void push(String action, String extra) {
        Intent push = new Intent(action).addCategory("com.velletia")
                .putExtra("cn.jpush.android.MESSAGE", "");
        if (extra != null) {
            push.putExtra("cn.jpush.android.EXTRA", extra);
        }
        app().sendBroadcast(push);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent opened() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        // NEW_TASK is required because these screens are started from a receiver, not from an
        // activity.
        assertTrue(next != null && (next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        return next;
    }
}
