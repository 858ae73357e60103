/*
 * Tests binding the signed-in customer to a superior, either by looking up an invitation code and
 * confirming on the details screen, or by confirming a scanned result. A successful binding is
 * checked three ways: in the app's pId, in the stored user record's pId, and in a fans entry found
 * by isFanOf. Other tests cover an unknown code, a second binding refused for a customer who
 * already has a superior, a failing server, and the plain scan result page that shows and loads
 * its text.
 */
package com.velletia;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;

import com.google.gson.JsonElement;
import com.velletia.activity.InvitationCodeDetails;
import com.velletia.activity.PersonalSetActivity;
import com.velletia.activity.ResultActivity;
import com.velletia.activity.RichScanResultActivity;
import com.velletia.activity.SuperiorInvitationActivity;
import com.velletia.standin.StandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SuperiorBindingTest extends AppTestCase {

    /**
     * Scans StandIn's fans list for a pair. ownerId is compared as a string, but userId goes
     * through String.valueOf of the JsonElement, which gives its JSON text. So a numeric 10001
     * matches "10001", while a stored string would come out quoted and never match.
     */
    private static boolean isFanOf(String ownerId, String userId) {
        for (JsonElement fan : StandIn.list("fans")) {
            if (fan.getAsJsonObject().get("ownerId").getAsString().equals(ownerId)
                    && userId.equals(String.valueOf(fan.getAsJsonObject().get("userId")))) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void codeOfASuperiorShowsItsOwnerAndBindsThem() {
        signIn("10001");
        PersonalSetActivity settings = start(PersonalSetActivity.class);
        // Before any binding, the superior field shows the note that it can be changed only once.
        assertEquals("仅可以修改一次", text(settings, R.id.invitations));
        settings.findViewById(R.id.superior_invitations).performClick();
        SuperiorInvitationActivity lookUp = start(SuperiorInvitationActivity.class, started(settings));

        ((EditText) lookUp.findViewById(R.id.inviteCode)).setText(" 10003 ");
        lookUp.findViewById(R.id.inquires).performClick();
        // A found code finishes the lookup screen once it has started the details screen.
        waitFor(lookUp::isFinishing);
        Intent next = started(lookUp);
        assertEquals(InvitationCodeDetails.class.getName(), next.getComponent().getClassName());
        assertEquals("10003", next.getStringExtra("userId"));

        InvitationCodeDetails details = start(InvitationCodeDetails.class, next);
        assertEquals("昵称：王芳", text(details, R.id.nickname));
        assertEquals("性别：女", text(details, R.id.sex));
        assertEquals("邀请码：10003", text(details, R.id.invitationCode));
        assertEquals("手机号：13800000003", text(details, R.id.mobile));
        details.findViewById(R.id.inquire).performClick();
        // Confirming in the latest dialog sends the binding, and the details screen finishes once
        // the binding succeeds.
        ShadowDialog.getLatestDialog().findViewById(R.id.invitation_confirm).performClick();
        waitFor(details::isFinishing);

        // The settings screen, still alive, now shows the superior's code in place of the note.
        assertEquals("10003", text(settings, R.id.invitations));
        assertEquals(10003, app().getpId());
        // The binding is checked in the stored user record as well as in the app session.
        assertEquals(10003, user("10001").get("pId").getAsInt());
        assertTrue(isFanOf("10003", "10001"));
    }

    @Test
    public void unknownCodeStaysAndASecondBindingIsRefused() {
        signIn("10002");
        SuperiorInvitationActivity lookUp = start(SuperiorInvitationActivity.class);
        ((EditText) lookUp.findViewById(R.id.inviteCode)).setText("99999");
        lookUp.findViewById(R.id.inquires).performClick();
        waitForServer();
        // An unknown code starts nothing and leaves the lookup screen open.
        assertNull(shadowOf(lookUp).getNextStartedActivity());
        assertFalse(lookUp.isFinishing());

        // 10002 has a superior (10001) already
        Intent intent = new Intent(app(), InvitationCodeDetails.class)
                .putExtra("userId", "10003").putExtra("invitationCode", "10003");
        InvitationCodeDetails details = start(InvitationCodeDetails.class, intent);
        details.findViewById(R.id.inquire).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.invitation_confirm).performClick();
        // The refusal shows only as a toast; the screen stays open and the stored pId keeps the
        // first superior.
        waitFor(() -> toast().equals("绑定失败"));
        assertFalse(details.isFinishing());
        assertEquals(10001, user("10002").get("pId").getAsInt());

        // StandIn.fail makes the ambassadors endpoint answer 500, so the scanned confirm ends with
        // the no-network toast and the result screen stays open.
        StandIn.fail("expansions/ambassadors", 500);
        ResultActivity scanned = start(ResultActivity.class, new Intent(app(), ResultActivity.class).putExtra("id", 10003));
        scanned.findViewById(R.id.richScan_confirm).performClick();
        assertEndedWithNoNetworkToast();
        assertFalse(scanned.isFinishing());
    }

    @Test
    public void scannedCodeBindsTheSuperior() {
        signIn("10003");
        PersonalSetActivity settings = start(PersonalSetActivity.class);
        Intent scanned = new Intent(app(), ResultActivity.class)
                .putExtra("nickName", "林晓").putExtra("id", 10001).putExtra("avatar", user("10001").get("avatar").getAsString());
        ResultActivity result = start(ResultActivity.class, scanned);
        // The top half shows the scanned superior taken from the extras, and the bottom half shows
        // the signed-in customer's own name and code.
        assertEquals("林晓", text(result, R.id.sup_nickName));
        assertEquals("10001", text(result, R.id.sup_codes));
        assertEquals("王芳", text(result, R.id.nickNames));
        assertEquals("10003", text(result, R.id.invitation_code));

        result.findViewById(R.id.richScan_confirm).performClick();
        waitFor(result::isFinishing);
        assertEquals(10001, app().getpId());
        assertEquals(10001, user("10003").get("pId").getAsInt());
        assertTrue(isFanOf("10001", "10003"));
        // The settings screen, opened before the scan, picks up the new superior's code.
        assertEquals("10001", text(settings, R.id.invitations));
    }

    @Test
    public void scanResultPageShowsAndLoadsTheScannedText() {
        signIn("10001");
        String scanned = "http://example.org/page?id=7";
        RichScanResultActivity page = start(RichScanResultActivity.class,
                new Intent(app(), RichScanResultActivity.class).putExtra("webView", scanned));
        // The scanned string is shown as text and is also loaded into the WebView unchanged.
        assertEquals(scanned, text(page, R.id.rich_txt));
        assertEquals(scanned, shadowOf((WebView) page.findViewById(R.id.web_richScan)).getLastLoadedUrl());
    }
}
