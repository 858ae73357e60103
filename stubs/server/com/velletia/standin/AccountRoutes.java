package com.velletia.standin;

import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Random;

import static com.velletia.standin.StandIn.*;

/** REST stand-in (test scope), routes: sign-in (SMS code, WeChat), profile, VIP card and expiry, version, feedback and crash reports. */
final class AccountRoutes {
    private static final Random RANDOM = new Random();

    static void register() {
        route("GET", SHOP, "users/{mobile}", r -> {
            String code = String.format("%06d", RANDOM.nextInt(1000000));
            state().getAsJsonObject("smsCodes").addProperty(r.arg(0), code);
            return obj("mobile", r.arg(0));
        });
        route("POST", SHOP, "session", AccountRoutes::session);
        route("POST", API, "customers/checkWx", AccountRoutes::checkWx);
        route("GET", API, "customers/{invitationCode}", r -> ok(pick(get("users", "invitationCode", r.arg(0)),
                "id", "nickName", "sex", "mobile", "invitationCode", "avatar")));
        route("POST", API, "customers/{userId}", AccountRoutes::profile);
        route("GET", API, "customers/{userId}/checkVipExpire", r -> {
            String end = str(user(r.arg(0)), "vipEndTime");
            return ok(end == null ? obj() : obj("vipExpire", daysFromToday(end)));
        });
        // No VIP card number and key is valid here.
        route("POST", API, "expansions/becameAVIP", r -> {
            JsonObject user = find("users", "id", r.s("userId"));
            return answer(user != null && isVip(user) ? 3001 : 1006, null);
        });
        route("POST", API, "customers/feedbacks", r -> ok(keep("feedbacks", r.body)));
        route("POST", API, "crash", r -> {
            if (!r.s("file").isEmpty()) {
                r.body.addProperty("log", new String(upload(r.s("file")), StandardCharsets.UTF_8));
            }
            return ok(keep("crashes", r.body));
        });
        route("GET", API, "books/update", r -> ok(obj("version", state().get("version"))));
    }

    /** B: signs in with the SMS code made by users/{mobile}; a new number makes a new user. */
    private static Object session(Request r) {
        String mobile = r.s("phonenum");
        String code = smsCode(mobile);
        if (code == null || !code.equals(r.s("randomstr"))) {
            throw new Fail(400, "wrong code");
        }
        state().getAsJsonObject("smsCodes").remove(mobile);
        JsonObject u = find("users", "mobile", mobile);
        if (u == null) {
            u = newUser("书友" + mobile.substring(Math.max(0, mobile.length() - 4)), url("/img/avatar.png"));
            u.addProperty("mobile", mobile);
        }
        u.addProperty("lastLandingTime", now());
        return obj("id", str(u, "id"), "viplv", isVip(u) ? "1" : "0", "nickname", str(u, "nickName"),
                "sex", str(u, "sex"), "mobile", mobile, "avatar", str(u, "avatar"), "token", str(u, "token"),
                "vipstarttime", str(u, "vipStartTime"), "vipendtime", str(u, "vipEndTime"), "userstatus", "1",
                "lastlandingtime", str(u, "lastLandingTime"), "createdtime", str(u, "createdTime"),
                "wxunionid", str(u, "unionid"), "openid", null, "qrcode", null, "thirdid", null, "third", null);
    }

    /** A: finds or makes the customer by WeChat unionid. */
    private static Object checkWx(Request r) {
        JsonObject u = find("users", "unionid", r.s("unionid"));
        if (u == null) {
            u = newUser(r.s("nickName"), r.s("avatar"));
            u.addProperty("unionid", r.s("unionid"));
        }
        boolean newFace = u.get("newFace").getAsBoolean();
        u.addProperty("newFace", false);
        u.addProperty("lastLandingTime", now());
        return ok(obj("id", str(u, "id"), "token", str(u, "token"), "mobile", str(u, "mobile"),
                "vipLv", isVip(u) ? 1 : 0, "newFace", newFace));
    }

    /** A, multipart {nickName, sex 1/2, pId, file}: changes the profile; pId binds a superior once. */
    private static Object profile(Request r) {
        JsonObject u = user(r.arg(0));
        if (!r.s("nickName").isEmpty()) {
            u.addProperty("nickName", r.s("nickName"));
        }
        if (r.s("sex").equals("1") || r.s("sex").equals("2")) {
            u.addProperty("sex", r.s("sex").equals("1") ? "男" : "女");
        }
        if (!r.s("file").isEmpty()) {
            u.addProperty("avatar", r.s("file"));
        }
        PartnerRoutes.bind(u, r.s("pId"));
        JsonObject body = pick(u, "nickName", "sex", "avatar", "mobile", "invitationCode");
        body.addProperty("vipLv", isVip(u) ? 1 : 0);
        return ok(body);
    }

    private static JsonObject newUser(String nickName, String avatar) {
        JsonObject u = add("users", obj("nickName", nickName, "sex", "男", "avatar", avatar, "mobile", null,
                "unionid", null, "vipLv", 0, "vipStartTime", null, "vipEndTime", null, "pId", 0, "label", "",
                "newFace", true, "createdTime", now()));
        u.addProperty("invitationCode", str(u, "id"));
        u.addProperty("token", "tk-" + str(u, "id"));
        return u;
    }

    private static JsonObject keep(String list, JsonObject body) {
        body.addProperty("receivedTime", now());
        return add(list, body);
    }

    private static long daysFromToday(String date) {
        try {
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd");
            return Math.round((f.parse(date).getTime() - f.parse(day(0)).getTime()) / 86400000.0);
        } catch (ParseException e) {
            throw new IllegalStateException(e);
        }
    }
}
