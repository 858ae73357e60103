package com.velletia.standin;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

import static com.velletia.standin.StandIn.*;

/** REST stand-in (test scope), routes: live rooms, the list and one room (VIP only). */
final class LiveRoutes {

    static void register() {
        route("GET", API, "live", r -> {
            List<JsonObject> rooms = new ArrayList<>();
            for (JsonObject live : where("lives")) {
                rooms.add(pick(live, "bookId", "bg", "alive"));
            }
            return ok(array(rooms));
        });
        route("GET", API, "live/{userId}/{bookId}", r -> {
            JsonObject user = user(r.arg(0)), book = BookRoutes.book(r.arg(1));
            if (!isVip(user)) {
                return answer(3002, obj("isVIP", false));
            }
            JsonObject live = find("lives", "bookId", r.arg(1));
            JsonObject body = live == null ? new JsonObject() : pick(live, "audioBg", "playType", "live", "available");
            body.addProperty("isVIP", true);
            body.add("bookName", book.get("name"));
            body.add("briefIntroduction", obj("labels", book.get("labels"), "presentation", book.get("presentation"),
                    "book", pick(book, "name", "cover", "author", "publication", "publishingHouse"),
                    "host", book.get("host"), "guests", book.get("guests")));
            return ok(body);
        });
    }
}
