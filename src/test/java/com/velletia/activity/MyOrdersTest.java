/*
 * Covers the orders screen for user 10001. The pending order that StandIn seeds and a paid one
 * that Shop.paidOrder adds are listed with their states, and only the pending one opens PayDialog.
 * A WeChat payment without the WeChat app pays nothing, and SlideDeleteAdapter clears a recycled
 * row's state text. A failed load must end its dialog with the no-network toast.
 */
package com.velletia.activity;

import android.app.Dialog;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.velletia.AppTestCase;
import com.velletia.R;
import com.velletia.activity.shopping.Shop;
import com.velletia.adapter.SlideDeleteAdapter;
import com.velletia.bean.Order;
import com.velletia.loading.PayDialog;
import com.velletia.standin.StandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class MyOrdersTest extends AppTestCase {

    @Test
    public void ordersShowTheirStateAndAPendingOneOpensPayment() {
        signIn("10001");
        JsonObject pending = StandIn.list("orders").get(0).getAsJsonObject();
        JsonObject paid = Shop.paidOrder("10001", "2", "201", "书签单枚", "2024-01-02 10:00:00");

        MyOrderActivity page = start(MyOrderActivity.class);
        ListView list = (ListView) page.findViewById(R.id.listViews);
        waitFor(() -> list.getChildCount() == 2);
        // Both rows flatten into one list in order, with amounts shown as negatives: -29 for the
        // pending order and -9.9 for the paid one.
        assertEquals(Arrays.asList("书签套装", pending.get("createdTime").getAsString(), "-29", "待支付", "删除",
                "书签单枚", "2024-01-02 10:00:00", "-9.9", "已完成", "删除"), texts(list));

        // Clicking the paid row at position 1 must not raise PayDialog. Only the click on the
        // pending row at position 0 does.
        list.performItemClick(list.getChildAt(1), 1, 1);
        assertFalse(ShadowDialog.getLatestDialog() instanceof PayDialog);
        list.performItemClick(list.getChildAt(0), 0, 0);
        Dialog pay = ShadowDialog.getLatestDialog();
        assertTrue(pay instanceof PayDialog && pay.isShowing());

        // WeChat pay: the server makes the pay order; with no WeChat app nothing is paid
        pay.findViewById(R.id.pay_weixin).performClick();
        waitFor(() -> "请先安装微信".equals(toast()));
        // Asking the server for a pay order adds a third order record even though nothing is paid.
        assertEquals(3, StandIn.list("orders").size());
        for (JsonElement order : StandIn.list("orders")) {
            // Records are compared by identity with the object that Shop.paidOrder returned, so
            // that object must be the only paid one.
            assertEquals(order == paid, order.getAsJsonObject().get("paid").getAsBoolean());
        }

        // the pending order's row, bound again to an order of another state, shows no state
        Order.BodyBean other = new Gson().fromJson("{orderStatus:'4',items:[{}]}", Order.BodyBean.class);
        // The pending row is passed as convertView. Status 4 shows no state text, so the old text
        // must be cleared.
        assertEquals("", text(new SlideDeleteAdapter(page, Arrays.asList(other), null).getView(0, list.getChildAt(0), list), R.id.buyresults));
    }

    @Test
    public void aFailedLoadClosesTheDialogAndSaysSo() {
        signIn("10001");
        StandIn.fail("/orders", 500);
        start(MyOrderActivity.class);
        assertEndedWithNoNetworkToast();
    }
}
