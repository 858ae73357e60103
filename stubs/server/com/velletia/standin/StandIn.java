package com.velletia.standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's REST back end (test scope): one HTTP server on 127.0.0.1 serving base URL A under /api/ and
 * the shop (base URL B) under /shop/index.php/Home/, from in-memory state loaded from seed.json beside this class.
 * Routes live in AccountRoutes, BookRoutes, LiveRoutes, PartnerRoutes and ShopRoutes. Test code uses the public
 * static methods.
 */
public final class StandIn {
    static final String API = "/api/", SHOP = "/shop/index.php/Home/";
    static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();

    private static HttpServer server;
    private static String base;
    private static JsonObject state;
    private static final List<Route> routes = new ArrayList<>();
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static final Map<String, Integer> failures = new HashMap<>();
    private static byte[] png;

    private StandIn() {
    }

    // ---------------------------------------------------------------- API for tests

    /** Starts the server once per JVM and points the app at it (system properties bookclub.api, bookclub.shop). */
    public static synchronized int start() {
        if (server == null) {
            try {
                server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
                server.createContext("/", StandIn::serve);
                server.setExecutor(Executors.newSingleThreadExecutor(r -> {
                    Thread t = new Thread(r, "stand-in");
                    t.setDaemon(true);
                    return t;
                }));
                // The server's dispatcher thread inherits daemon status from the thread that starts it.
                Thread starter = new Thread(server::start);
                starter.setDaemon(true);
                starter.start();
                starter.join();
                png = readAll(StandIn.class.getResourceAsStream("pixel.png"));
            } catch (IOException | InterruptedException e) {
                throw new IllegalStateException(e);
            }
            base = "http://127.0.0.1:" + server.getAddress().getPort();
            AccountRoutes.register();
            BookRoutes.register();
            LiveRoutes.register();
            PartnerRoutes.register();
            ShopRoutes.register();
            reset();
            System.setProperty("bookclub.api", base + API);
            System.setProperty("bookclub.shop", base + SHOP);
        }
        return server.getAddress().getPort();
    }

    /** Drops everything kept so far and loads the seed again. */
    public static synchronized void reset() {
        InputStream in = StandIn.class.getResourceAsStream("seed.json");
        state = resolve(new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8))).getAsJsonObject();
        uploads.clear();
        failures.clear();
    }

    /** Test code alone: a request whose path holds this part answers that HTTP status (0: the connection drops), until reset. */
    public static synchronized void fail(String pathPart, int status) {
        failures.put(pathPart, status);
    }

    /** The whole state (users, books, notes, comments, orders, feedbacks, ...); callers must not keep it across reset. */
    public static synchronized JsonObject state() {
        return state;
    }

    /** One list of the state, e.g. "notes", "comments", "collections", "carts", "orders", "feedbacks", "crashes". */
    public static synchronized JsonArray list(String name) {
        return state.getAsJsonArray(name);
    }

    /** The SMS code last made for that number by users/{mobile}, or null. */
    public static synchronized String smsCode(String mobile) {
        JsonElement code = state.getAsJsonObject("smsCodes").get(mobile);
        return code == null ? null : code.getAsString();
    }

    /** Test code alone makes a user VIP: from today for that many days. */
    public static synchronized void makeVip(String userId, int days) {
        JsonObject user = user(userId);
        user.addProperty("vipLv", 1);
        user.addProperty("vipStartTime", day(0));
        user.addProperty("vipEndTime", day(days));
    }

    /** The version that books/update answers. */
    public static synchronized void setVersion(String version) {
        state.addProperty("version", version);
    }

    // ---------------------------------------------------------------- routing

    interface Handler {
        /** Answers a JsonElement (sent as JSON) or a String (sent as HTML). */
        Object handle(Request r);
    }

    /** An HTTP error answer. */
    static final class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private static final class Route {
        final String method, prefix;
        final String[] segments;
        final Handler handler;

        Route(String method, String prefix, String pattern, Handler handler) {
            this.method = method;
            this.prefix = prefix;
            this.segments = pattern.split("/");
            this.handler = handler;
        }

        /** Number of literal segments matched, or -1. */
        int match(String method, String prefix, String[] path) {
            if (!this.method.equals(method) || !this.prefix.equals(prefix) || path.length != segments.length) {
                return -1;
            }
            int literals = 0;
            for (int i = 0; i < path.length; i++) {
                if (!segments[i].startsWith("{")) {
                    if (!segments[i].equals(path[i])) {
                        return -1;
                    }
                    literals++;
                }
            }
            return literals;
        }
    }

    /** Registers a handler; a pattern segment in braces matches any one segment (Request.arg(i)). */
    static void route(String method, String prefix, String pattern, Handler handler) {
        routes.add(new Route(method, prefix, pattern, handler));
    }

    /** One request: path arguments, query (last non-empty value per name) and body (JSON or multipart fields). */
    static final class Request {
        final List<String> args = new ArrayList<>();
        final Map<String, String> query = new HashMap<>();
        JsonObject body = new JsonObject();

        String arg(int i) {
            return args.get(i);
        }

        /** A body field as a string, or "" if absent. */
        String s(String key) {
            JsonElement e = body.get(key);
            return e == null || e.isJsonNull() ? "" : e.getAsString();
        }

        int page() {
            String p = query.get("pageNo");
            return p == null ? 1 : Math.max(1, Integer.parseInt(p));
        }
    }

    private static void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            synchronized (StandIn.class) {
                for (Map.Entry<String, Integer> failure : failures.entrySet()) {
                    if (path.contains(failure.getKey())) {
                        if (failure.getValue() == 0) {
                            ex.close();
                            return;
                        }
                        throw new Fail(failure.getValue(), "failing");
                    }
                }
                Object answer = dispatch(ex, path);
                if (answer instanceof byte[]) {
                    out = (byte[]) answer;
                    type = path.startsWith("/img/") ? "image/png" : path.startsWith("/media/") ? "audio/mpeg" : "application/octet-stream";
                } else if (answer instanceof String) {
                    out = ((String) answer).getBytes(StandardCharsets.UTF_8);
                    type = "text/html; charset=utf-8";
                } else {
                    out = GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8);
                }
            }
        } catch (Fail f) {
            status = f.status;
            out = GSON.toJson(obj("error", f.getMessage())).getBytes(StandardCharsets.UTF_8);
            if (status == 404) {
                System.err.println("stand-in: 404 " + ex.getRequestMethod() + " " + ex.getRequestURI() + ": " + f.getMessage());
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = GSON.toJson(obj("error", String.valueOf(e))).getBytes(StandardCharsets.UTF_8);
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static Object dispatch(HttpExchange ex, String path) throws IOException {
        if (path.startsWith("/img/")) {
            return png;
        }
        if (path.startsWith("/files/") && uploads.containsKey(path)) {
            return uploads.get(path);
        }
        if (path.startsWith("/media/")) {
            return "stand-in audio".getBytes(StandardCharsets.US_ASCII);
        }
        if (path.startsWith("/page/")) {
            return "<html><body><h1>" + path.substring(6) + "</h1></body></html>";
        }
        String prefix = path.startsWith(API) ? API : path.startsWith(SHOP) ? SHOP : null;
        if (prefix == null) {
            throw new Fail(404, "no such path");
        }
        String[] segments = path.substring(prefix.length()).split("/");
        Route best = null;
        int bestScore = -1;
        for (Route route : routes) {
            int score = route.match(ex.getRequestMethod(), prefix, segments);
            if (score > bestScore) {
                best = route;
                bestScore = score;
            }
        }
        if (best == null) {
            throw new Fail(404, "no route");
        }
        Request r = new Request();
        for (int i = 0; i < segments.length; i++) {
            if (best.segments[i].startsWith("{")) {
                r.args.add(segments[i]);
            }
        }
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                String[] kv = pair.split("=", 2);
                if (kv.length == 2 && !kv[1].isEmpty()) {
                    r.query.put(URLDecoder.decode(kv[0], "UTF-8"), URLDecoder.decode(kv[1], "UTF-8"));
                }
            }
        }
        r.body = parseBody(readAll(ex.getRequestBody()), ex.getRequestHeaders().getFirst("Content-Type"));
        return best.handler.handle(r);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    /** JSON object bodies as they are; multipart fields as strings (a file becomes the URL it is served at); else empty. */
    private static JsonObject parseBody(byte[] bytes, String contentType) {
        JsonObject body = new JsonObject();
        String text = new String(bytes, StandardCharsets.UTF_8);
        if (contentType != null && contentType.startsWith("multipart/")) {
            String raw = new String(bytes, StandardCharsets.ISO_8859_1);
            String boundary = "--" + contentType.replaceAll(".*boundary=([^;]+).*", "$1");
            for (String part : raw.split(Pattern.quote(boundary))) {
                int split = part.indexOf("\r\n\r\n");
                Matcher name = Pattern.compile(" name=\"([^\"]*)\"").matcher(part);
                Matcher file = Pattern.compile("filename=\"([^\"]*)\"").matcher(part);
                if (split < 0 || !name.find()) {
                    continue;
                }
                String content = part.substring(split + 4, part.length() - 2);
                if (file.find() && file.start() < split) {
                    String url = "/files/" + nextId() + "/" + file.group(1).replaceAll("[^\\w.-]", "_");
                    uploads.put(url, content.getBytes(StandardCharsets.ISO_8859_1));
                    body.addProperty(name.group(1), base + url);
                } else {
                    body.addProperty(name.group(1), new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
                }
            }
        } else if (!text.trim().isEmpty()) {
            try {
                JsonElement json = new JsonParser().parse(text);
                if (json.isJsonObject()) {
                    return json.getAsJsonObject();
                }
            } catch (RuntimeException notJson) {
                // answered as an empty body
            }
        }
        return body;
    }

    // ---------------------------------------------------------------- seed

    private static final Pattern TOKEN = Pattern.compile("\\$\\{(base|today|month)([+-]\\d+)?}");

    /** Seed strings may hold ${base} (this server's root URL), ${today-N} (a date) and ${month-N} (yyyy-MM). */
    private static JsonElement resolve(JsonElement e) {
        if (e.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : e.getAsJsonObject().entrySet()) {
                entry.setValue(resolve(entry.getValue()));
            }
        } else if (e.isJsonArray()) {
            JsonArray array = e.getAsJsonArray();
            for (int i = 0; i < array.size(); i++) {
                array.set(i, resolve(array.get(i)));
            }
        } else if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
            Matcher m = TOKEN.matcher(e.getAsString());
            StringBuffer sb = new StringBuffer();
            while (m.find()) {
                int offset = m.group(2) == null ? 0 : Integer.parseInt(m.group(2).replace("+", ""));
                String value = m.group(1).equals("base") ? base
                        : m.group(1).equals("today") ? day(offset) : month(offset);
                m.appendReplacement(sb, Matcher.quoteReplacement(value));
            }
            m.appendTail(sb);
            return new JsonPrimitive(sb.toString());
        }
        return e;
    }

    // ---------------------------------------------------------------- helpers for the routes

    /** A JSON object from key/value pairs; values may be JsonElements, strings, numbers, booleans or null. */
    static JsonObject obj(Object... keyValues) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < keyValues.length; i += 2) {
            o.add((String) keyValues[i], json(keyValues[i + 1]));
        }
        return o;
    }

    static JsonElement json(Object v) {
        if (v == null) {
            return JsonNull.INSTANCE;
        }
        if (v instanceof JsonElement) {
            return (JsonElement) v;
        }
        if (v instanceof Number) {
            return new JsonPrimitive((Number) v);
        }
        if (v instanceof Boolean) {
            return new JsonPrimitive((Boolean) v);
        }
        return new JsonPrimitive(v.toString());
    }

    /** Copies the named keys of a record (absent keys are left out). */
    static JsonObject pick(JsonObject src, String... keys) {
        JsonObject o = new JsonObject();
        for (String key : keys) {
            if (src.has(key)) {
                o.add(key, src.get(key));
            }
        }
        return o;
    }

    /** The A-side envelope. */
    static JsonObject ok(Object body) {
        return answer(0, body);
    }

    static JsonObject answer(int errorCode, Object body) {
        return obj("errorCode", errorCode, "body", body);
    }

    static JsonArray array(List<? extends JsonElement> items) {
        JsonArray a = new JsonArray();
        for (JsonElement item : items) {
            a.add(item);
        }
        return a;
    }

    /** One page (1-based) of a list. */
    static JsonArray page(List<JsonObject> items, int pageNo, int size) {
        int from = Math.min(items.size(), (pageNo - 1) * size);
        return array(items.subList(from, Math.min(items.size(), from + size)));
    }

    /** The records of a state list whose fields equal the values (key, value, ...; compared as strings, null = JSON null). */
    static List<JsonObject> where(String list, String... keyValues) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement e : state.getAsJsonArray(list)) {
            boolean match = true;
            for (int i = 0; i < keyValues.length; i += 2) {
                String s = str(e.getAsJsonObject(), keyValues[i]);
                match &= keyValues[i + 1] == null ? s == null : keyValues[i + 1].equals(s);
            }
            if (match) {
                found.add(e.getAsJsonObject());
            }
        }
        return found;
    }

    /** Sorts records by a date field, newest first (the later added first among equal dates). */
    static List<JsonObject> newestFirst(List<JsonObject> records, String dateKey) {
        Collections.reverse(records);
        records.sort((a, b) -> String.valueOf(str(b, dateKey)).compareTo(String.valueOf(str(a, dateKey))));
        return records;
    }

    static JsonObject find(String list, String... keyValues) {
        List<JsonObject> found = where(list, keyValues);
        return found.isEmpty() ? null : found.get(0);
    }

    /** Copies those of the named body fields that the request has onto a record. */
    static void update(JsonObject record, Request r, String... keys) {
        for (String key : keys) {
            if (r.body.has(key)) {
                record.addProperty(key, r.s(key));
            }
        }
    }

    /** Like find, but a missing record answers HTTP 404. */
    static JsonObject get(String list, String... keyValues) {
        JsonObject o = find(list, keyValues);
        if (o == null) {
            throw new Fail(404, list + " has no " + String.join(" ", keyValues));
        }
        return o;
    }

    /** Adds a record with a fresh numeric id to a state list. */
    static JsonObject add(String list, JsonObject record) {
        record.addProperty("id", nextId());
        state.getAsJsonArray(list).add(record);
        return record;
    }

    static boolean remove(String list, JsonObject record) {
        return state.getAsJsonArray(list).remove(record);
    }

    static int nextId() {
        int id = state.get("nextId").getAsInt();
        state.addProperty("nextId", id + 1);
        return id;
    }

    static JsonObject user(String id) {
        return get("users", "id", id);
    }

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    static int num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsInt();
    }

    /** VIP now: level 1 and the end date not passed. */
    static boolean isVip(JsonObject user) {
        String end = str(user, "vipEndTime");
        return num(user, "vipLv") == 1 && (end == null || end.compareTo(day(0)) >= 0);
    }

    /** The bytes of a file sent in a multipart body, by the URL that stands for it there. */
    static byte[] upload(String url) {
        return uploads.get(url.substring(base.length()));
    }

    static String url(String path) {
        return base + path;
    }

    /** Today plus offset days, yyyy-MM-dd. */
    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String month(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, offset);
        return new SimpleDateFormat("yyyy-MM").format(c.getTime());
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date());
    }
}
