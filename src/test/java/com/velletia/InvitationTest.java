/*
 * Tests the reading-invitation screens of the partner tab against the StandIn "invitations" and
 * "books" records. A VIP gets a list of books, each with invitation slots filled from redeemed
 * codes. Sharing an open slot makes a new code and puts it in the shared link.
 * InvitationRoomNumActivity redeems a typed or linked code and either opens the book or prompts
 * why not. It sends VIPs and signed-out users elsewhere. prompt reads and dismisses the
 * PromptDialog, so one test can check several prompts in turn.
 */
package com.velletia;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.velletia.activity.BookshelfShopActivity;
import com.velletia.activity.InvitationAgentActivity;
import com.velletia.activity.InvitationLightVipActivity;
import com.velletia.activity.InvitationReadingActivity;
import com.velletia.activity.InvitationRoomNumActivity;
import com.velletia.activity.LauncherActivity;
import com.velletia.activity.LightenVipActivity;
import com.velletia.loading.PromptDialog;
import com.velletia.server.UrisServerDefine;
import com.velletia.standin.StandIn;
import com.velletia.umshare.ShareUtils;

import org.junit.Test;

import java.util.Arrays;

import static com.velletia.PartnerSteps.redeemed;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class InvitationTest extends AppTestCase {

    /**
     * Name of a seed book by id, so the asserts follow the record rather than repeat its text.
     */
    private static String bookName(int id) {
        return record("books", "id", id).get("name").getAsString();
    }

    /** The text of the prompt dialog on screen (which it closes), or null. */
    private static String prompt(Activity activity) {
        // Commits pending fragment transactions first; otherwise a dialog that was just shown
        // cannot yet be found by its tag.
        activity.getFragmentManager().executePendingTransactions();
        DialogFragment dialog = (DialogFragment) activity.getFragmentManager().findFragmentByTag(PromptDialog.FLAG);
        // Null covers three cases: no fragment, a fragment without a dialog, or a dialog already
        // gone. This lets waitFor poll until a prompt appears.
        if (dialog == null || dialog.getDialog() == null || !dialog.getDialog().isShowing()) {
            return null;
        }
        String shown = text(dialog.getDialog().getWindow().getDecorView(), R.id.input_dialog_prompt_content);
        // Dismissing it lets the next prompt be told apart from this one.
        dialog.dismiss();
        return shown;
    }

    @Test
    public void vipInvitesToABookAndSharesTheCode() {
        signIn("10001");
        // 10001 becomes a VIP, then three of its codes for book 5 are redeemed, 10002 twice, so
        // one user may fill two slots of the same row.
        StandIn.makeVip("10001", 30);
        app().setVipLv(1);
        redeemed(10001, 10002, 5);
        redeemed(10001, 10003, 5);
        redeemed(10001, 10002, 5);
        InvitationReadingActivity reading = start(InvitationReadingActivity.class);
        ListView list = (ListView) reading.findViewById(R.id.list_invite);
        // Waits for two rows: the open book at position 0 and the full one at position 1.
        waitFor(() -> list.getChildCount() >= 2);

        View full = list.getChildAt(1);
        assertEquals(Arrays.asList("1、陈默", "2、王芳", "3、陈默"),
                Arrays.asList(text(full, R.id.tv1), text(full, R.id.tv2), text(full, R.id.tv3)));
        assertEquals("已完成", text(full, R.id.invitation3));
        assertEquals(View.VISIBLE, full.findViewById(R.id.complete).getVisibility());

        View open = list.getChildAt(0);
        assertEquals("尚有一个名额", text(open, R.id.tv1));
        assertEquals(View.INVISIBLE, open.findViewById(R.id.complete).getVisibility());
        String book = text(open, R.id.book_name);
        TextView before = ShareUtils.imageViewqq;
        open.findViewById(R.id.invitation2).performClick();
        // The click builds a new share panel; a new static ShareUtils field shows it is up.
        waitFor(() -> ShareUtils.imageViewqq != before);
        ShareUtils.imageViewqq.performClick();
        ShareAction share = ShareAction.getLastShare();
        assertEquals(SHARE_MEDIA.QQ, share.getPlatform());
        assertEquals(book, share.getTitle());
        // The code is read back from the link. The whole link must then match WEBVIEW_SHARE with
        // that code and book 4, and the code must be a fresh, unused one of 10001.
        String code = Uri.parse(share.getTargetUrl()).getQueryParameter("codeId");
        assertEquals(String.format(UrisServerDefine.WEBVIEW_SHARE, code, 4), share.getTargetUrl());
        assertEquals("10001", record("invitations", "code", code).get("inviterId").getAsString());
        assertTrue(record("invitations", "code", code).get("usedBy").isJsonNull());

        // the open row's view shows the full book now: its completed slots invite to nothing
        int codes = StandIn.list("invitations").size();
        list.getAdapter().getView(1, open, list).findViewById(R.id.invitation1).performClick();
        // Lets any request the click sent finish before the invitations are counted again.
        waitForServer();
        assertEquals(codes, StandIn.list("invitations").size());
    }

    @Test
    public void failedRequestsSaySo() {
        signIn("10001");
        // Each failure is set before the screen that makes that request starts.
        StandIn.fail("getShareBooks", 500);
        start(InvitationReadingActivity.class);
        assertEndedWithNoNetworkToast();

        // Redeeming fails with status 0, and the screen must still show the no-network toast.
        StandIn.fail("expansions/invitation", 0);
        InvitationRoomNumActivity redeem = start(InvitationRoomNumActivity.class);
        ((EditText) redeem.findViewById(R.id.roomNumber)).setText("RD9X2M");
        redeem.findViewById(R.id.login).performClick();
        waitForServer();
        assertEquals(app().getString(R.string.no_network_toast), toast());
    }

    @Test
    public void aCodeOpensItsBookAndABadOneIsRefused() {
        signIn("10001");
        InvitationRoomNumActivity redeem = start(InvitationRoomNumActivity.class);
        View root = redeem.getWindow().getDecorView();
        // tv1 shows the one invitation this user has redeemed, for book 4, once it has loaded.
        waitFor(() -> root.findViewById(R.id.tv1).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, root.findViewById(R.id.title).getVisibility());
        assertEquals("1、《" + bookName(4) + "》来自王芳的邀请", text(root, R.id.tv1));

        // With no code typed, the prompt comes at once, so no wait is needed.
        redeem.findViewById(R.id.login).performClick();
        assertEquals("请输入邀请码!", prompt(redeem));

        EditText code = (EditText) redeem.findViewById(R.id.roomNumber);
        // This code is refused only after a request, hence the waitFor on the prompt.
        code.setText("RD4K7Q");
        redeem.findViewById(R.id.login).performClick();
        waitFor(() -> "邀请码无效或者已过期!".equals(prompt(redeem)));

        // A valid code opens book 5 with fromCode set, keeps this screen open and records 10001 as
        // the code's user.
        code.setText("RD9X2M");
        redeem.findViewById(R.id.login).performClick();
        Intent book = started(redeem);
        assertEquals(BookshelfShopActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(5, book.getIntExtra("id", 0));
        assertTrue(book.getBooleanExtra("fromCode", false));
        assertFalse(redeem.isFinishing());
        assertEquals(10001, record("invitations", "code", "RD9X2M").get("usedBy").getAsInt());
    }

    @Test
    public void linkFillsTheCodeAndOnlySignedInNonVipsStay() {
        signIn("10001");
        // The custom-scheme link must resolve to this activity through the manifest's intent
        // filter, with the BROWSABLE category a browser adds.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("bookclub://invitation?inviCode=RD9X2M"))
                .addCategory(Intent.CATEGORY_BROWSABLE);
        assertEquals(InvitationRoomNumActivity.class.getName(),
                app().getPackageManager().resolveActivity(link, 0).activityInfo.name);
        InvitationRoomNumActivity redeem = start(InvitationRoomNumActivity.class, link);
        // The inviCode parameter of the link fills the code field.
        assertEquals("RD9X2M", text(redeem.getWindow().getDecorView(), R.id.roomNumber));
        assertFalse(redeem.isFinishing());

        // The same link is sent on for a VIP to InvitationReadingActivity and for a signed-out
        // user to LauncherActivity, and both cases finish the redeem screen.
        app().setVipLv(1);
        redeem = start(InvitationRoomNumActivity.class, link);
        assertEquals(InvitationReadingActivity.class.getName(), started(redeem).getComponent().getClassName());
        assertTrue(redeem.isFinishing());

        signIn(null);
        redeem = start(InvitationRoomNumActivity.class, link);
        assertEquals(LauncherActivity.class.getName(), started(redeem).getComponent().getClassName());
        assertTrue(redeem.isFinishing());
    }

    @Test
    public void noInvitationsLeftListsThemAndOffersVip() {
        signIn("10001");
        // Two more redemptions by 10001, for books 5 and 6, come on top of the seed one for book 4
        // and use all three invitations.
        redeemed(10003, 10001, 5);
        redeemed(10003, 10001, 6);
        InvitationLightVipActivity full = start(InvitationLightVipActivity.class);
        View root = full.getWindow().getDecorView();
        // Waiting on the third line covers the two redemptions just added.
        waitFor(() -> text(root, R.id.tv3).startsWith("3、《" + bookName(6)));
        assertEquals("1、《" + bookName(4) + "》来自王芳的邀请", text(root, R.id.tv1));
        assertEquals("2、《" + bookName(5) + "》来自王芳的邀请", text(root, R.id.tv2));
        full.findViewById(R.id.button_lightVIP).performClick();
        assertEquals(LightenVipActivity.class.getName(), started(full).getComponent().getClassName());
    }

    @Test
    public void agentInvitationShowsTheAgreementThenActivation() {
        signIn("10001");
        app().setVipLv(1);
        InvitationAgentActivity agent = start(InvitationAgentActivity.class);
        // The agreement page is loaded into the web view before anything is confirmed.
        assertEquals("http://cdn.example/html/123/partner.html",
                shadowOf((WebView) agent.findViewById(R.id.webview)).getLastLoadedUrl());
        // confirm leads to VIP activation and finishes the agent screen.
        agent.findViewById(R.id.confirm).performClick();
        assertEquals(LightenVipActivity.class.getName(), started(agent).getComponent().getClassName());
        assertTrue(agent.isFinishing());
    }
}
