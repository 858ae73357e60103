/*
 * Tests LightenVipActivity's card activation and its payment row, plus the member benefits page.
 * light() taps the activate button and waits for the toast count to grow, so each call returns the
 * toast caused by that tap. One test swaps ServiceGenerator's static Retrofit for a copy whose
 * client answers /becameAVIP locally. It restores the original in a finally block, because other
 * code reads that same static field.
 */
package com.velletia.activity;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.velletia.AppTestCase;
import com.velletia.R;
import com.velletia.activity.shopping.OrderPageActivity;
import com.velletia.server.ServiceGenerator;
import com.velletia.standin.StandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.ResponseBody;
import retrofit2.Retrofit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class VipCardTest extends AppTestCase {

    @Test
    public void aCardNeedsNumberAndKeyAndNoneIsValid() {
        signIn("10001");
        LightenVipActivity page = start(LightenVipActivity.class);
        // The number is checked before the key, so each field is filled only after its own
        // empty-field message has been seen.
        assertEquals("卡号不能为空", light(page));
        ((EditText) page.findViewById(R.id.card_number)).setText("VIP20240001");
        assertEquals("秘钥不能为空", light(page));
        ((EditText) page.findViewById(R.id.card_keys)).setText("8C1F-22D0");
        assertEquals("无效的秘钥", light(page));
        // A refused card leaves the VIP level at 0.
        assertEquals(0, app().getVipLv());

        // the server knows the user by the body's userId: a VIP (made so by test code) is told so
        StandIn.makeVip("10001", 30);
        assertEquals("已经是VIP了", light(page));
    }

    @Test
    public void aTakenCardOpensTheUpgradePage() throws ReflectiveOperationException {
        signIn("10001");
        LightenVipActivity page = start(LightenVipActivity.class);
        ((EditText) page.findViewById(R.id.card_number)).setText("VIP20240001");
        ((EditText) page.findViewById(R.id.card_keys)).setText("8C1F-22D0");
        // the stand-in refuses every card: test code alone answers this one as taken
        Field field = ServiceGenerator.class.getDeclaredField("retrofitA");
        field.setAccessible(true);
        Retrofit served = (Retrofit) field.get(null);
        // A one-element array lets the lambda below read an answer that the test changes between
        // taps, since a captured local must be effectively final.
        String[] answer = {"{}"};
        // The interceptor passes every other path on to the original client. A path ending in
        // /becameAVIP gets a fixed 200 response whose JSON body is the current answer[0].
        OkHttpClient client = ((OkHttpClient) served.callFactory()).newBuilder().addInterceptor(chain ->
                !chain.request().url().encodedPath().endsWith("/becameAVIP") ? chain.proceed(chain.request())
                        : new okhttp3.Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200)
                        .message("OK").body(ResponseBody.create(MediaType.parse("application/json"), answer[0]))
                        .build()).build();
        // Retrofit's newBuilder keeps the original base URL and converters and only swaps the
        // client.
        field.set(null, served.newBuilder().client(client).build());
        try {
            // an answer without an errorCode is said, not dropped
            page.findViewById(R.id.lighten).performClick();
            waitFor(() -> "网络不给力，请检查网络连接".equals(toast()));
            // With errorCode "0", the page raises the VIP level to 1 and opens UpgradeActivity, as
            // the next two assertions check.
            answer[0] = "{\"errorCode\":\"0\"}";
            page.findViewById(R.id.lighten).performClick();
            assertEquals(UpgradeActivity.class.getName(), started(page).getComponent().getClassName());
            assertEquals(1, app().getVipLv());
        } finally {
            field.set(null, served);
        }
    }

    @Test
    public void wechatRowOpensTheMembershipOrder() {
        signIn("10001");
        LightenVipActivity page = start(LightenVipActivity.class);
        page.findViewById(R.id.weiXinPay).performClick();
        Intent order = started(page);
        assertEquals(OrderPageActivity.class.getName(), order.getComponent().getClassName());
        // The order page receives type 3 and commodityId 0 for the membership, and the price
        // travels as the string "500".
        assertEquals(3, order.getIntExtra("type", 0));
        assertEquals(0, order.getIntExtra("commodityId", -1));
        assertEquals("500", order.getStringExtra("price"));
    }

    @Test
    public void benefitsPageLightsVipOnlyForANonVip() {
        signIn("10001");
        MemberBenefitsActivity benefits = start(MemberBenefitsActivity.class);
        TextView fonts = (TextView) benefits.findViewById(R.id.fonts);
        // The page applies a font from assets, and the shadow's family name records the asset path
        // that was used.
        assertEquals("fonts/fangzheng.ttf", shadowOf(fonts.getTypeface()).getFontDescription().getFamilyName());
        assertTrue(((AnimationDrawable) ((ImageView) benefits.findViewById(R.id.boultAnims)).getDrawable()).isRunning());

        benefits.findViewById(R.id.lightenVip).performClick();
        assertEquals(LightenVipActivity.class.getName(), started(benefits).getComponent().getClassName());
        // Raising only the app's local level is enough for the page to refuse. The button then
        // just shows a toast and starts no activity.
        app().setVipLv(1);
        benefits.findViewById(R.id.lightenVip).performClick();
        assertEquals("您已经是VIP了", toast());
        assertNull(shadowOf(benefits).getNextStartedActivity());
    }

    /** Taps "light VIP" and answers the toast that follows (the page's own, not AlertUtil's). */
    private static String light(LightenVipActivity page) {
        // Counting toasts, rather than reading the latest text, keeps a toast left over from an
        // earlier tap from being returned when two taps show the same message.
        int shown = ShadowToast.shownToastCount();
        page.findViewById(R.id.lighten).performClick();
        waitFor(() -> ShadowToast.shownToastCount() > shown);
        return ShadowToast.getTextOfLatestToast();
    }
}
