/*
 * Tests the goods list, the good detail page and their load failures. detail() builds the intent
 * the detail page expects, using a cover string made from the good id so the order page's cover
 * extra can be checked. row() asks the adapter for a fresh view at a position, independent of
 * which rows the ListView has laid out. The list opens a book page, the player or the detail page
 * depending on the row's kind and the VIP state. The detail page opens the order page for an
 * unbought good and the PPT viewer for a bought PPT.
 */
package com.velletia.activity.shopping;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;

import com.velletia.AppTestCase;
import com.velletia.R;
import com.velletia.activity.BookshelfShopActivity;
import com.velletia.activity.ListenBookActivity;
import com.velletia.standin.StandIn;

import org.junit.Test;

import java.util.Arrays;

import static com.velletia.activity.shopping.Shop.paidOrder;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GoodsTest extends AppTestCase {

    @Test
    public void allGoodsOpenPlayerBookPageOrDetail() {
        signIn("10001");
        AllGoodsActivity all = start(AllGoodsActivity.class);
        ListView list = (ListView) all.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        // Six goods are listed, and row 3 is a PPT good showing its sales count and price.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(Arrays.asList("《瓦尔登湖》(PPT解读)", "累计销量:0", "¥9.9"), texts(row(list, 3)));

        // audio: the book page for a non-VIP, the player for a VIP
        row(list, 0).findViewById(R.id.dianji).performClick();
        Intent book = started(all);
        assertEquals(BookshelfShopActivity.class.getName(), book.getComponent().getClassName());
        assertEquals(4, book.getIntExtra("id", 0));
        // Both StandIn and the app's local level are raised, so the same row now opens the player
        // with buy set.
        StandIn.makeVip("10001", 30);
        app().setVipLv(1);
        row(list, 0).findViewById(R.id.dianji).performClick();
        Intent player = started(all);
        assertEquals(ListenBookActivity.class.getName(), player.getComponent().getClassName());
        assertEquals(4, player.getIntExtra("id", 0));
        assertEquals("三国演义", player.getStringExtra("name"));
        assertTrue(player.getBooleanExtra("buy", false));
        // isFree is read with a default of true, so getting false proves the extra was set.
        assertFalse(player.getBooleanExtra("isFree", true));

        row(list, 4).findViewById(R.id.dianji).performClick();
        Intent detail = started(all);
        assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        // goodId and type are passed as strings, the same form detail() uses.
        assertEquals("201", detail.getStringExtra("goodId"));
        assertEquals("2", detail.getStringExtra("type"));
    }

    @Test
    public void detailShowsGoodAndBuyOpensOrderPage() {
        signIn("10001");
        GoodDetailActivity detail = start(GoodDetailActivity.class, detail("101", "0"));
        // Text in the name view means the detail reply has been applied.
        waitFor(() -> texts(detail.findViewById(R.id.ppt_name)).size() == 1);
        assertTrue(texts(detail.getWindow().getDecorView()).containsAll(Arrays.asList("商品详情", "《论语》(PPT解读)", "¥9.9",
                "累计销量: 57", "孔子弟子及再传弟子著", "二十页图解《论语》要义，适合入门。", "立即购买")));
        WebView web = (WebView) detail.findViewById(R.id.webview);
        // The description loads in a WebView from the shop base URL plus the good id.
        assertEquals(System.getProperty("bookclub.shop") + "WebView/index?id=101", shadowOf(web).getLastLoadedUrl());

        detail.findViewById(R.id.purchasing).performClick();
        Intent order = started(detail);
        assertEquals(OrderPageActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(0, order.getIntExtra("type", -1));
        // commodityId goes on as an int while price is a string, and the cover is the "cover-101"
        // value that detail() put in.
        assertEquals(101, order.getIntExtra("commodityId", 0));
        assertEquals("论语", order.getStringExtra("name"));
        assertEquals("9.9", order.getStringExtra("price"));
        assertEquals("cover-101", order.getStringExtra("cover"));
        // The detail page finishes itself once it has opened the order page.
        assertTrue(detail.isFinishing());
    }

    @Test
    public void boughtPptOpensViewerOnly() {
        signIn("10001");
        paidOrder("10001", "0", "101", "论语", "2024-01-01 10:00:00");
        GoodDetailActivity detail = start(GoodDetailActivity.class, detail("101", "0"));
        // A bought good shows the view label in place of the buy label.
        waitFor(() -> texts(detail.findViewById(R.id.purchasing)).contains("查看商品"));
        detail.findViewById(R.id.purchasing).performClick();
        Intent ppt = started(detail);
        assertEquals(LookPPTActivity.class.getName(), ppt.getComponent().getClassName());
        assertTrue(ppt.getStringExtra("url").endsWith("/page/ppt-101"));

        // a bought good of another kind has nothing to open
        StandIn.list("orders").get(0).getAsJsonObject().addProperty("paid", true);
        GoodDetailActivity goods = start(GoodDetailActivity.class, detail("201", "2"));
        waitFor(() -> texts(goods.findViewById(R.id.purchasing)).contains("查看商品"));
        goods.findViewById(R.id.purchasing).performClick();
        // For this kind the tap starts nothing, and the page stays open.
        assertEquals(null, shadowOf(goods).getNextStartedActivity());
        assertFalse(goods.isFinishing());
    }

    @Test
    public void failedLoadsHideLoadingAndAlert() {
        signIn("10001");
        // Both a 500 and a status of 0 are run through the same checks on both pages.
        for (int status : new int[]{500, 0}) {
            StandIn.fail("allCommoity", status);
            StandIn.fail("appCommodityBannerDetial", status);
            start(AllGoodsActivity.class);
            assertEndedWithNoNetworkToast();
            start(GoodDetailActivity.class, detail("101", "0"));
            assertEndedWithNoNetworkToast();
        }
    }

    private static Intent detail(String goodId, String type) {
        return new Intent(app(), GoodDetailActivity.class).putExtra("goodId", goodId).putExtra("type", type)
                .putExtra("cover", "cover-" + goodId);
    }

    private static View row(ListView list, int position) {
        // getView with a null convertView builds a new row, so positions outside the visible area
        // can still be read and clicked.
        return list.getAdapter().getView(position, null, list);
    }
}
