/*
 * Tests signing in by phone with an SMS code and by WeChat. The phone test rejects a short number
 * first, then waits for the code countdown and reads the issued code through StandIn.smsCode. It
 * tries a wrong code before the right one, then checks the session fields, the push alias and that
 * the code cannot be used again. Separate tests check that destroying the screen leaves the
 * countdown label alone and that a failed WeChat sign-in stays put.
 */
package com.velletia;

import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;

import com.velletia.activity.BindPhoneNumberActivity;
import com.velletia.activity.LoginActivity;
import com.velletia.standin.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import cn.jpush.android.api.JPushInterface;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Sign-in from the sign-in screen: by phone number and SMS code, and by WeChat; the push alias follows the user. */
public class SignInTest extends AppTestCase {

    @Test
    public void smsCodeSignsInAndOpensTheMainScreen() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.phone).performClick();
        // The phone button starts the bind screen, and the intent it started is passed on so the
        // bind screen gets any extras the sign-in screen set.
        BindPhoneNumberActivity bind = start(BindPhoneNumberActivity.class, started(login));
        EditText phone = (EditText) bind.findViewById(R.id.userNameText);
        EditText code = (EditText) bind.findViewById(R.id.randomCodes);
        Button getCode = (Button) bind.findViewById(R.id.btnGetCode);

        // Ten digits are refused with a toast asking for a valid phone number.
        phone.setText("1380000000");
        getCode.performClick();
        assertEquals("请输入正确的手机号", toast());

        phone.setText("13800000001");
        getCode.performClick();
        // The label turning into its countdown text marks a successful code request; only after
        // that is the issued code read.
        waitFor(() -> getCode.getText().toString().startsWith("重新获取("));
        String sent = StandIn.smsCode("13800000001");

        // Picks a code sure to differ from the sent one: if the sent code is 000000, the test
        // types 111111, otherwise it types 000000.
        code.setText(sent.equals("000000") ? "111111" : "000000");
        bind.findViewById(R.id.confirm).performClick();
        // A one-element array lets the lambda keep the toast it saw, because a lambda can only
        // capture effectively final locals; waitFor stops at the first non-empty toast.
        String[] shown = {""};
        waitFor(() -> !(shown[0] = toast()).isEmpty());
        assertEquals("无效的手机号或者验证码!", shown[0]);
        // getIsLogin stays 0 after the wrong code and becomes 2 after the right one.
        assertEquals(0, app().getIsLogin());

        code.setText(sent);
        bind.findViewById(R.id.confirm).performClick();
        assertEquals(MainActivity.class.getName(), started(bind).getComponent().getClassName());
        assertEquals(2, app().getIsLogin());
        assertEquals("10001", app().getUserID());
        assertEquals("林晓", app().getName());
        assertEquals("13800000001", app().getTelephone());
        assertEquals("tk-10001", app().getToKen());
        assertEquals("10001", JPushInterface.getAlias());
        // smsCode answering null after the sign-in shows that the code was used up.
        assertNull("a code is good once", StandIn.smsCode("13800000001"));
    }

    @Test
    public void closingTheScreenStopsTheCodeCountdown() {
        // Builds the screen through a controller so the test can drive pause, stop and destroy
        // itself.
        ActivityController<BindPhoneNumberActivity> bind = Robolectric.buildActivity(BindPhoneNumberActivity.class).setup();
        Button getCode = (Button) bind.get().findViewById(R.id.btnGetCode);
        ((EditText) bind.get().findViewById(R.id.userNameText)).setText("13800000001");
        getCode.performClick();
        waitFor(() -> getCode.getText().toString().startsWith("重新获取("));
        bind.pause().stop().destroy();
        // Sixty-one seconds of main-looper time pass after destroy, and the label keeps its
        // countdown prefix, so nothing wrote to the button after the screen closed.
        shadowOf(Looper.getMainLooper()).idleFor(61, TimeUnit.SECONDS);
        assertTrue(getCode.getText().toString().startsWith("重新获取("));
    }

    @Test
    public void weChatSignsInAsTheCustomerOfThatAccount() {
        // Sets the WeChat account as comma-separated fields before the sign-in screen starts.
        System.setProperty("bookclub.wechat.account", "wx-union-10002,陈默,http://img.example/c.png,1");
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.app_auth_weixin).performClick();
        Intent next = started(login);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, app().getIsLogin());
        assertEquals("10002", app().getUserID());
        assertEquals("tk-10002", app().getToKen());
        assertEquals("陈默", app().getName());
        assertEquals("13800000002", app().getTelephone());
        // A VIP level of 0 follows from that customer's VIP having ended before today.
        assertEquals("VIP ended two days ago", 0, app().getVipLv());
        assertEquals("10002", JPushInterface.getAlias());
    }

    @Test
    public void aFailedWeChatSignInStaysOnTheSignInScreen() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.app_auth_weixin).performClick();
        // Idling the main looper lets the failed sign-in post its toast before the checks run.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(app().getString(R.string.no_network_toast), toast());
        // No started activity and a login state of 0 show that the screen stayed where it was.
        assertNull(shadowOf(login).peekNextStartedActivity());
        assertEquals(0, app().getIsLogin());
    }
}
