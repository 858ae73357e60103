/*
 * Checks the list of bought goods. Shop.paidOrder seeds two paid orders for one user, the list
 * labels each row by its kind, and tapping a row opens the PPT viewer or the book page depending
 * on that kind. The second test fails the purchased-goods request and expects the loading state
 * cleared along with an error toast.
 */
package com.velletia.activity.shopping;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.ListView;

import com.velletia.AppTestCase;
import com.velletia.R;
import com.velletia.activity.BookshelfShopActivity;
import com.velletia.standin.StandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static com.velletia.activity.shopping.Shop.paidOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BoughtGoodsTest extends AppTestCase {

    @Test
    public void paidPptOpensViewerAndAudioOpensBookPage() {
        signIn("10001");
        // Kind "0" gets the PPT label and kind "1" the audio label in the rows checked below.
        paidOrder("10001", "0", "101", "论语", "2024-01-02 10:00:00");
        paidOrder("10001", "1", "4", "三国演义", "2024-01-01 10:00:00");
        BuyListActivity bought = start(BuyListActivity.class);
        ListView rows = (ListView) bought.findViewById(R.id.buyList);
        waitFor(() -> rows.getChildCount() == 2);
        assertEquals(Arrays.asList("论语(PPT解读)", "三国演义(音频解读)"), texts(rows));

        rows.getChildAt(0).findViewById(R.id.buyOnClick).performClick();
        Intent ppt = started(bought);
        assertEquals(LookPPTActivity.class.getName(), ppt.getComponent().getClassName());
        LookPPTActivity viewer = start(LookPPTActivity.class, ppt);
        // The viewer's URL is the shop base URL with its /shop/index.php/Home/ path replaced by
        // /page/ppt- plus the good id.
        assertEquals(System.getProperty("bookclub.shop").replace("/shop/index.php/Home/", "/page/ppt-101"),
                shadowOf((WebView) viewer.findViewById(R.id.ppt_web)).getLastLoadedUrl());

        rows.getChildAt(1).findViewById(R.id.buyOnClick).performClick();
        Intent book = started(bought);
        assertEquals(BookshelfShopActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(4, book.getIntExtra("id", 0));
        // A bought audio book opens the book page with buy set to true.
        assertTrue(book.getBooleanExtra("buy", false));
    }

    @Test
    public void serverErrorHidesLoading() {
        signIn("10001");
        StandIn.fail("appPurchased", 500);
        start(BuyListActivity.class);
        waitForServer();
        assertFalse(loading());
        assertEquals("网络开小差啦", ShadowToast.getTextOfLatestToast());
    }
}
