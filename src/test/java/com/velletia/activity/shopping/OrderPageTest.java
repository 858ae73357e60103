/*
 * Robolectric tests of the order page. Each test signs in user 10001, starts OrderPageActivity
 * with the extras built by order(), drives its views, and then checks the view texts or the order
 * records that StandIn holds. The address pick is replayed by hand: pickAddress captures the
 * intent started for result, the test starts AddressListActivity with that intent, and then feeds
 * the list's result code and intent back through receiveResult. A type 2 order shows the address
 * and amount rows, while a type 0 order hides both. Taps that go through ButterKnife listeners use
 * Shop.click, which idles the main looper first.
 */
package com.velletia.activity.shopping;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.velletia.AppTestCase;
import com.velletia.R;
import com.velletia.standin.StandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

import java.util.Arrays;

import static com.velletia.activity.shopping.Shop.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class OrderPageTest extends AppTestCase {

    @Test
    public void goodsOrderTakesAmountAndChosenAddress() {
        signIn("10001");
        // This is a type 2 order priced "29". The "5" expected among the texts is the starting
        // amount, so the total is 29 × 5 = 145.
        OrderPageActivity page = start(OrderPageActivity.class, order(2, 201, "书签套装", "29"));
        assertTrue(texts(page.getWindow().getDecorView()).containsAll(Arrays.asList("订单页", "+ 添加收货地址", "《书签套装》(文创产品)", "¥29", "5")));
        assertEquals("¥145", texts(page.findViewById(R.id.totalPrice)).get(0));
        // One increase tap raises the amount to 6, so the total becomes 29 × 6 = 174. The same 6
        // is asserted as the kept quantity below.
        page.findViewById(R.id.amount_increase).performClick();
        assertEquals("¥174", texts(page.findViewById(R.id.totalPrice)).get(0));

        // the address row opens the list; a tap on a row brings that address back
        ShadowActivity.IntentForResult pick = pickAddress(page);
        AddressListActivity list = start(AddressListActivity.class, pick.intent);
        ListView rows = (ListView) list.findViewById(R.id.address_list);
        // The address list loads asynchronously, so the test waits for its single row to be bound
        // before tapping it.
        waitFor(() -> rows.getChildCount() == 1);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // Tapping a row finishes the list with a result, but the page only sees that result once
        // it is handed over.
        assertTrue(list.isFinishing());
        // Robolectric does not deliver results between activities on its own, so the list's result
        // code and intent are passed to the page here.
        shadowOf(page).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        // The address row now shows two texts from the picked address: the name and phone line,
        // then the address line.
        assertEquals(Arrays.asList("林晓,13800000001", "上海市浦东新区 世纪大道100号"), texts(page.findViewById(R.id.address)));

        click(page.findViewById(R.id.submit_order));
        // StandIn already holds one order, so a count of 2 means the new order was posted, and it
        // sits at index 1.
        waitFor(() -> StandIn.list("orders").size() == 2);
        JsonObject kept = StandIn.list("orders").get(1).getAsJsonObject();
        assertEquals("201", kept.get("commodityId").getAsString());
        assertEquals(6, kept.get("quantity").getAsInt());
        // The address id sent is the one that belongs to the row picked from the list.
        assertEquals("1201", kept.get("addressId").getAsString());
        // Submitting keeps the order unpaid, because payment is only requested after the order is
        // stored.
        assertFalse(kept.get("paid").getAsBoolean());
        // no WeChat here: the pay request goes nowhere
        waitFor(() -> toast().equals("请先安装微信"));
    }

    @Test
    public void backFromAddressListChoosesNothing() {
        signIn("10001");
        OrderPageActivity page = start(OrderPageActivity.class, order(2, 201, "书签套装", "29"));
        ShadowActivity.IntentForResult pick = pickAddress(page);
        AddressListActivity list = start(AddressListActivity.class, pick.intent);
        // Back finishes the list without a chosen address, so the returned result leaves the page
        // on its add-address placeholder.
        list.findViewById(R.id.back).performClick();
        assertTrue(list.isFinishing());
        shadowOf(page).receiveResult(pick.intent, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
        assertEquals(Arrays.asList("+ 添加收货地址"), texts(page.findViewById(R.id.address)));
    }

    /** Job 7: the shop orders list shows the order just posted, unpaid; a PPT order takes no address. */
    @Test
    public void pptOrderIsListedUnpaidInShopOrders() {
        signIn("10001");
        OrderPageActivity page = start(OrderPageActivity.class, order(0, 101, "论语", "9.9"));
        // Type 0 hides both the address row and the amount row, so there is nothing to pick and
        // the quantity stays at 1.
        assertEquals(View.GONE, page.findViewById(R.id.address).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.amountView).getVisibility());
        click(page.findViewById(R.id.submit_order));
        waitFor(() -> StandIn.list("orders").size() == 2);
        JsonObject kept = StandIn.list("orders").get(1).getAsJsonObject();
        assertEquals(1, kept.get("quantity").getAsInt());
        // With no address row, the order is kept with an empty addressId.
        assertEquals("", kept.get("addressId").getAsString());

        MyOrderActivity orders = start(MyOrderActivity.class);
        ListView rows = (ListView) orders.findViewById(R.id.listview);
        // Two rows are expected: the order just posted and the one StandIn already held.
        waitFor(() -> rows.getChildCount() == 2);
        // The order just posted is in row 0, above the earlier goods order, and both show as
        // awaiting payment.
        assertTrue(texts(rows.getChildAt(0)).containsAll(Arrays.asList("《论语》(PPT解读)", "数量:1", "¥9.9", "待支付")));
        assertTrue(texts(rows.getChildAt(1)).containsAll(Arrays.asList("《书签套装》(文创产品)", "数量:1", "¥29", "待支付")));
        orders.findViewById(R.id.back).performClick();
        assertTrue(orders.isFinishing());
    }

    @Test
    public void failedOrderIsReported() {
        signIn("10001");
        // This makes StandIn answer the pay request with status 500, which the page must report
        // with its payment-failed toast.
        StandIn.fail("appPay", 500);
        OrderPageActivity page = start(OrderPageActivity.class, order(0, 101, "论语", "9.9"));
        click(page.findViewById(R.id.submit_order));
        // The test lets the failing request finish before it reads the toast.
        waitForServer();
        assertEquals("支付失败", toast());
    }

    /** The extras GoodDetailActivity.buyGood passes. */
    private static Intent order(int type, int commodityId, String name, String price) {
        // commodityId and type go in as ints and price as a string, in the forms the page reads.
        return new Intent(app(), OrderPageActivity.class).putExtra("type", type).putExtra("commodityId", commodityId)
                .putExtra("name", name).putExtra("price", price).putExtra("cover", "");
    }

    private static ShadowActivity.IntentForResult pickAddress(OrderPageActivity page) {
        // Tapping the address row must start AddressListActivity for result with request code 2.
        // The captured IntentForResult is returned so the caller can replay the pick.
        click(page.findViewById(R.id.address));
        ShadowActivity.IntentForResult pick = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(AddressListActivity.class.getName(), pick.intent.getComponent().getClassName());
        assertEquals(2, pick.requestCode);
        return pick;
    }
}
