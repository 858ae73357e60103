package com.velletia.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import static com.velletia.standin.StandIn.*;

/** REST stand-in (test scope), routes: home page, books, listening, search, comments, notes, collections and listening records. */
final class BookRoutes {

    static void register() {
        route("GET", API, "indexes/v2", r -> {
            JsonArray free = new JsonArray(), vip = new JsonArray();
            for (JsonElement b : list("books")) {
                (b.getAsJsonObject().get("onlyForVIP").getAsBoolean() ? vip : free).add(pick(b.getAsJsonObject(), "id", "name", "cover"));
            }
            return ok(obj("banners", list("banners"), "freeBooks", free, "vipBooks", vip,
                    "advertisingCampaigns", list("campaigns")));
        });
        route("GET", API, "books/v3", r -> ok(books(where("books"))));
        route("GET", API, "books/{id}/{userId}", BookRoutes::detail);
        route("GET", API, "books/v2/{bookId}/users/{userId}/forAudio", r -> {
            user(r.arg(1));
            boolean collected = find("collections", "userId", r.arg(1), "hostId", r.arg(0), "type", "2") != null;
            return ok(obj("audioUrl", str(book(r.arg(0)), "audioUrl"), "hasCollected", collected ? 1 : 0, "hasDownloaded", 0));
        });
        route("POST", API, "books/search", r -> {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject b : where("books")) {
                if (str(b, "name").contains(r.s("keyWords"))) {
                    found.add(obj("bookId", b.get("id"), "bookTitle", b.get("name"), "bookCover", b.get("cover"), "author", b.get("author")));
                }
            }
            return ok(obj("matched", !found.isEmpty(), "data", array(found)));
        });

        route("GET", API, "books/{bookId}/comments", r -> {
            List<JsonObject> comments = newestFirst(where("comments", "bookId", r.arg(0)), "createdTime");
            List<JsonObject> data = new ArrayList<>();
            for (JsonObject c : comments) {
                JsonObject item = pick(c, "id", "nickName", "avatar", "createdTime", "content");
                item.addProperty("countsOfLike", c.getAsJsonArray("likedBy").size());
                data.add(item);
            }
            return ok(obj("count", comments.size(), "data", page(data, r.page(), 10)));
        });
        route("POST", API, "comments", r -> {
            JsonObject u = user(r.s("userId"));
            book(r.s("bookId"));
            return ok(add("comments", obj("bookId", Integer.parseInt(r.s("bookId")), "userId", u.get("id"),
                    "nickName", u.get("nickName"), "avatar", u.get("avatar"), "content", r.s("content"),
                    "createdTime", now(), "likedBy", new JsonArray())));
        });
        route("POST", API, "comments/favors", r -> {
            JsonObject u = user(r.s("userId"));
            JsonArray likedBy = get("comments", "id", r.s("id")).getAsJsonArray("likedBy");
            if (likedBy.contains(u.get("id"))) {
                return answer(1, "already liked");
            }
            likedBy.add(u.get("id"));
            return ok(likedBy.size());
        });

        route("POST", API, "notes", r -> {
            user(r.s("userId"));
            book(r.s("bookId"));
            return ok(add("notes", obj("userId", Integer.parseInt(r.s("userId")), "bookId", Integer.parseInt(r.s("bookId")),
                    "title", r.s("title"), "content", r.s("content"), "date", now())));
        });
        route("PUT", API, "notes/{id}", r -> {
            JsonObject note = get("notes", "id", r.arg(0));
            update(note, r, "title", "content");
            return ok(note);
        });
        route("DELETE", API, "notes/{ids}", r -> {
            int removed = 0;
            for (String id : r.arg(0).split(",")) {
                JsonObject note = find("notes", "id", id.trim());
                if (note != null && remove("notes", note)) {
                    removed++;
                }
            }
            return ok(removed);
        });
        route("DELETE", API, "notes/deleteSingleNote/{id}", r -> ok(remove("notes", get("notes", "id", r.arg(0)))));
        route("GET", API, "customers/{userId}/notes", r -> {
            user(r.arg(0));
            Map<String, List<JsonObject>> byBook = new LinkedHashMap<>();
            for (JsonObject note : newestFirst(where("notes", "userId", r.arg(0)), "date")) {
                if (!byBook.containsKey(str(note, "bookId"))) {
                    byBook.put(str(note, "bookId"), new ArrayList<>());
                }
                byBook.get(str(note, "bookId")).add(pick(note, "id", "title", "content", "date"));
            }
            List<JsonObject> groups = new ArrayList<>();
            for (Map.Entry<String, List<JsonObject>> e : byBook.entrySet()) {
                groups.add(obj("bookId", Integer.parseInt(e.getKey()), "bookName", book(e.getKey()).get("name"),
                        "count", e.getValue().size(), "noteItems", array(e.getValue())));
            }
            return ok(array(groups));
        });
        route("GET", API, "books/{bookId}/notes/users/{userId}", r -> {
            List<JsonObject> notes = new ArrayList<>();
            for (JsonObject note : newestFirst(where("notes", "userId", r.arg(1), "bookId", r.arg(0)), "date")) {
                notes.add(pick(note, "id", "title", "content", "date"));
            }
            return ok(array(notes));
        });

        route("POST", API, "customers/collections", r -> {
            user(r.s("userId"));
            book(r.s("hostId"));
            JsonObject c = find("collections", "userId", r.s("userId"), "hostId", r.s("hostId"), "type", r.s("type"));
            return ok(c != null ? c : add("collections", obj("userId", Integer.parseInt(r.s("userId")),
                    "hostId", Integer.parseInt(r.s("hostId")), "type", r.s("type"), "createdTime", now())));
        });
        route("GET", API, "customers/v2/{userId}/collections", r -> {
            List<JsonObject> data = new ArrayList<>();
            for (JsonObject c : newestFirst(where("collections", "userId", r.arg(0), "type", r.query.get("type")), "createdTime")) {
                JsonObject b = book(str(c, "hostId"));
                data.add(obj("id", c.get("id"), "bookId", b.get("id"), "bookName", b.get("name"),
                        "bookCover", b.get("cover"), "author", b.get("author"), "isFree", !b.get("onlyForVIP").getAsBoolean()));
            }
            return ok(page(data, r.page(), 20));
        });

        route("POST", API, "trailer/books", r -> ok(add("tracks", obj("userId", r.s("userId"), "bookId", r.s("bookId"),
                "os", r.s("os"), "section", r.s("section"), "createdTime", now()))));
        route("POST", API, "trailer/qrcode", r -> ok(add("shares", obj("userId", r.s("userId"), "bookId", r.s("bookId"),
                "createdTime", now()))));
        route("GET", SHOP, "trail/{userId}/{bookId}", BookRoutes::studyRecord);
    }

    static JsonObject book(String id) {
        return get("books", "id", id);
    }

    private static Object detail(Request r) {
        JsonObject b = book(r.arg(0));
        user(r.arg(1));
        JsonObject body = pick(b, "labels", "presentation", "duration", "host", "guests");
        body.add("book", pick(b, "id", "cover", "name", "author", "publication", "publishingHouse", "extraction", "onlyForVIP"));
        body.addProperty("bought", ShopRoutes.bought(r.arg(1), "1", r.arg(0)));
        List<JsonObject> recommended = new ArrayList<>();
        for (JsonElement id : b.getAsJsonArray("recommendations")) {
            recommended.add(book(id.getAsString()));
        }
        body.add("recommendations", books(recommended));
        return ok(body);
    }

    /** B: listening time (from trailer/books sections), books listened to and rank among users. */
    private static Object studyRecord(Request r) {
        JsonObject u = user(r.arg(0));
        Map<String, Integer> seconds = new HashMap<>();
        List<String> books = new ArrayList<>();
        for (JsonObject t : where("tracks")) {
            String[] section = str(t, "section").split("-");
            int s = Integer.parseInt(section[1]) - Integer.parseInt(section[0]);
            seconds.put(str(t, "userId"), seconds.getOrDefault(str(t, "userId"), 0) + s);
            if (str(t, "userId").equals(str(u, "id")) && !books.contains(str(t, "bookId"))) {
                books.add(str(t, "bookId"));
            }
        }
        int mine = seconds.getOrDefault(str(u, "id"), 0), rank = 1;
        for (int other : seconds.values()) {
            rank += other > mine ? 1 : 0;
        }
        return obj("body", obj("hs", mine / 3600, "ms", mine % 3600 / 60, "books", books.size(), "rank", rank,
                "label", u.get("label")));
    }

    private static JsonArray books(List<JsonObject> books) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : books) {
            out.add(pick(b, "id", "name", "cover", "author"));
        }
        return array(out);
    }
}
