package com.velletia.activity.shopping;

import android.os.Looper;
import android.view.View;

import com.google.gson.JsonObject;
import com.velletia.standin.StandIn;

import static org.robolectric.Shadows.shadowOf;

/** Helpers of the shop tests. */
public final class Shop {

    /** A tap on a ButterKnife listener, which ignores a second tap until the main looper has run. */
    static void click(View view) {
        shadowOf(Looper.getMainLooper()).idle();
        view.performClick();
    }

    /** Test code alone marks an order paid: a paid order of that commodity kept by the stand-in. */
    public static JsonObject paidOrder(String userId, String type, String commodityId, String name, String time) {
        JsonObject order = new JsonObject();
        order.addProperty("id", 1500 + StandIn.list("orders").size());
        order.addProperty("userId", Integer.parseInt(userId));
        order.addProperty("type", type);
        order.addProperty("commodityId", commodityId);
        order.addProperty("name", name);
        order.addProperty("cover", "");
        order.addProperty("price", "9.9");
        order.addProperty("quantity", 1);
        order.addProperty("addressId", "");
        order.addProperty("paid", true);
        order.addProperty("createdTime", time);
        StandIn.list("orders").add(order);
        return order;
    }
}
