/*
 * Robolectric tests of the member tab of MainActivity. They cover the header built from profile
 * values stored on the application object before the activity starts, and the activity each
 * entry's click starts. They also cover the BECOME_VIP broadcast, which changes the VIP badge and
 * shows BecomeVipDialog. The image helper checks drawables by the resource id they were created
 * from.
 */
package com.velletia.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.velletia.AppTestCase;
import com.velletia.MainActivity;
import com.velletia.R;
import com.velletia.activity.LightenVipActivity;
import com.velletia.activity.MemberBenefitsActivity;
import com.velletia.activity.MyBookShelfActivity;
import com.velletia.activity.MyDownLoadActivity;
import com.velletia.activity.MyOrderActivity;
import com.velletia.activity.PersonalSetActivity;
import com.velletia.activity.SystemSetActivity;
import com.velletia.activity.shopping.BuyListActivity;
import com.velletia.activity.shopping.HomePageActivity;
import com.velletia.loading.BecomeVipDialog;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MemberTabTest extends AppTestCase {

    @Test
    public void headerShowsTheStoredProfileAndEachEntryOpensItsScreen() {
        // The profile values are stored before start so that the tab reads them when it is built;
        // sex 2 is expected to show the woman icon.
        signIn("10001");
        app().setSex(2);
        app().setTelephone("13800000001");
        app().setUserHeader(user("10001").get("avatar").getAsString());
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.member).performClick();
        View tab = page(main, MemberFragment.class);

        // The first two texts of the tab are the user's name and the telephone stored above.
        assertEquals(Arrays.asList("林晓", "13800000001"), texts(tab).subList(0, 2));
        assertEquals(R.mipmap.woman, image(tab, R.id.sex));
        // For a user who is not a VIP the badge is vip1; the second test expects vip after the
        // level is set to 1.
        assertEquals(R.mipmap.vip1, image(tab, R.id.vip));
        // the avatar comes from its URL in place of the default picture
        waitFor(() -> image(tab, R.id.head_image) == -1);

        // Pairs of an entry's view id and the activity its click must start, taken from what the
        // tab does: help, for example, opens LightenVipActivity and shop_cart opens
        // HomePageActivity.
        Object[][] entries = {{R.id.compile, PersonalSetActivity.class}, {R.id.member_benefits, MemberBenefitsActivity.class},
                {R.id.my_Bookshelf, MyBookShelfActivity.class}, {R.id.download, MyDownLoadActivity.class},
                {R.id.my_Order, MyOrderActivity.class}, {R.id.buyList, BuyListActivity.class},
                {R.id.shop_cart, HomePageActivity.class}, {R.id.help, LightenVipActivity.class},
                {R.id.system_setting, SystemSetActivity.class}};
        for (Object[] entry : entries) {
            tab.findViewById((Integer) entry[0]).performClick();
            // Each click is checked on its own, against the activity that started(main) reports
            // right after it.
            assertEquals(((Class<?>) entry[1]).getName(), started(main).getComponent().getClassName());
        }
    }

    @Test
    public void becomingVipShowsTheBadgeAndTheDialog() {
        signIn("10001");
        MainActivity main = start(MainActivity.class);
        View tab = page(main, MemberFragment.class);
        assertEquals(R.mipmap.vip1, image(tab, R.id.vip));

        // what the push receiver does when the server reports the user VIP
        app().setVipLv(1);
        // The tab is expected to react to this broadcast by reading the level again, swapping the
        // badge to vip and showing the dialog.
        main.sendBroadcast(new Intent(MainActivity.BECOME_VIP));
        waitFor(() -> image(tab, R.id.vip) == R.mipmap.vip);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BecomeVipDialog && dialog.isShowing());
        // The dialog's ok button must dismiss it.
        dialog.findViewById(R.id.become_vip_ok).performClick();
        assertFalse(dialog.isShowing());
    }

    /**
     * Returns the resource id the view's drawable was made from. Robolectric gives -1 for a
     * drawable that was not made from a resource, such as the avatar loaded from its URL.
     */
    private static int image(View root, int id) {
        return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
    }
}
