package com.velletia;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;

import com.velletia.activity.LauncherActivity;
import com.velletia.activity.LoginActivity;
import com.velletia.activity.SystemSetActivity;
import com.velletia.adapter.MainFragmentAdapter;
import com.velletia.fragment.BookFragment;
import com.velletia.fragment.DimensionFragment;
import com.velletia.fragment.HomePageFragment;
import com.velletia.fragment.MemberFragment;
import com.velletia.fragment.PartnerFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The main screen: its five tabs, the home tab's books, and signing out from the system settings. */
public class MainScreenTest extends AppTestCase {

    @Test
    public void radioButtonsSwitchTheTabsAndHomeShowsTheIndex() {
        signIn("10001");
        MainActivity main = start(MainActivity.class);
        waitFor(() -> texts(main.getWindow().getDecorView()).contains("论语"));
        List<String> home = texts(main.getWindow().getDecorView());
        // a free book, a VIP book and a campaign of the seed
        assertTrue(home.toString(), home.containsAll(Arrays.asList("论语", "三国演义", "读书月：邀请好友一起读")));

        ViewPager pager = (ViewPager) main.findViewById(R.id.vp);
        MainFragmentAdapter tabs = (MainFragmentAdapter) pager.getAdapter();
        int[] buttons = {R.id.dimension, R.id.book, R.id.member, R.id.parter, R.id.homepage};
        Class<?>[] pages = {DimensionFragment.class, BookFragment.class, MemberFragment.class, PartnerFragment.class,
                HomePageFragment.class};
        for (int i = 0; i < buttons.length; i++) {
            main.findViewById(buttons[i]).performClick();
            assertEquals(pages[i], tabs.getItem(pager.getCurrentItem()).getClass());
        }
    }

    @Test
    public void signingOutReturnsToTheSignInScreenWithTheSessionCleared() {
        signIn("10001");
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.member).performClick();
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp);
        ((MainFragmentAdapter) pager.getAdapter()).getItem(3).getView().findViewById(R.id.system_setting).performClick();
        SystemSetActivity settings = start(SystemSetActivity.class, started(main));

        settings.findViewById(R.id.exit_login).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(settings::isFinishing);
        start(LoginActivity.class, started(settings));

        assertEquals(0, app().getIsLogin());
        assertEquals("", app().getUserId_2());
        assertEquals("", app().getToKen());
        assertEquals("", JPushInterface.getAlias());
        LauncherActivity launcher = start(LauncherActivity.class);
        assertEquals(LoginActivity.class.getName(), started(launcher).getComponent().getClassName());
    }
}
