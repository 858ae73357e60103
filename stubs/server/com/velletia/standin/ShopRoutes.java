package com.velletia.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import static com.velletia.standin.StandIn.*;

/** REST stand-in (test scope), routes: the shop (base URL B) and, on base URL A, the cart and the order list. Orders are made unpaid and stay so. */
final class ShopRoutes {
    private static final String[] CARD = {"commodity_id", "commodity_type", "commodity_name", "commodity_price", "commodity_cover"};

    static void register() {
        route("GET", SHOP, "home", r -> {
            JsonObject home = state().getAsJsonObject("shopHome");
            JsonObject answer = new JsonObject();
            for (String part : new String[]{"banner", "hot", "recent"}) {
                List<JsonObject> goods = new ArrayList<>();
                for (JsonElement id : home.getAsJsonArray(part)) {
                    JsonObject g = get("goods", "commodity_id", id.getAsString());
                    goods.add(part.equals("banner") ? pick(g, "commodity_id", "commodity_type", "commodity_banner_cover") : pick(g, CARD));
                }
                answer.add(part, array(goods));
            }
            return answer;
        });
        route("GET", SHOP, "allCommoity", r -> {
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject g : where("goods")) {
                if (!str(g, "commodity_type").equals("3")) {
                    all.add(obj("id", g.get("commodity_id"), "type", g.get("commodity_type"), "title", g.get("commodity_name"),
                            "cover", g.get("commodity_cover"), "price", g.get("commodity_price"), "sales", g.get("commodity_sales")));
                }
            }
            return obj("all", array(all));
        });
        route("GET", SHOP, "appCommodityBannerDetial/{id}/{userId}/{type}", r -> {
            JsonObject g = get("goods", "commodity_id", r.arg(0), "commodity_type", r.arg(2));
            boolean bought = bought(r.arg(1), r.arg(2), r.arg(0));
            List<JsonObject> banner = new ArrayList<>();
            for (JsonElement cover : g.getAsJsonArray("banners")) {
                banner.add(obj("commodity_cover", cover));
            }
            return obj("status", bought ? 1 : 0, "url", bought ? str(g, "url") : "", "banner", array(banner),
                    "info", pick(g, "commodity_name", "commodity_price", "commodity_sales", "commodity_author", "commodity_describe"));
        });
        route("GET", SHOP, "WebView/index", r -> {
            JsonObject g = get("goods", "commodity_id", r.query.get("id"));
            return "<html><body><h1>" + str(g, "commodity_name") + "</h1><p>" + str(g, "commodity_describe") + "</p></body></html>";
        });
        route("POST", SHOP, "appPay", r -> order(r.s("userId"), r.s("type"), r.s("commodityId"), quantity(r), r.s("addressId")));
        // A, the VIP membership (commodity type 3) by WeChat pay: {userId, payType}.
        route("POST", API, "expansions/payForVIP", r -> order(r.s("userId"), "3", "0", 1, ""));
        route("GET", SHOP, "myOrder/{userId}", r -> {
            List<JsonObject> data = new ArrayList<>();
            for (JsonObject o : orders(r.arg(0))) {
                data.add(obj("commodity_name", o.get("name"), "commodity_cover", o.get("cover"), "commodity_type", o.get("type"),
                        "price", total(o), "quantity", str(o, "quantity"), "status", paid(o) ? "1" : "0", "created_time", o.get("createdTime")));
            }
            return obj("data", array(data));
        });
        route("GET", SHOP, "appPurchased/{userId}", r -> {
            List<JsonObject> data = new ArrayList<>();
            for (JsonObject o : orders(r.arg(0))) {
                if (paid(o)) {
                    String url = str(o, "type").equals("0") ? str(get("goods", "commodity_id", str(o, "commodityId"), "commodity_type", "0"), "url")
                            : str(o, "commodityId");
                    data.add(obj("type", o.get("type"), "name", o.get("name"), "cover", o.get("cover"), "url", url));
                }
            }
            return obj("data", array(data));
        });

        route("GET", SHOP, "listAddress/{userId}", r -> {
            user(r.arg(0));
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject a : where("addresses", "userId", r.arg(0))) {
                list.add(pick(a, "id", "name", "mobile", "city", "detailedaddress"));
            }
            return obj("list", array(list));
        });
        route("POST", SHOP, "addAddress", r -> {
            user(r.s("userId"));
            return add("addresses", obj("userId", Integer.parseInt(r.s("userId")), "name", r.s("name"), "mobile", r.s("mobile"),
                    "city", r.s("city"), "detailedaddress", r.s("detailedaddress")));
        });
        route("POST", SHOP, "editAddress", r -> {
            JsonObject a = get("addresses", "id", r.s("id"));
            update(a, r, "name", "mobile", "city", "detailedaddress");
            return a;
        });
        route("GET", SHOP, "deleteAddress/{id}", r -> {
            JsonObject a = get("addresses", "id", r.arg(0));
            remove("addresses", a);
            return a;
        });

        route("POST", API, "carts", r -> {
            user(r.s("userId"));
            item(r.s("type"), r.s("goodsId"));
            JsonObject c = find("carts", "userId", r.s("userId"), "goodsId", r.s("goodsId"), "type", r.s("type"));
            if (c == null) {
                c = add("carts", obj("userId", Integer.parseInt(r.s("userId")), "goodsId", Integer.parseInt(r.s("goodsId")),
                        "type", r.s("type"), "quantity", 0, "createdTime", now()));
            }
            c.addProperty("quantity", num(c, "quantity") + quantity(r));
            return ok(c);
        });
        route("GET", API, "customers/{userId}/carts", r -> {
            user(r.arg(0));
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject c : where("carts", "userId", r.arg(0))) {
                JsonObject item = item(str(c, "type"), str(c, "goodsId"));
                items.add(obj("id", c.get("id"), "goodsId", c.get("goodsId"), "name", item.get("name"), "cover", item.get("cover"),
                        "price", item.get("price"), "quantity", c.get("quantity")));
            }
            return ok(obj("count", items.size(), "cartItems", array(items)));
        });
        route("DELETE", API, "carts/{cartItemId}", r -> ok(remove("carts", get("carts", "id", r.arg(0)))));
        route("GET", API, "customers/{userId}/orders", r -> {
            List<JsonObject> body = new ArrayList<>();
            for (JsonObject o : orders(r.arg(0))) {
                body.add(obj("id", o.get("id"), "orderStatus", paid(o) ? "2" : "1",
                        "items", array(Collections.singletonList(obj("bookName", o.get("name"),
                                "createTime", o.get("createdTime"), "price", total(o))))));
            }
            return ok(array(body));
        });
    }

    /** True if the user has a paid order of that commodity (the stand-in never marks one paid). */
    static boolean bought(String userId, String type, String commodityId) {
        for (JsonObject o : where("orders", "userId", userId, "type", type, "commodityId", commodityId)) {
            if (paid(o)) {
                return true;
            }
        }
        return false;
    }

    /** Keeps an unpaid order and answers the WeChat pay parameters for it (B appPay, A expansions/payForVIP). */
    private static JsonObject order(String userId, String type, String commodityId, int quantity, String addressId) {
        user(userId);
        JsonObject item = item(type, commodityId);
        JsonObject o = add("orders", obj("userId", Integer.parseInt(userId), "type", type, "commodityId", commodityId,
                "name", item.get("name"), "cover", item.get("cover"), "price", item.get("price"), "quantity", quantity,
                "addressId", addressId, "paid", false, "createdTime", now()));
        JsonObject pay = pick(state().getAsJsonObject("wechatPay"), "appid", "partnerid");
        // WeChat Pay issues the prepayid from its unified-order call. This stub builds it locally
        // from the stored order id, and appid and partnerid come from the seed's wechatPay entry,
        // so these parameters are never checked by WeChat.
        pay.addProperty("prepayid", "standin" + str(o, "id"));
        pay.addProperty("package", "Sign=WXPay");
        pay.addProperty("noncestr", UUID.randomUUID().toString().replace("-", ""));
        pay.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        pay.addProperty("sign", "");
        return pay;
    }

    /** Name, cover and unit price of a commodity: a shop good, else (type "1") a book. */
    private static JsonObject item(String type, String id) {
        JsonObject g = find("goods", "commodity_id", id, "commodity_type", type);
        if (g != null) {
            return obj("name", g.get("commodity_name"), "cover", g.get("commodity_cover"), "price", g.get("commodity_price"));
        }
        if (!type.equals("1")) {
            throw new Fail(404, "no commodity " + type + "/" + id);
        }
        JsonObject b = BookRoutes.book(id);
        return obj("name", b.get("name"), "cover", b.get("cover"), "price", b.get("price"));
    }

    /** The body's quantity, 1 if it has none. */
    private static int quantity(Request r) {
        return r.s("quantity").isEmpty() ? 1 : Integer.parseInt(r.s("quantity"));
    }

    private static List<JsonObject> orders(String userId) {
        user(userId);
        return newestFirst(where("orders", "userId", userId), "createdTime");
    }

    private static boolean paid(JsonObject order) {
        return order.get("paid").getAsBoolean();
    }

    private static String total(JsonObject order) {
        return new BigDecimal(str(order, "price")).multiply(BigDecimal.valueOf(num(order, "quantity"))).toPlainString();
    }
}
