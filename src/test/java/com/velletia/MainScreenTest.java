/*
 * Tests three things on the main screen. Each radio button must select its fragment in the pager.
 * A screen closed within a second must leave no newcomer popup. Signing out from the system
 * settings must clear the session. Tabs are checked through MainFragmentAdapter, by the fragment
 * at the pager's current item. Signing out follows the intents the screens start: from the member
 * tab to SystemSetActivity, through its confirm dialog, and back to LoginActivity.
 */
package com.velletia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.velletia.activity.LoginActivity;
import com.velletia.activity.SystemSetActivity;
import com.velletia.adapter.MainFragmentAdapter;
import com.velletia.fragment.BookFragment;
import com.velletia.fragment.DimensionFragment;
import com.velletia.fragment.HomePageFragment;
import com.velletia.fragment.MemberFragment;
import com.velletia.fragment.PartnerFragment;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The main screen: its five tabs, the home tab's books, and signing out from the system settings. */
public class MainScreenTest extends AppTestCase {

    @Test
    public void radioButtonsSwitchTheTabsAndHomeShowsTheIndex() {
        signIn("10001");
        MainActivity main = start(MainActivity.class);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp);
        MainFragmentAdapter tabs = (MainFragmentAdapter) pager.getAdapter();
        // buttons[i] and pages[i] pair up by index; the order ends on the home tab, so the index
        // check below runs there.
        int[] buttons = {R.id.dimension, R.id.book, R.id.member, R.id.parter, R.id.homepage};
        Class<?>[] pages = {DimensionFragment.class, BookFragment.class, MemberFragment.class, PartnerFragment.class,
                HomePageFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(pages[i], tabs.getItem(pager.getCurrentItem()).getClass());
        }
        // the index of the seed (HomeTabTest goes through it)
        waitFor(() -> texts(page(main, HomePageFragment.class)).contains("论语"));
    }

    @Test
    public void aMainScreenClosedWithinASecondShowsNoNewcomerPopup() {
        signIn("10001");
        // Marks the user as new, so only the early close can keep the popup away.
        app().setNewFace(true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        waitForServer(); // the tabs' answers land while the screen is open
        // Torn down before a second has passed; anything the screen scheduled for later must not
        // show a popup after destroy.
        main.pause().stop().destroy();
        // Advances the main looper's clock by one second, running whatever was posted for that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNull(shadowOf(app()).getLatestPopupWindow());
    }

    @Test
    public void signingOutReturnsToTheSignInScreenWithTheSessionCleared() {
        signIn("10001");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.member).performClick();
        page(main, MemberFragment.class).findViewById(R.id.system_setting).performClick();
        // The settings screen is started with the very intent the member tab sent.
        SystemSetActivity settings = start(SystemSetActivity.class, started(main));

        settings.findViewById(R.id.exit_login).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(settings::isFinishing);
        Intent back = started(settings);
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // The login screen is started too, so the checks below hold after it has run.
        start(LoginActivity.class, back);

        // Signed out means login flag 0 and an empty user id, token and push alias.
        assertEquals(0, app().getIsLogin());
        assertEquals("", app().getUserID());
        assertEquals("", app().getToKen());
        assertEquals("", JPushInterface.getAlias());
    }
}
