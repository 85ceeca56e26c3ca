/* Stand-in for the cloud the app talks to (plays the host's part, not app code): a small HTTP server on the
 * loopback address that keeps its state in memory. It answers every path httplib calls (JSON POST, reply
 * {code, data}), the signed food catalogue of the nutrition scale (reply {status, data}), and stores OSS uploads
 * (PUT/GET under /oss/<bucket>/<key>). Besides the app's own calls it takes the calls a device, a friend or the
 * support desk would make (device/share, friend/add, hygro/upload, sphy/upload, bodyFat/upload, userData/upload, weather/set,
 * feedback/list and feedback/reply by the support desk, mail/outbox), so that tests and the start command can set up state through it.
 * Run: StandInServer.start() in a test (one per JVM class loader), or main([port]) from the start command. */
package com.normevik.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

public class StandInServer {
    /** the setting the app reads its cloud address from */
    public static final String PROPERTY = "elink.server";
    /** app key and secret the food catalogue accepts (AppConfig must carry the same) */
    public static final String FOOD_APP_KEY = "elink-food-app";
    public static final String FOOD_SECRET = "elink-food-secret";
    public static final String OSS_BUCKET = "elink";

    static final int OK = 200, BAD_TOKEN = 401, FORBIDDEN = 403, NOT_FOUND = 404, BAD_REQUEST = 1001;
    private static StandInServer running;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final Map<String, Function<JsonObject, JsonObject>> routes = new HashMap<>();
    private final Set<String> open = new HashSet<>();
    private long nextId = 1000;

    private final Map<Long, JsonObject> users = new LinkedHashMap<>();       // appUserId -> {token}
    private final List<JsonObject> members = new ArrayList<>();              // sub-users
    private final Map<Long, JsonObject> devices = new LinkedHashMap<>();
    private final List<JsonObject> shares = new ArrayList<>();
    private final List<JsonObject> friends = new ArrayList<>();
    private final List<JsonObject> messages = new ArrayList<>();
    private final List<JsonObject> feedback = new ArrayList<>();
    private final List<JsonObject> measurements = new ArrayList<>();
    private final List<JsonObject> hygroRecords = new ArrayList<>();
    private final List<JsonObject> temps = new ArrayList<>();
    private final List<JsonObject> claims = new ArrayList<>();
    private final List<JsonObject> weighings = new ArrayList<>();
    private final List<JsonObject> rides = new ArrayList<>();
    private final List<JsonObject> mails = new ArrayList<>();
    private final List<JsonObject> firmware = new ArrayList<>();
    private final Map<String, JsonObject> weather = new HashMap<>();
    private final List<JsonObject> foods = new ArrayList<>();
    private final Set<String> nonces = new HashSet<>();
    private final Map<String, byte[]> objects = new HashMap<>();

    /** the running server of this class loader, started on a free port; sets the setting PROPERTY */
    public static synchronized StandInServer start() {
        if (running == null) {
            running = new StandInServer(0);
            System.setProperty(PROPERTY, running.url());
            System.setProperty("universalota.url", running.url());
        }
        return running;
    }

    /** serves until the process ends */
    public static void main(String[] args) throws InterruptedException {
        StandInServer s = new StandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in server at " + s.url());
        Thread.currentThread().join();
    }

    public StandInServer(int port) {
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        server.createContext("/oss/", this::oss);
        server.createContext("/", this::api);
        server.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        routes();
        seedFoods();
        addFirmware(51, 1, 1, "M01S", "1.20", com.normevik.bluetoothlib.StandInScooter.firmwareFile("M01S1.20", 3000));
        server.start();
    }

    /** base address of the API, ending in "/" */
    public String url() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort() + "/";
    }

    /** where uploads go: HttpConfig's OSS endpoint */
    public String ossEndpoint() {
        return url() + "oss";
    }

    /** what a device, a friend or the start command sends: a JSON POST to path, over HTTP; returns the reply */
    public JsonObject call(String path, Object... keysAndValues) {
        JsonObject body = new JsonObject();
        for (int i = 0; i < keysAndValues.length; i += 2) body.add((String) keysAndValues[i], gson.toJsonTree(keysAndValues[i + 1]));
        try {
            java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(url() + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/json");
            try (OutputStream out = c.getOutputStream()) {
                out.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                return JsonParser.parseString(new String(read(in), StandardCharsets.UTF_8)).getAsJsonObject();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** a new user through the sign-in call: its data {appUserId, token, subUserId, nickname} */
    public JsonObject signIn() {
        return call("user/signIn").getAsJsonObject("data");
    }

    // ---- transport ----

    private void api(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring(1);
        JsonObject reply;
        synchronized (this) {
            Function<JsonObject, JsonObject> route = routes.get(path);
            if (route == null || !"POST".equals(ex.getRequestMethod())) {
                send(ex, 404, "{}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            String body = new String(read(ex.getRequestBody()), StandardCharsets.UTF_8);
            JsonObject req;
            try {
                req = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
            } catch (RuntimeException e) {
                send(ex, 400, "{}".getBytes(StandardCharsets.UTF_8));
                return;
            }
            try {
                if (path.startsWith("foodsLanguages/")) {
                    reply = signed(ex, body) ? route.apply(req) : food("1002", null);
                } else if (!open.contains(path) && !signedIn(req)) {
                    reply = code(BAD_TOKEN);
                } else {
                    reply = route.apply(req);
                }
            } catch (RuntimeException e) {
                // a value missing or of the wrong kind
                reply = code(BAD_REQUEST);
            }
        }
        send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
    }

    private void oss(HttpExchange ex) throws IOException {
        String key = ex.getRequestURI().getPath().substring("/oss/".length());
        if ("PUT".equals(ex.getRequestMethod())) {
            byte[] data = read(ex.getRequestBody());
            synchronized (this) {
                objects.put(key, data);
            }
            send(ex, 200, new byte[0]);
        } else {
            byte[] data;
            synchronized (this) {
                data = objects.get(key);
            }
            send(ex, data == null ? 404 : 200, data == null ? new byte[0] : data);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = ex.getResponseBody()) {
                out.write(body);
            }
        }
        ex.close();
    }

    // ---- helpers ----

    private static JsonObject code(int code) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        return o;
    }

    private static JsonObject ok(JsonElement data) {
        JsonObject o = code(OK);
        if (data != null) o.add("data", data);
        return o;
    }

    /** total -1 = the list's size */
    private static JsonObject page(List<JsonObject> list, int total) {
        JsonObject d = new JsonObject();
        d.add("list", array(list));
        d.addProperty("total", total < 0 ? list.size() : total);
        return d;
    }

    private static JsonArray array(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        return a;
    }

    private static long num(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsLong() : 0;
    }

    private static String str(JsonObject o, String k) {
        return o.has(k) && !o.get(k).isJsonNull() ? o.get(k).getAsString() : null;
    }

    private long id() {
        return ++nextId;
    }

    private boolean signedIn(JsonObject req) {
        JsonObject user = users.get(num(req, "appUserId"));
        return user != null && str(user, "token").equals(str(req, "token"));
    }

    /** the device if it belongs to the caller */
    private JsonObject own(JsonObject req) {
        JsonObject d = devices.get(num(req, "deviceId"));
        return d != null && num(d, "appUserId") == num(req, "appUserId") ? d : null;
    }

    /** the device if the caller owns it or has it shared */
    private JsonObject reach(JsonObject req) {
        JsonObject d = devices.get(num(req, "deviceId"));
        if (d == null) return null;
        long me = num(req, "appUserId");
        boolean shared = shares.stream().anyMatch(s -> num(s, "deviceId") == num(d, "deviceId") && num(s, "toAppUserId") == me);
        return num(d, "appUserId") == me || shared ? d : null;
    }

    private static JsonObject copy(JsonObject from, String... keys) {
        JsonObject o = new JsonObject();
        for (String k : keys) if (from.has(k)) o.add(k, from.get(k));
        return o;
    }

    private List<JsonObject> where(List<JsonObject> list, java.util.function.Predicate<JsonObject> p) {
        return list.stream().filter(p).collect(Collectors.toList());
    }

    private void route(String path, Function<JsonObject, JsonObject> f) {
        routes.put(path, f);
    }

    // ---- the cloud ----

    private void routes() {
        open.addAll(List.of("user/signIn", "weather/now", "weather/set", "scooter/geocode", "ota/upgrade", "feedback/list", "feedback/reply"));

        route("user/signIn", req -> {
            long appUserId = id();
            JsonObject user = new JsonObject();
            user.addProperty("token", UUID.randomUUID().toString());
            users.put(appUserId, user);
            JsonObject member = new JsonObject();
            member.addProperty("appUserId", appUserId);
            member.addProperty("subUserId", id());
            member.addProperty("nickname", req.has("nickname") ? str(req, "nickname") : "User" + appUserId);
            member.addProperty("userFlag", 1);
            members.add(member);
            JsonObject d = copy(member, "appUserId", "subUserId", "nickname");
            d.add("token", user.get("token"));
            return ok(d);
        });
        route("subUser/add", req -> {
            JsonObject m = copy(req, "appUserId", "nickname", "photo", "sex", "birthday", "height", "weight", "heightUnit", "weightUnit");
            m.addProperty("subUserId", id());
            members.add(m);
            return ok(m);
        });
        route("subUser/update", req -> {
            JsonObject m = members.stream().filter(x -> num(x, "subUserId") == num(req, "subUserId")
                    && num(x, "appUserId") == num(req, "appUserId")).findFirst().orElse(null);
            if (m == null) return code(NOT_FOUND);
            for (String k : List.of("nickname", "photo", "sex", "birthday", "height", "weight", "heightUnit", "weightUnit"))
                if (req.has(k)) m.add(k, req.get(k));
            return code(OK);
        });

        route("device/add", req -> {
            if (str(req, "mac") == null) return code(BAD_REQUEST);
            JsonObject d = copy(req, "appUserId", "roomId", "deviceName", "mac", "type", "vid", "pid", "unitAll", "version");
            d.addProperty("deviceId", id());
            d.addProperty("createTime", String.valueOf(System.currentTimeMillis()));
            d.addProperty("productName", "Device " + num(req, "type"));
            devices.put(num(d, "deviceId"), d);
            return ok(d);
        });
        route("device/update", req -> {
            JsonObject d = own(req);
            if (d == null) return code(NOT_FOUND);
            for (String k : List.of("roomId", "deviceName", "mac", "type", "vid", "pid"))
                if (req.has(k) && !req.get(k).isJsonNull()) d.add(k, req.get(k));
            return code(OK);
        });
        route("device/updateWarning", req -> {
            JsonObject d = own(req);
            if (d == null) return code(NOT_FOUND);
            for (String k : List.of("deviceName", "status", "temperature", "humidity")) if (req.has(k)) d.add(k, req.get(k));
            return code(OK);
        });
        route("device/delete", req -> {
            JsonObject d = own(req);
            // a device shared with the caller: its share goes from the caller's list, the owner keeps the device
            if (d == null) return shares.removeIf(s -> num(s, "deviceId") == num(req, "deviceId")
                    && num(s, "toAppUserId") == num(req, "appUserId")) ? code(OK) : code(NOT_FOUND);
            devices.remove(num(d, "deviceId"));
            shares.removeIf(s -> num(s, "deviceId") == num(d, "deviceId"));
            return code(OK);
        });
        route("device/share", req -> {
            JsonObject d = own(req);
            if (d == null) return code(NOT_FOUND);
            if (!users.containsKey(num(req, "toAppUserId"))) return code(NOT_FOUND);
            JsonObject s = copy(req, "deviceId", "toAppUserId");
            s.addProperty("shareId", id());
            shares.add(s);
            return ok(s);
        });
        route("device/shareList", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject s : where(shares, s -> num(s, "toAppUserId") == num(req, "appUserId"))) {
                JsonObject d = devices.get(num(s, "deviceId")).deepCopy();
                d.add("shareId", s.get("shareId"));
                list.add(d);
            }
            return ok(array(list));
        });
        route("device/getConfig", req -> {
            JsonObject d = reach(req);
            if (d == null) return code(NOT_FOUND);
            JsonObject data = new JsonObject();
            JsonArray list = new JsonArray();
            if (d.has("config")) list.add(d.get("config"));
            data.add("list", list);
            return ok(data);
        });
        route("device/setConfig", req -> {
            JsonObject d = reach(req);
            if (d == null || !req.has("config")) return code(d == null ? NOT_FOUND : BAD_REQUEST);
            JsonObject config = d.has("config") ? d.getAsJsonObject("config") : new JsonObject();
            req.getAsJsonObject("config").entrySet().forEach(e -> config.add(e.getKey(), e.getValue()));
            d.add("config", config);
            return ok(config);
        });
        route("lock/uploadDecodeInfo", req -> {
            JsonObject d = own(req);
            if (d == null) return code(NOT_FOUND);
            d.add("decode", copy(req, "decodeKey", "decodeMethod", "randomStr"));
            return code(OK);
        });

        // Wi-Fi thermo-hygrometer: the device uploads, the app pages through from an id on
        route("hygro/upload", req -> {
            JsonObject d = reach(req);
            if (d == null) return code(NOT_FOUND);
            if (req.has("data")) {
                JsonObject r = copy(req, "deviceId", "data");
                r.addProperty("id", id());
                hygroRecords.add(r);
            }
            if (req.has("lastPower")) d.add("lastPower", req.get("lastPower"));
            return code(OK);
        });
        route("hygro/records", req -> {
            JsonObject d = reach(req);
            if (d == null) return code(NOT_FOUND);
            int pageSize = 50;
            List<JsonObject> after = where(hygroRecords, r -> num(r, "deviceId") == num(d, "deviceId") && num(r, "id") > num(req, "startId"));
            JsonObject data = page(after.subList(0, Math.min(pageSize, after.size())), after.size());
            data.addProperty("pageSize", pageSize);
            return ok(data);
        });
        route("hygro/battery", req -> {
            JsonObject d = reach(req);
            if (d == null) return code(NOT_FOUND);
            List<JsonObject> list = new ArrayList<>();
            if (d.has("lastPower")) list.add(copy(d, "lastPower"));
            return ok(page(list, list.size()));
        });
        route("hygro/clear", req -> {
            JsonObject d = own(req);
            if (d == null) return code(NOT_FOUND);
            hygroRecords.removeIf(r -> num(r, "deviceId") == num(d, "deviceId"));
            return code(OK);
        });

        // thermometer records
        route("temp/add", req -> {
            JsonObject t = copy(req, "appUserId", "deviceId", "subUserId", "temp", "tempUnit", "tempPoint", "createTime");
            t.addProperty("tempId", id());
            temps.add(t);
            return ok(t);
        });
        route("temp/list", req -> ok(array(where(temps, t -> num(t, "appUserId") == num(req, "appUserId")
                && num(t, "createTime") > num(req, "maxCreateTime")
                && (!req.has("deviceId") || num(t, "deviceId") == num(req, "deviceId"))))));
        route("temp/delete", req -> {
            Set<Long> ids = new HashSet<>();
            for (String s : String.valueOf(str(req, "ids")).split(",")) {
                try {
                    ids.add(Long.parseLong(s.trim()));
                } catch (NumberFormatException e) {
                    return code(BAD_REQUEST);
                }
            }
            temps.removeIf(t -> num(t, "appUserId") == num(req, "appUserId") && ids.contains(num(t, "tempId")));
            return code(OK);
        });

        // blood pressure: the device uploads unclaimed records, a member claims them
        route("sphy/upload", req -> {
            if (reach(req) == null) return code(NOT_FOUND);
            JsonObject c = copy(req, "deviceId", "sys", "dia", "pul", "unit", "point", "createTime");
            c.addProperty("id", id());
            c.addProperty("subUserId", 0);
            claims.add(c);
            return ok(c);
        });
        route("sphy/claimList", req -> {
            if (reach(req) == null) return code(NOT_FOUND);
            return ok(page(where(claims, c -> num(c, "deviceId") == num(req, "deviceId") && num(c, "subUserId") == 0
                    && num(c, "id") > num(req, "maxId")), -1));
        });
        route("sphy/updateMedicineFeel", req -> {
            if (reach(req) == null) return code(NOT_FOUND);
            JsonObject c = claims.stream().filter(x -> num(x, "id") == num(req, "bpId")).findFirst().orElse(null);
            if (c == null) return code(NOT_FOUND);
            for (String k : List.of("subUserId", "medicine", "feel")) c.add(k, req.get(k));
            return ok(page(List.of(c), 1));
        });

        // broadcast body fat scale: the scale uploads weighings of no one; a member's download takes those and gives its own
        route("bodyFat/upload", req -> {
            if (reach(req) == null) return code(NOT_FOUND);
            JsonObject w = copy(req, "deviceId", "weight", "weightUnit", "createTime");
            w.addProperty("id", id());
            w.addProperty("subUserId", 0);
            weighings.add(w);
            return ok(w);
        });
        route("bodyFat/download", req -> {
            if (reach(req) == null) return code(NOT_FOUND);
            List<JsonObject> all = where(weighings, w -> num(w, "deviceId") == num(req, "deviceId"));
            all.stream().filter(w -> num(w, "subUserId") == 0).forEach(w -> w.add("subUserId", req.get("subUserId")));
            all = where(all, w -> num(w, "subUserId") == num(req, "subUserId"));
            int size = (int) Math.max(1, num(req, "size")), from = (int) Math.max(0, (num(req, "page") - 1) * size);
            return ok(page(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())), all.size()));
        });

        route("sphy/delete", req -> {
            if (str(req, "bpIds") == null) return code(BAD_REQUEST);
            List<String> ids = List.of(str(req, "bpIds").split(","));
            claims.removeIf(c -> {
                JsonObject mine = copy(c, "deviceId");
                mine.add("appUserId", req.get("appUserId"));
                return ids.contains(String.valueOf(num(c, "id"))) && reach(mine) != null;
            });
            return code(OK);
        });

        // friends
        route("friend/add", req -> {
            long friendAppId = num(req, "friendAppId");
            if (!users.containsKey(friendAppId) || friendAppId == num(req, "appUserId")) return code(NOT_FOUND);
            for (JsonObject m : where(members, m -> num(m, "appUserId") == friendAppId)) {
                JsonObject f = new JsonObject();
                f.addProperty("id", id());
                f.add("ownerId", req.get("appUserId"));
                f.add("appUserId", m.get("appUserId"));
                f.add("subUserId", m.get("subUserId"));
                f.add("remarkName", m.get("nickname"));
                friends.add(f);
            }
            JsonObject msg = new JsonObject();
            msg.addProperty("id", id());
            msg.addProperty("toAppUserId", friendAppId);
            msg.add("fromAppUserId", req.get("appUserId"));
            msg.addProperty("content", "friend request");
            msg.addProperty("createTime", System.currentTimeMillis());
            messages.add(msg);
            return code(OK);
        });
        route("friend/queryUser", req -> {
            long userId;
            try {
                userId = Long.parseLong(String.valueOf(str(req, "userId")));
            } catch (NumberFormatException e) {
                return ok(null);
            }
            return ok(members.stream().filter(m -> num(m, "appUserId") == userId && num(m, "userFlag") == 1).findFirst()
                    .map(m -> copy(m, "appUserId", "subUserId", "nickname", "photo", "sex", "birthday")).orElse(null));
        });
        route("friend/messages", req -> {
            List<JsonObject> mine = where(messages, m -> num(m, "toAppUserId") == num(req, "appUserId"));
            int size = (int) Math.max(1, num(req, "size")), from = (int) Math.max(0, (num(req, "page") - 1) * size);
            List<JsonObject> list = mine.subList(Math.min(from, mine.size()), Math.min(from + size, mine.size()));
            return ok(page(list.stream().map(m -> copy(m, "id", "fromAppUserId", "content", "createTime")).collect(Collectors.toList()), mine.size()));
        });
        route("friend/members", req -> {
            List<JsonObject> list = new ArrayList<>();
            for (JsonObject f : where(friends, f -> num(f, "ownerId") == num(req, "appUserId") && num(f, "appUserId") == num(req, "friendAppId"))) {
                JsonObject m = members.stream().filter(x -> num(x, "subUserId") == num(f, "subUserId")).findFirst().orElse(new JsonObject());
                JsonObject o = copy(f, "id", "appUserId", "subUserId", "remarkName");
                o.add("subUserPhoto", m.get("photo"));
                o.add("subUserBirthday", m.get("birthday"));
                o.add("subUserSex", m.get("sex"));
                o.add("userFlag", m.get("userFlag"));
                list.add(o);
            }
            JsonObject data = new JsonObject();
            data.add("list", array(list));
            return ok(data);
        });
        route("friend/remark", req -> {
            JsonObject f = friends.stream().filter(x -> num(x, "id") == num(req, "friendId") && num(x, "ownerId") == num(req, "appUserId"))
                    .findFirst().orElse(null);
            if (f == null) return code(NOT_FOUND);
            f.add("remarkName", req.get("remark"));
            return code(OK);
        });
        route("friend/list", req -> {
            // every friend of this user, by the friend's main member, as friend/members gives them
            List<JsonObject> list = new ArrayList<>();
            for (long of : friends.stream().filter(f -> num(f, "ownerId") == num(req, "appUserId")).map(f -> num(f, "appUserId"))
                    .distinct().collect(Collectors.toList())) {
                JsonObject q = req.deepCopy();
                q.addProperty("friendAppId", of);
                for (JsonElement e : routes.get("friend/members").apply(q).getAsJsonObject("data").getAsJsonArray("list")) {
                    if (num(e.getAsJsonObject(), "userFlag") == 1) list.add(e.getAsJsonObject());
                }
            }
            JsonObject data = new JsonObject();
            data.add("list", array(list));
            return ok(data);
        });
        route("friend/delete", req -> friends.removeIf(f -> num(f, "ownerId") == num(req, "appUserId")
                && num(f, "appUserId") == num(req, "friendAppId")) ? code(OK) : code(NOT_FOUND));

        // measurements of members: uploaded by devices, downloaded by the app (own or a friend's)
        route("userData/upload", req -> {
            if (members.stream().noneMatch(m -> num(m, "subUserId") == num(req, "subUserId") && num(m, "appUserId") == num(req, "appUserId")))
                return code(NOT_FOUND);
            JsonObject r = req.deepCopy();
            r.remove("token");
            r.addProperty("id", id());
            measurements.add(r);
            return ok(r);
        });
        route("userData/download", req -> {
            long me = num(req, "appUserId"), of = req.has("friendAppId") && num(req, "friendAppId") != 0 ? num(req, "friendAppId") : me;
            long sub = of == me ? num(req, "subUserId") : num(req, "friendSubUserId");
            if (of != me && friends.stream().noneMatch(f -> num(f, "ownerId") == me && num(f, "appUserId") == of))
                return code(FORBIDDEN);
            List<JsonObject> all = where(measurements, r -> num(r, "appUserId") == of && (sub == 0 || num(r, "subUserId") == sub));
            int size = (int) Math.max(1, num(req, "size")), from = (int) Math.max(0, (num(req, "page") - 1) * size);
            return ok(page(all.subList(Math.min(from, all.size()), Math.min(from + size, all.size())), all.size()));
        });

        // feedback
        route("feedback/post", req -> {
            if (str(req, "content") == null || str(req, "content").isEmpty()) return code(BAD_REQUEST);
            JsonObject f = req.deepCopy();
            f.remove("token");
            f.addProperty("id", id());
            feedback.add(f);
            return ok(copy(f, "id"));
        });
        route("feedback/list", req -> ok(array(where(feedback, f -> num(f, "appUserId") == num(req, "appUserId")))));
        route("feedback/reply", req -> {
            JsonObject f = feedback.stream().filter(x -> num(x, "id") == num(req, "feedbackId")).findFirst().orElse(null);
            if (f == null) return code(NOT_FOUND);
            f.add("reply", req.get("reply"));
            return code(OK);
        });
        route("feedback/count", req -> {
            JsonObject o = code(OK);
            o.addProperty("data", where(feedback, f -> num(f, "appUserId") == num(req, "appUserId") && f.has("reply")).size());
            return o;
        });

        // scooter
        route("scooter/add", req -> {
            if (reach(req) == null) return code(NOT_FOUND);
            JsonObject r = copy(req, "deviceId", "maxSpeed", "avgSpeed", "distance", "distanceUnit", "ridingTime", "createTime", "trackPointsName");
            r.addProperty("id", id());
            rides.add(r);
            return ok(r);
        });
        route("scooter/list", req -> {
            if (reach(req) == null) return code(NOT_FOUND);
            JsonObject data = new JsonObject();
            data.add("content", array(where(rides, r -> num(r, "deviceId") == num(req, "deviceId") && num(r, "id") > num(req, "newestId"))));
            return ok(data);
        });
        route("scooter/geocode", req -> {
            JsonObject result = new JsonObject();
            result.addProperty("formatted_address", String.format(java.util.Locale.US, "%.5f, %.5f",
                    req.get("lat").getAsDouble(), req.get("lon").getAsDouble()));
            JsonObject o = code(OK);
            o.add("result", result);
            return o;
        });
        route("scooter/sendPassword", req -> {
            String email = str(req, "email");
            if (email == null || !email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) return code(BAD_REQUEST);
            mails.add(copy(req, "appUserId", "email", "salePaw", "lang"));
            return code(OK);
        });
        // the firmware catalogue (UniversalOtaUtils): the newest package for the device's cid, vid, pid and version head
        route("ota/upgrade", req -> {
            List<JsonObject> found = where(firmware, f -> num(f, "cid") == num(req, "cid") && num(f, "vid") == num(req, "vid")
                    && num(f, "pid") == num(req, "pid") && str(f, "versionHead").equals(str(req, "bleVersionHead")));
            found.sort((a, b) -> Float.compare(Float.parseFloat(str(b, "version")), Float.parseFloat(str(a, "version"))));
            JsonObject data = new JsonObject();
            data.add("blePackages", array(found.subList(0, Math.min(1, found.size()))));
            return ok(data);
        });
        route("mail/outbox", req -> ok(array(where(mails, m -> num(m, "appUserId") == num(req, "appUserId")))));

        // weather, kept per city
        route("weather/set", req -> {
            weather.put(String.valueOf(str(req, "city")).toLowerCase(), copy(req, "tmp", "cond_code", "cond_txt"));
            return code(OK);
        });
        route("weather/now", req -> {
            JsonObject w = weather.get(String.valueOf(str(req, "city")).toLowerCase());
            if (w == null) return code(NOT_FOUND);
            JsonObject data = new JsonObject();
            data.add("city", req.get("city"));
            data.addProperty("weatherData", w.toString());
            return ok(data);
        });

        // the food catalogue of the nutrition scale (signed requests)
        route("foodsLanguages/getFoodsLanguagesPage", req -> {
            String lang = str(req, "languageSort"), word = String.valueOf(str(req, "searchKeyWord")).toLowerCase();
            List<JsonObject> found = where(foods, f -> str(f, "languageSort").equals(lang) && str(f, "name").toLowerCase().contains(word));
            if (found.isEmpty()) return food("9999", null);
            int size = (int) Math.max(1, num(req, "pageSize")), from = (int) Math.max(0, (num(req, "start") - 1) * size);
            List<JsonObject> list = found.subList(Math.min(from, found.size()), Math.min(from + size, found.size()))
                    .stream().map(f -> copy(f, "id", "name", "energy")).collect(Collectors.toList());
            return food("1", page(list, found.size()));
        });
        route("foodsLanguages/getFoodsLanguagesById", req -> foods.stream().filter(f -> num(f, "id") == num(req, "id")).findFirst()
                .map(f -> food("1", f)).orElse(food("9999", null)));
    }

    private static JsonObject food(String status, JsonElement data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        if (data != null) o.add("data", data);
        return o;
    }

    /** the food API's check: known app key, fresh nonce, and sign = MD5 of the sorted "k=v&" pairs + "key=secret" */
    private boolean signed(HttpExchange ex, String body) {
        if (!FOOD_APP_KEY.equals(ex.getRequestHeaders().getFirst("appKey"))) return false;
        @SuppressWarnings("unchecked")
        Map<String, Object> map = gson.fromJson(body, Map.class);
        List<String> pairs = new ArrayList<>();
        map.forEach((k, v) -> {
            if (v != null) pairs.add(k + "=" + v);
        });
        Collections.sort(pairs);
        StringBuilder sb = new StringBuilder();
        pairs.forEach(p -> sb.append(p).append("&"));
        sb.append("key=").append(FOOD_SECRET);
        String nonce = String.valueOf(map.get("nonceStr"));
        return md5(sb.toString()).equalsIgnoreCase(ex.getRequestHeaders().getFirst("sign")) && map.get("nonceStr") != null && nonces.add(nonce);
    }

    private static String md5(String s) {
        try {
            StringBuilder sb = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))) sb.append(String.format("%02x", b));
            return sb.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** a firmware package (ASCII file) in the catalogue, its file served under /oss/ */
    public synchronized void addFirmware(int cid, int vid, int pid, String head, String version, byte[] file) {
        String key = OSS_BUCKET + "/firmware/" + head + version + ".ufw";
        objects.put(key, file);
        JsonObject f = new JsonObject();
        f.addProperty("cid", cid);
        f.addProperty("vid", vid);
        f.addProperty("pid", pid);
        f.addProperty("versionHead", head);
        f.addProperty("version", version);
        f.addProperty("downloadUrl", url() + "oss/" + key);
        f.addProperty("md5Sign", md5(new String(file, StandardCharsets.US_ASCII)));
        firmware.add(f);
    }

    private void seedFoods() {
        String[][] rows = {
                {"en", "Apple", "52", "0.3", "0.2", "13.8", "2.4"}, {"en", "Apple juice", "46", "0.1", "0.1", "11.3", "0.2"},
                {"en", "Banana", "89", "1.1", "0.3", "22.8", "2.6"}, {"en", "Rice, cooked", "130", "2.7", "0.3", "28.2", "0.4"},
                {"en", "Egg", "143", "12.6", "9.5", "0.7", "0"}, {"zh_Hans", "苹果", "52", "0.3", "0.2", "13.8", "2.4"},
                {"zh_Hans", "米饭", "130", "2.7", "0.3", "28.2", "0.4"}, {"zh_Hant", "蘋果", "52", "0.3", "0.2", "13.8", "2.4"}};
        for (String[] r : rows) {
            JsonObject f = new JsonObject();
            f.addProperty("id", id());
            f.addProperty("languageSort", r[0]);
            f.addProperty("language", r[0].equals("en") ? "2" : r[0].equals("zh_Hans") ? "0" : "1");
            f.addProperty("name", r[1]);
            f.addProperty("energy", r[2]);
            f.addProperty("protein", r[3]);
            f.addProperty("fat", r[4]);
            f.addProperty("carbohydrate", r[5]);
            f.addProperty("fiber", r[6]);
            f.addProperty("category", "catalogue");
            foods.add(f);
        }
    }
}
