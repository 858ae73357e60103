/*
 * Tests of the shop home screen. After sign-in, HomePageActivity loads its content; the first test
 * checks the recent list's names and prices, then taps each entry point and checks which activity
 * it starts and with what extras. Those entry points are the first hot image, the first banner
 * page, the first recent cover, the two section headers and the orders button. The second test
 * makes StandIn fail the home request with 500 and checks that the hot images then start nothing.
 */
package com.velletia.activity.shopping;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.velletia.AppTestCase;
import com.velletia.R;
import com.velletia.standin.StandIn;

import org.junit.Test;

import java.util.Arrays;

import static com.velletia.activity.shopping.Shop.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ShopHomeTest extends AppTestCase {

    @Test
    public void homeShowsGoodsAndOpensThem() {
        signIn("10001");
        HomePageActivity home = start(HomePageActivity.class);
        ViewGroup recent = (ViewGroup) home.findViewById(R.id.ppt_rv);
        // The recent list binds asynchronously, so the test waits for all three items before
        // reading their texts in order.
        waitFor(() -> recent.getChildCount() == 3);
        assertEquals(Arrays.asList("三国演义", "¥18", "老人与海", "¥18", "瓦尔登湖", "¥9.9"), texts(recent));

        // the first hot good, the first banner page and the first recent cover open their detail page
        click(home.findViewById(R.id.imageView1));
        // The first hot image opens good 101 with type "0". On the detail intent both values are
        // string extras.
        assertDetail(started(home), "101", "0");
        ViewGroup banner = (ViewGroup) home.findViewById(R.id.banner);
        // The banner's ViewPager is its first child, and it holds two pages.
        ViewPager pages = (ViewPager) banner.getChildAt(0);
        assertEquals(2, pages.getAdapter().getCount());
        pages.getChildAt(0).performClick();
        assertDetail(started(home), "201", "2");
        recent.getChildAt(0).findViewById(R.id.bookcover).performClick();
        assertDetail(started(home), "4", "1");

        // The hot header and the recent header both open AllGoodsActivity.
        for (int id : new int[]{R.id.hot, R.id.recent}) {
            click(home.findViewById(id));
            assertEquals(AllGoodsActivity.class.getName(), started(home).getComponent().getClassName());
        }
        click(home.findViewById(R.id.order));
        assertEquals(MyOrderActivity.class.getName(), started(home).getComponent().getClassName());
        click(home.findViewById(R.id.back));
        assertTrue(home.isFinishing());
    }

    @Test
    public void hotImagesDoNothingWithoutTheHomePage() {
        signIn("10001");
        StandIn.fail("home", 500);
        HomePageActivity home = start(HomePageActivity.class);
        waitForServer();
        // Without home data the hot images have no goods behind them, so even after pending
        // requests finish no activity has been started.
        for (int id : new int[]{R.id.imageView1, R.id.imageView2, R.id.imageView3}) {
            click(home.findViewById(id));
            waitForServer();
            assertNull(shadowOf(home).getNextStartedActivity());
        }
    }

    /**
     * This checks that the intent targets GoodDetailActivity with the given string id and type,
     * and that its cover extra ends in ".png".
     */
    private static void assertDetail(Intent detail, String goodId, String type) {
        assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(goodId, detail.getStringExtra("goodId"));
        assertEquals(type, detail.getStringExtra("type"));
        assertTrue(detail.getStringExtra("cover").endsWith(".png"));
    }
}
