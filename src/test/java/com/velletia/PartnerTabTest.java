/*
 * Tests the partner tab of the main screen as seed users see it. partnerTab signs in, opens the
 * tab and waits until the income shows a nonzero amount with two decimals. It then clears the
 * activities the main screen started by itself, so each started(main) below sees only what a click
 * opened. The tests cover the figures and the screen each row opens, the two-page guide of the
 * first run, and the rules that pick which invitation screen opens.
 */
package com.velletia;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velletia.activity.AddedFansActivity;
import com.velletia.activity.FansActivity;
import com.velletia.activity.InvitationAgentActivity;
import com.velletia.activity.InvitationLightVipActivity;
import com.velletia.activity.InvitationReadingActivity;
import com.velletia.activity.InvitationRoomNumActivity;
import com.velletia.activity.MyCardActivity;
import com.velletia.activity.SevenIncomeAcitivity;
import com.velletia.activity.TodayIncomeActivity;
import com.velletia.activity.WalletActivity;
import com.velletia.fragment.PartnerFragment;
import com.velletia.standin.StandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import static com.velletia.PartnerSteps.redeemed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

public class PartnerTabTest extends AppTestCase {

    /**
     * Set by partnerTab and read by started(main); each call replaces it with a new main screen.
     */
    private MainActivity main;

    /** Signs in, starts the main screen and opens the partner tab; answers the tab's view once its figures came. */
    private View partnerTab(String userId) {
        signIn(userId);
        main = start(MainActivity.class);
        main.findViewById(R.id.parter).performClick();
        View tab = page(main, PartnerFragment.class);
        TextView incomes = (TextView) tab.findViewById(R.id.incomes);
        // 0.00 is ruled out so the wait ends only on a real figure, such as 50.00.
        waitFor(() -> incomes.getText().toString().endsWith(".00") && !"0.00".equals(incomes.getText().toString()));
        // Drains the queue of started activities: each call removes one intent, until null.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // what the main screen started by itself
        }
        return tab;
    }

    @Test
    public void tabShowsYesterdaysIncomeAndNewFansAndOpensEachScreen() {
        View tab = partnerTab("10001");
        assertEquals("50.00", text(tab, R.id.incomes));
        assertEquals("3", text(tab, R.id.gainedFans));
        assertEquals("1", text(tab, R.id.gainedVIPs));

        // rows[i] opens screens[i]; the incomes figure is itself a row that opens yesterday's
        // income.
        int[] rows = {R.id.incomes, R.id.seven_income, R.id.wallet, R.id.fans, R.id.added_fans, R.id.my_card};
        Class<?>[] screens = {TodayIncomeActivity.class, SevenIncomeAcitivity.class, WalletActivity.class,
                FansActivity.class, AddedFansActivity.class, MyCardActivity.class};
        for (int i = 0; i < rows.length; i++) {
            tab.findViewById(rows[i]).performClick();
            assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
        }
    }

    @Test
    public void guideShowsTwoPagesOnTheFirstRunOnly() {
        partnerTab("10001");
        FrameLayout content = (FrameLayout) main.findViewById(android.R.id.content);
        // The guide is the last child of the content frame, on top of the tab.
        View guide = content.getChildAt(content.getChildCount() - 1);
        assertEquals(R.mipmap.type_g, shadowOf(((ImageView) guide).getDrawable()).getCreatedFromResId());
        // The first click shows a second page with the same image; the second click removes it
        // from the frame.
        guide.performClick();
        View second = content.getChildAt(content.getChildCount() - 1);
        assertEquals(R.mipmap.type_g, shadowOf(((ImageView) second).getDrawable()).getCreatedFromResId());
        second.performClick();
        assertEquals(-1, content.indexOfChild(second));

        // A new main screen for the same user must not show the guide again, so no ImageView in
        // the content frame may show type_g.
        partnerTab("10001");
        content = (FrameLayout) main.findViewById(android.R.id.content);
        for (int i = 0; i < content.getChildCount(); i++) {
            View child = content.getChildAt(i);
            if (child instanceof ImageView) {
                assertNotEquals(R.mipmap.type_g, shadowOf(((ImageView) child).getDrawable()).getCreatedFromResId());
            }
        }
    }

    @Test
    public void agentInvitationIsForVipsThatAreNoAgentYet() {
        View tab = partnerTab("10001");
        tab.findViewById(R.id.invitation_agent).performClick();
        // Not a VIP yet: a toast, and no screen opens.
        assertEquals("仅限VIP", ShadowToast.getTextOfLatestToast());

        // A VIP who is already an agent gets a toast; a VIP who is not an agent gets the agent
        // invitation screen.
        app().setVipLv(1);
        app().setAgent(1);
        tab.findViewById(R.id.invitation_agent).performClick();
        assertEquals("已经是代理商", ShadowToast.getTextOfLatestToast());

        app().setAgent(0);
        tab.findViewById(R.id.invitation_agent).performClick();
        assertEquals(InvitationAgentActivity.class.getName(), started(main).getComponent().getClassName());
    }

    @Test
    public void readingInvitationOpensByVipAndInvitationsLeft() {
        View tab = partnerTab("10001");
        // 10001 has used one of three invitations
        assertEquals(InvitationRoomNumActivity.class.getName(), readingInvitation(tab));

        // Two more redemptions use up all three, so the screen that offers VIP opens instead.
        redeemed(10003, 10001, 5);
        redeemed(10003, 10001, 6);
        assertEquals(InvitationLightVipActivity.class.getName(), readingInvitation(tab));

        // With VIP status set both in StandIn and in the app, the VIP's reading list opens even
        // though no invitations are left.
        StandIn.makeVip("10001", 30);
        app().setVipLv(1);
        assertEquals(InvitationReadingActivity.class.getName(), readingInvitation(tab));

        // With the invited check failing, the tab must still end its loading state.
        StandIn.fail("expansions/invited", 500);
        tab.findViewById(R.id.read_invitation).performClick();
        waitForServer();
        assertFalse(loading());
    }

    /**
     * Clicks the reading-invitation row and answers the class of the screen the main screen
     * started.
     */
    private String readingInvitation(View tab) {
        tab.findViewById(R.id.read_invitation).performClick();
        return started(main).getComponent().getClassName();
    }
}
