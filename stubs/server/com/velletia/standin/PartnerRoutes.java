package com.velletia.standin;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

import static com.velletia.standin.StandIn.*;

/** REST stand-in (test scope), routes: partner tab, superiors and fans, incomes, wallet, reading invitations. */
final class PartnerRoutes {
    private static final Random RANDOM = new Random();

    static void register() {
        route("GET", API, "customers/{userId}/expansions", r -> {
            return ok(obj("income", income(r.arg(0), day(-1)), "gainedFans", fans(r.arg(0), false, true).size(),
                    "gainedVIPs", fans(r.arg(0), true, true).size()));
        });
        route("GET", API, "expansions/gainedFans/{userId}", r -> ok(array(fans(r.arg(0), false, true))));
        route("GET", API, "expansions/gainedVIPs/{userId}", r -> ok(array(fans(r.arg(0), true, true))));
        route("GET", API, "expansions/allFans/{userId}", r -> fanPage(r, false));
        route("GET", API, "expansions/allVIPs/{userId}", r -> fanPage(r, true));
        route("POST", API, "expansions/ambassadors", r -> answer(bind(user(r.s("userId")), r.s("pId")) ? 0 : 1, null));

        route("GET", API, "customers/{userId}/incomeYesterday", r -> {
            List<JsonObject> items = new ArrayList<>();
            for (JsonObject i : incomes(r.arg(0), day(-1))) {
                items.add(pick(i, "createdTime", "money", "ossHeadPic", "nickName", "degreesOfSeparation"));
            }
            return ok(array(items));
        });
        route("GET", API, "customers/{userId}/incomeBackWeek", r -> {
            List<JsonObject> days = new ArrayList<>();
            int sum = 0;
            for (int offset = -7; offset <= -1; offset++) {
                int daySum = income(r.arg(0), day(offset));
                days.add(obj("sum", daySum, "createdTime", day(offset)));
                sum += daySum;
            }
            return ok(obj("sum", sum, "total", income(r.arg(0), null) * 100, "data", array(days)));
        });
        route("GET", API, "customers/{userId}/balance", r -> {
            BigDecimal income = BigDecimal.ZERO, expenditure = BigDecimal.ZERO;
            user(r.arg(0));
            for (JsonObject w : where("wallet", "userId", r.arg(0))) {
                if (str(w, "type").equals("1")) {
                    income = income.add(w.get("money").getAsBigDecimal());
                } else {
                    expenditure = expenditure.add(w.get("money").getAsBigDecimal());
                }
            }
            return ok(obj("totalIncome", income.toPlainString(), "totalExpenditure", expenditure.toPlainString()));
        });
        // Body: month (yyyy-MM, newest first, six a page) -> {income, expenditure} of that month.
        route("GET", API, "customers/{userId}/wallet", r -> {
            user(r.arg(0));
            Map<String, JsonObject> months = new LinkedHashMap<>();
            for (JsonObject w : newestFirst(where("wallet", "userId", r.arg(0)), "createdTime")) {
                String month = str(w, "createdTime").substring(0, 7);
                if (!months.containsKey(month)) {
                    months.put(month, obj("income", 0, "expenditure", 0));
                }
                String key = str(w, "type").equals("1") ? "income" : "expenditure";
                months.get(month).addProperty(key, months.get(month).get(key).getAsBigDecimal().add(w.get("money").getAsBigDecimal()));
            }
            JsonObject body = new JsonObject();
            List<String> keys = new ArrayList<>(months.keySet());
            for (String month : keys.subList(Math.min(keys.size(), (r.page() - 1) * 6), Math.min(keys.size(), r.page() * 6))) {
                body.add(month, months.get(month));
            }
            return ok(body);
        });

        route("POST", API, "expansions/genCodeForInvitation", r -> {
            JsonObject u = user(r.s("userId"));
            BookRoutes.book(r.s("bookId"));
            if (!isVip(u)) {
                return answer(3002, null);
            }
            if (where("invitations", "inviterId", r.s("userId"), "bookId", r.s("bookId")).size()
                    - where("invitations", "inviterId", r.s("userId"), "bookId", r.s("bookId"), "usedBy", null).size() >= 3) {
                return answer(1, "no invitations left for this book");
            }
            String code = "";
            while (code.isEmpty() || find("invitations", "code", code) != null) {
                code = "";
                for (int k = 0; k < 6; k++) {
                    code += "ABCDEFGHJKLMNPQRSTUVWXYZ23456789".charAt(RANDOM.nextInt(32));
                }
            }
            add("invitations", obj("code", code, "bookId", Integer.parseInt(r.s("bookId")), "inviterId", u.get("id"),
                    "usedBy", null, "createdTime", now(), "usedTime", null));
            return ok(obj("code", code));
        });
        route("GET", API, "expansions/getShareBooks/{userId}", r -> {
            user(r.arg(0));
            List<JsonObject> books = new ArrayList<>();
            for (JsonObject b : where("books", "onlyForVIP", "true")) {
                List<JsonObject> items = new ArrayList<>();
                for (JsonObject i : where("invitations", "inviterId", r.arg(0), "bookId", str(b, "id"))) {
                    if (str(i, "usedBy") != null) {
                        items.add(obj("nickName", user(str(i, "usedBy")).get("nickName")));
                    }
                }
                books.add(obj("bookId", b.get("id"), "bookName", b.get("name"), "items", array(items)));
            }
            return ok(array(books));
        });
        // A non-VIP redeems a code (one use, three codes a user) and may then listen to that book.
        route("POST", API, "expansions/invitation", r -> {
            JsonObject u = user(r.s("userId"));
            JsonObject i = find("invitations", "code", r.s("code").toUpperCase(), "usedBy", null);
            if (i == null || str(i, "inviterId").equals(str(u, "id")) || where("invitations", "usedBy", str(u, "id")).size() >= 3) {
                return answer(1, "invalid or used code");
            }
            i.add("usedBy", u.get("id"));
            i.addProperty("usedTime", now());
            return ok(obj("bookId", i.get("bookId")));
        });
        route("GET", API, "expansions/invited/{userId}", r -> {
            List<JsonObject> items = new ArrayList<>();
            user(r.arg(0));
            for (JsonObject i : where("invitations", "usedBy", r.arg(0))) {
                items.add(obj("bookTitle", BookRoutes.book(str(i, "bookId")).get("name"),
                        "nickName", user(str(i, "inviterId")).get("nickName")));
            }
            return ok(array(items));
        });
    }

    /** Binds a user to a superior once; false if the user has one already or pId names no other user. */
    static boolean bind(JsonObject user, String pId) {
        JsonObject superior = find("users", "id", pId);
        if (num(user, "pId") != 0 || superior == null || superior == user) {
            return false;
        }
        user.add("pId", superior.get("id"));
        add("fans", obj("ownerId", superior.get("id"), "userId", user.get("id"), "nickName", user.get("nickName"),
                "avatar", user.get("avatar"), "vip", false, "createdTime", now()));
        return true;
    }

    /** Fans of a user, newest first: VIP ones only if vipOnly, the last seven days only if recent. */
    private static List<JsonObject> fans(String userId, boolean vipOnly, boolean recent) {
        user(userId);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject f : newestFirst(where("fans", "ownerId", userId), "createdTime")) {
            JsonObject fanUser = str(f, "userId") == null ? null : find("users", "id", str(f, "userId"));
            boolean vip = f.get("vip").getAsBoolean() || fanUser != null && isVip(fanUser);
            if ((!vipOnly || vip) && (!recent || str(f, "createdTime").compareTo(day(-7)) >= 0)) {
                found.add(pick(fanUser != null ? fanUser : f, "nickName", "avatar"));
                found.get(found.size() - 1).add("createdTime", f.get("createdTime"));
            }
        }
        return found;
    }

    private static Object fanPage(Request r, boolean vipOnly) {
        List<JsonObject> fans = fans(r.arg(0), vipOnly, false);
        return ok(obj("count", fans.size(), "data", page(fans, r.page(), 20)));
    }

    /** The sum of a user's incomes on one day (yyyy-MM-dd), or of all if day is null. */
    private static int income(String userId, String day) {
        int sum = 0;
        for (JsonObject i : incomes(userId, day)) {
            sum += num(i, "money");
        }
        return sum;
    }

    /** Incomes of a user on one day (yyyy-MM-dd), or all if day is null. */
    private static List<JsonObject> incomes(String userId, String day) {
        List<JsonObject> found = new ArrayList<>();
        user(userId);
        for (JsonObject i : where("incomes", "userId", userId)) {
            if (day == null || str(i, "createdTime").startsWith(day)) {
                found.add(i);
            }
        }
        return found;
    }
}
