/*
 * Stand-in for the app's backend server (not available): a small HTTP server on the JDK's com.sun.net.httpserver that
 * answers every request the app makes (accounts with SMS codes, session cookie, profile, waybills on offer and taking
 * them, the driver's transport orders by state and pay status, signing, bills, messages, about/welcome/version, location
 * reports, file upload and download, reverse geocoding). State is kept in memory, seeded from stubs/server/seed.json.
 * The SMS gateway is plain: codes are printed to stdout. Payment is a billing service: api/pay always answers unpaid.
 */
package com.lornera.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import javax.imageio.ImageIO;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StubServer implements HttpHandler {
    public static final int DEFAULT_PORT = 18080;
    private static final Map<Integer, StubServer> RUNNING = new HashMap<>();
    /** States in which a transport order is a bill (the detail screen offers payment): the pay-status lists and noPay count. */
    private static final List<String> BILL_STATES = List.of("underway", "signing", "completed");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final int port;
    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final Random random = new Random();

    private final Map<Integer, JsonObject> vehicleTypes = new HashMap<>();
    private final Map<String, JsonObject> drivers = new LinkedHashMap<>();     // phone -> profile (DriverEntity shape)
    private final Map<String, String> passwords = new HashMap<>();            // phone -> password
    private final Map<String, String> sessions = new HashMap<>();             // JSESSIONID -> phone
    private final Map<String, String> codes = new HashMap<>();                // phone -> last SMS code
    private final Map<String, JsonObject> waybills = new LinkedHashMap<>();   // id -> WaybillEntity JSON
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();     // id -> transport order
    private final List<JsonObject> adverts = new ArrayList<>();
    private final List<JsonObject> places = new ArrayList<>();
    private final List<JsonObject> locations = new ArrayList<>();
    private final List<String> feedback = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();
    private JsonObject about, welcome, version;
    private int fileSeq;

    /** A reply: status, content type and body; cookie is set on login only. */
    private record Reply(int code, String type, byte[] body, String cookie) {
    }

    public StubServer(int port) {
        this.port = port;
        reset();
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        server.createContext("/", this);
        server.setExecutor(pool);
        server.start();
    }

    /** Starts the server on the port, or returns the one already running there in this JVM. */
    public static synchronized StubServer start(int port) {
        return RUNNING.computeIfAbsent(port, StubServer::new);
    }

    public static void main(String[] args) throws InterruptedException {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stub server listening on http://127.0.0.1:" + s.port + "/");
        Thread.currentThread().join();
    }

    public void stop() {
        synchronized (StubServer.class) {
            RUNNING.remove(port);
        }
        server.stop(0);
        pool.shutdownNow();
    }

    // ---- state for tests (live objects; read them between requests) ----

    public int port() { return port; }
    public synchronized String lastCode(String phone) { return codes.get(phone); }
    public synchronized JsonObject driver(String phone) { return drivers.get(phone); }
    public synchronized String password(String phone) { return passwords.get(phone); }
    public Map<String, JsonObject> waybills() { return waybills; }
    public Map<String, JsonObject> orders() { return orders; }
    public List<JsonObject> locations() { return locations; }
    public List<String> feedback() { return feedback; }
    public List<JsonObject> adverts() { return adverts; }
    public Map<String, byte[]> files() { return files; }
    public JsonObject version() { return version; }

    public synchronized void setVersion(int versionCode, String versionName, boolean needUpdate) {
        version.addProperty("versionCode", versionCode);
        version.addProperty("versionName", versionName);
        version.addProperty("needUpdate", needUpdate);
    }

    /** Drops all state (sessions, codes, uploads, taken waybills...) and loads the seed again. */
    public synchronized void reset() {
        for (Map<?, ?> m : List.of(vehicleTypes, drivers, passwords, sessions, codes, waybills, orders, files)) m.clear();
        for (List<?> l : List.of(adverts, places, locations, feedback)) l.clear();
        JsonObject seed = loadSeed();
        for (JsonElement e : seed.getAsJsonArray("vehicleTypes")) vehicleTypes.put(e.getAsJsonObject().get("id").getAsInt(), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("drivers")) {
            JsonObject p = e.getAsJsonObject().getAsJsonObject("profile");
            JsonObject v = p.getAsJsonObject("vehicle");
            if (v != null) v.add("vehicleType", vehicleTypes.get(v.get("vehicleTypeId").getAsInt()));
            drivers.put(p.get("phone").getAsString(), p);
            passwords.put(p.get("phone").getAsString(), e.getAsJsonObject().get("password").getAsString());
            if (!str(p, "avatar").isEmpty()) files.put(str(p, "avatar"), png(str(p, "avatar"), 96, 96));
        }
        for (JsonElement e : seed.getAsJsonArray("waybills")) {
            JsonObject w = e.getAsJsonObject();
            w.add("vehicleType", vehicleTypes.get(w.get("vehicleTypeId").getAsInt()));
            waybills.put(str(w, "id"), w);
            if (!str(w, "audioRecordFileName").isEmpty()) files.put(str(w, "audioRecordFileName"), wav(w.get("audioRecordFileLength").getAsDouble()));
        }
        for (JsonElement e : seed.getAsJsonArray("orders")) orders.put(str(e.getAsJsonObject(), "id"), e.getAsJsonObject());
        for (JsonElement e : seed.getAsJsonArray("adverts")) {
            adverts.add(e.getAsJsonObject());
            files.put(str(e.getAsJsonObject(), "picture"), png(str(e.getAsJsonObject(), "picture"), 320, 160));
        }
        adverts.sort(Comparator.comparingLong((JsonObject a) -> a.get("time").getAsLong()).reversed());
        for (JsonElement e : seed.getAsJsonArray("places")) places.add(e.getAsJsonObject());
        about = seed.getAsJsonObject("about");
        welcome = seed.getAsJsonObject("welcome");
        version = seed.getAsJsonObject("version");
        files.put(str(about, "picture"), png(str(about, "picture"), 320, 180));
        files.put(str(welcome, "picture"), png(str(welcome, "picture"), 360, 640));
        files.put(str(version, "fileName"), ("stand-in update package " + str(version, "versionName")).getBytes(StandardCharsets.UTF_8));
    }

    /** stubs/server/seed.json under the working directory, or under a parent of the class location (target/test-classes). */
    private static JsonObject loadSeed() {
        try {
            Path f = Paths.get("stubs/server/seed.json");
            if (!Files.exists(f)) {
                Path dir = Paths.get(StubServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()).toAbsolutePath();
                for (; dir != null && !Files.exists(dir.resolve("stubs/server/seed.json")); dir = dir.getParent()) ;
                if (dir == null) throw new IllegalStateException("stubs/server/seed.json not found");
                f = dir.resolve("stubs/server/seed.json");
            }
            return JsonParser.parseString(Files.readString(f, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- HTTP ----

    @Override
    public synchronized void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            String path = ex.getRequestURI().getPath().replaceAll("^/+|/+$", "");
            byte[] body = ex.getRequestBody().readAllBytes();
            Map<String, String> p = new HashMap<>();
            form(ex.getRequestURI().getRawQuery(), p);
            if (!path.startsWith("file")) form(new String(body, StandardCharsets.UTF_8), p);
            r = route(ex.getRequestMethod().equals("POST"), path, p, body, drivers.get(sessions.get(session(ex))));
        } catch (RuntimeException e) {
            e.printStackTrace();
            r = text(500, "服务器错误");
        }
        ex.getResponseHeaders().set("Content-Type", r.type);
        if (r.cookie != null) ex.getResponseHeaders().set("Set-Cookie", r.cookie);
        ex.sendResponseHeaders(r.code, r.body.length == 0 ? -1 : r.body.length);
        ex.getResponseBody().write(r.body);
        ex.close();
    }

    private Reply route(boolean post, String path, Map<String, String> p, byte[] body, JsonObject me) {
        switch (path) {
            case "api/auth/sign-up/captcha":
            case "api/auth/password/reset/captcha": return sendCode(p.get("phone"));
            case "api/auth/sign-up": return signUp(p);
            case "api/auth": return login(p);
            case "api/auth/password/reset": return resetPassword(p);
            case "api/auth/system/welcome": return json(welcome);
            case "api/system/about": return json(about);
            case "api/version": return json(version);
            case "api/location": return location(p, me);
            case "api/pay": return text(402, "未支付");
            case "api/feedback": return feedback(p);
            case "geocoder": return geocode(p.get("location"));
            case "file": return post ? upload(p.get("name"), body) : text(404, "文件不存在");
            case "api/advert": return json(page(adverts, p));
            case "api/order/home": {
                List<JsonObject> offered = new ArrayList<>();
                for (JsonObject w : waybills.values()) if (orderOf(str(w, "id")) == null && str(w, "closeReason").isEmpty()) offered.add(w);
                offered.sort(Comparator.comparingLong((JsonObject w) -> w.get("publishTime").getAsLong()).reversed());
                JsonArray ids = new JsonArray();
                for (JsonObject w : page(offered, p)) ids.add(w.get("id"));
                return json(ids);
            }
        }
        if (path.startsWith("file/")) {
            byte[] b = files.get(path.substring(5));
            return b == null ? text(404, "文件不存在") : new Reply(200, contentType(path), b, null);
        }
        if (path.startsWith("api/advert/")) {
            for (JsonObject a : adverts) if (str(a, "id").equals(path.substring(11))) return json(a);
            return text(404, "消息不存在");
        }
        if (path.startsWith("api/waybill/")) {
            JsonObject w = waybills.get(path.substring(12));
            return w == null ? text(404, "运单不存在") : json(detail(w, orderOf(str(w, "id")), me));
        }
        if (path.startsWith("api/order/") && !post) return orderDetail(path.substring(10), me);
        // everything below acts for the logged-in driver
        if (!path.startsWith("api/")) return text(404, "Not Found");
        if (me == null) return text(401, "未登录");
        switch (path) {
            case "api/profile": return post ? updateProfile(p, me) : json(me);
            case "api/profile/password": return changePassword(p, me);
            case "api/order": return post ? take(p.get("waybillId"), me) : json(rows(page(myOrders(me, p), p)));
            case "api/report/noPay": return text(200, String.valueOf(myOrders(me, Map.of("payStatus", "no_pay")).size()));
            case "api/report": return report(me);
        }
        if (path.startsWith("api/order/")) return sign(path.substring(10), p.get("signReceivedPicture"), me);
        return text(404, "Not Found");
    }

    // ---- accounts ----

    private Reply sendCode(String phone) {
        if (phone == null || phone.isEmpty()) return text(400, "手机号不能为空");
        String code = String.format("%06d", random.nextInt(1000000));
        codes.put(phone, code);
        System.out.println("SMS code for " + phone + ": " + code);
        return text(200, "验证码已发送");
    }

    private Reply signUp(Map<String, String> p) {
        String phone = p.getOrDefault("accountName", "");
        if (phone.isEmpty() || p.getOrDefault("password", "").isEmpty()) return text(400, "手机号和密码不能为空");
        if (drivers.containsKey(phone)) return text(400, "该手机号已注册");
        if (!p.getOrDefault("captcha", "").equals(codes.get(phone))) return text(400, "验证码错误");
        JsonObject d = new JsonObject();
        int id = 1;
        for (JsonObject o : drivers.values()) id = Math.max(id, o.get("id").getAsInt() + 1);
        d.addProperty("id", id);
        d.addProperty("realName", "");
        d.addProperty("avatar", "");
        d.addProperty("phone", phone);
        d.addProperty("accountName", phone);
        d.addProperty("type", "driver");
        d.addProperty("workState", "resting");
        drivers.put(phone, d);
        passwords.put(phone, p.get("password"));
        return text(200, "注册成功");
    }

    private Reply login(Map<String, String> p) {
        String phone = p.getOrDefault("username", "");
        if (!drivers.containsKey(phone) || !passwords.get(phone).equals(p.get("password"))) return text(400, "手机号或密码错误");
        String token = UUID.randomUUID().toString().replace("-", "");
        sessions.put(token, phone);
        return new Reply(200, "text/plain; charset=utf-8", "登录成功".getBytes(StandardCharsets.UTF_8), "JSESSIONID=" + token + "; Path=/");
    }

    private Reply resetPassword(Map<String, String> p) {
        String phone = p.getOrDefault("accountName", "");
        if (!drivers.containsKey(phone)) return text(400, "该手机号未注册");
        if (!p.getOrDefault("captcha", "").equals(codes.get(phone))) return text(400, "验证码错误");
        if (p.getOrDefault("password", "").isEmpty()) return text(400, "密码不能为空");
        passwords.put(phone, p.get("password"));
        return text(200, "密码重置成功");
    }

    private Reply changePassword(Map<String, String> p, JsonObject me) {
        String phone = str(me, "phone");
        if (!passwords.get(phone).equals(p.get("oldPassword"))) return text(400, "原密码错误");
        if (p.getOrDefault("newPassword", "").isEmpty()) return text(400, "新密码不能为空");
        passwords.put(phone, p.get("newPassword"));
        return text(200, "修改成功");
    }

    private Reply updateProfile(Map<String, String> p, JsonObject me) {
        if (p.containsKey("avatar")) me.addProperty("avatar", p.get("avatar"));
        if (p.containsKey("workState")) me.addProperty("workState", p.get("workState"));
        return text(200, "修改成功");
    }

    private Reply location(Map<String, String> p, JsonObject me) {
        JsonObject l = new JsonObject();
        try {
            if (me != null) l.add("driverId", me.get("id"));
            l.addProperty("lat", Double.parseDouble(p.get("lat")));
            l.addProperty("lng", Double.parseDouble(p.get("lng")));
        } catch (RuntimeException e) {
            return text(400, "参数错误");
        }
        l.addProperty("createTime", System.currentTimeMillis());
        locations.add(l);
        if (me != null) me.add("location", l);
        return text(200, "上传成功");
    }

    private Reply feedback(Map<String, String> p) {
        String content = p.getOrDefault("content", "").trim();
        if (content.isEmpty()) return text(400, "反馈内容不能为空");
        feedback.add(content);
        return text(200, "提交成功");
    }

    // ---- waybills and transport orders ----

    /** The transport order of a waybill, or null while it is on offer. */
    private JsonObject orderOf(String waybillId) {
        for (JsonObject o : orders.values()) if (str(o, "waybillId").equals(waybillId)) return o;
        return null;
    }

    /** api/order/{id}: id is a transport-order id or a waybill id. */
    private Reply orderDetail(String id, JsonObject me) {
        JsonObject o = orders.get(id);
        JsonObject w = waybills.get(o != null ? str(o, "waybillId") : id);
        if (w == null) return text(404, "运单不存在");
        return json(detail(w, o != null ? o : orderOf(id), me));
    }

    /** OrderDetailParserBean shape; the transport order, driver and pay status only for the driver who took it. */
    private JsonObject detail(JsonObject w, JsonObject o, JsonObject me) {
        boolean mine = o != null && me != null && o.get("driverId").getAsInt() == me.get("id").getAsInt();
        JsonObject d = new JsonObject();
        d.add("waybill", w);
        d.addProperty("logisticsState", o == null ? "inviting" : str(o, "logisticsState"));
        if (mine) {
            d.add("transportOrder", o);
            d.add("driver", me);
        }
        d.addProperty("nowDistance", mine ? o.get("nowDistance").getAsDouble() : 0);
        d.addProperty("payStatus", mine ? str(o, "payStatus") : "no_pay");
        return d;
    }

    private Reply take(String waybillId, JsonObject me) {
        JsonObject w = waybillId == null ? null : waybills.get(waybillId);
        if (w == null) return text(400, "运单不存在");
        if (orderOf(waybillId) != null || !str(w, "closeReason").isEmpty()) return text(400, "该运单已被抢");
        long id = 20001;
        for (JsonObject o : orders.values()) id = Math.max(id, o.get("id").getAsLong() + 1);
        JsonObject o = new JsonObject();
        o.addProperty("id", id);
        o.add("waybillId", w.get("id"));
        o.add("driverId", me.get("id"));
        o.add("price", w.get("discountPrice"));
        o.addProperty("createTime", System.currentTimeMillis());
        o.addProperty("logisticsState", "todepart");
        o.addProperty("payStatus", "no_pay");
        o.addProperty("nowDistance", 0);
        orders.put(String.valueOf(id), o);
        return text(200, "抢单成功");
    }

    private Reply sign(String id, String pictures, JsonObject me) {
        JsonObject o = orders.containsKey(id) ? orders.get(id) : orderOf(id);
        if (o == null || o.get("driverId").getAsInt() != me.get("id").getAsInt()) return text(400, "运单不存在");
        if (!"underway".equals(str(o, "logisticsState"))) return text(400, "当前运单状态不能签收");
        if (pictures == null || pictures.isEmpty()) return text(400, "请上传签收图片");
        JsonArray pics = new JsonArray();
        for (String s : pictures.split(",")) if (!s.isEmpty()) pics.add(s);
        o.add("signReceivedPicture", pics);
        o.addProperty("logisticsState", "signing");
        o.addProperty("driverSignReceivedTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        return text(200, "签收成功");
    }

    /** The driver's orders, newest first, filtered by logisticsState or payStatus (pay status: bills only, see BILL_STATES). */
    private List<JsonObject> myOrders(JsonObject me, Map<String, String> p) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            if (o.get("driverId").getAsInt() != me.get("id").getAsInt()) continue;
            if (p.containsKey("logisticsState") && !p.get("logisticsState").equals(str(o, "logisticsState"))) continue;
            if (p.containsKey("payStatus") && (!p.get("payStatus").equals(str(o, "payStatus")) || !BILL_STATES.contains(str(o, "logisticsState")))) continue;
            list.add(o);
        }
        list.sort(Comparator.comparingLong((JsonObject o) -> o.get("createTime").getAsLong()).reversed());
        return list;
    }

    /** OrderParserBean rows: the transport order's id and price with its waybill's places, time, distance and vehicle type. */
    private JsonArray rows(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        for (JsonObject o : list) {
            JsonObject w = waybills.get(str(o, "waybillId")), r = new JsonObject();
            r.add("id", o.get("id"));
            r.add("price", o.get("price"));
            r.add("driverId", o.get("driverId"));
            for (String k : List.of("fromAreaCode", "fromDetail", "toAreaCode", "toDetail", "publishTime", "distance", "discountPrice", "chargingMode")) r.add(k, w.get(k));
            r.add("vehicleTypeName", w.getAsJsonObject("vehicleType").get("name"));
            a.add(r);
        }
        return a;
    }

    /** Totals over the driver's completed orders: price of the orders, their count, the waybills' distance. */
    private Reply report(JsonObject me) {
        double price = 0, km = 0;
        List<JsonObject> done = myOrders(me, Map.of("logisticsState", "completed"));
        for (JsonObject o : done) {
            price += o.get("price").getAsDouble();
            km += waybills.get(str(o, "waybillId")).get("distance").getAsDouble();
        }
        JsonObject r = new JsonObject();
        r.addProperty("price", Math.round(price * 100) / 100.0);
        r.addProperty("dealCount", done.size());
        r.addProperty("dealDistance", Math.round(km * 100) / 100.0);
        return json(r);
    }

    // ---- files and geocoder ----

    private Reply upload(String name, byte[] body) {
        String stored = "f" + (++fileSeq) + "_" + (name == null ? "file" : name.replaceAll("[^A-Za-z0-9._-]", "_"));
        files.put(stored, body);
        return text(200, stored);
    }

    private static String contentType(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".wav")) return "audio/wav";
        if (n.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    /** The nearest seeded place, in the reverse-geocoding JSON shape LocationUtil reads. */
    private Reply geocode(String location) {
        double lat, lng;
        try {
            String[] ll = location.split(",");
            lat = Double.parseDouble(ll[0].trim());
            lng = Double.parseDouble(ll[1].trim());
        } catch (RuntimeException e) {
            return text(400, "location参数错误");
        }
        JsonObject best = null;
        double bestKm = Double.MAX_VALUE;
        for (JsonObject pl : places) {
            double km = km(lat, lng, pl.get("lat").getAsDouble(), pl.get("lng").getAsDouble());
            if (km < bestKm) {
                bestKm = km;
                best = pl;
            }
        }
        JsonObject loc = new JsonObject(), comp = new JsonObject(), result = new JsonObject(), r = new JsonObject();
        loc.addProperty("lng", lng);
        loc.addProperty("lat", lat);
        for (String k : List.of("city", "district", "province", "street")) comp.add(k, best.get(k));
        comp.addProperty("street_number", "");
        result.add("location", loc);
        result.add("formatted_address", best.get("formatted_address"));
        result.add("business", best.get("business"));
        result.add("addressComponent", comp);
        result.add("cityCode", best.get("cityCode"));
        r.addProperty("status", "OK");
        r.add("result", result);
        return json(r);
    }

    private static double km(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.pow(Math.sin(Math.toRadians(lat2 - lat1) / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(Math.toRadians(lng2 - lng1) / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(a));
    }

    /** A small gradient picture, its colour taken from the name. */
    private static byte[] png(String name, int w, int h) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        int c = name.hashCode();
        for (int y = 0; y < h; y++)
            for (int x = 0; x < w; x++)
                img.setRGB(x, y, ((c & 0xff) * (w - x) / w) << 16 | ((c >> 8 & 0xff) * (h - y) / h) << 8 | 0x80);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** A 440 Hz tone of the given length (0.3 s if none): 8 kHz, 8-bit mono PCM WAV. */
    private static byte[] wav(double seconds) {
        int n = (int) (8000 * (seconds > 0 ? seconds : 0.3));
        ByteBuffer b = ByteBuffer.allocate(44 + n).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + n).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII));
        b.putInt(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8);
        b.put("data".getBytes(StandardCharsets.US_ASCII)).putInt(n);
        for (int i = 0; i < n; i++) b.put((byte) (128 + 60 * Math.sin(2 * Math.PI * 440 * i / 8000)));
        return b.array();
    }

    // ---- helpers ----

    private static String session(HttpExchange ex) {
        for (String cookie : ex.getRequestHeaders().getOrDefault("Cookie", List.of()))
            for (String part : cookie.split(";"))
                if (part.trim().startsWith("JSESSIONID=")) return part.trim().substring(11);
        return null;
    }

    private static void form(String s, Map<String, String> into) {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) into.put(URLDecoder.decode(pair.substring(0, i), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(i + 1), StandardCharsets.UTF_8));
        }
    }

    private static List<JsonObject> page(List<JsonObject> list, Map<String, String> p) {
        int page = Integer.parseInt(p.getOrDefault("page", "1")), size = Integer.parseInt(p.getOrDefault("size", "20"));
        long from = (long) Math.max(page - 1, 0) * size;
        return from >= list.size() ? List.of() : list.subList((int) from, (int) Math.min(list.size(), from + size));
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static Reply text(int code, String msg) {
        return new Reply(code, "text/plain; charset=utf-8", msg.getBytes(StandardCharsets.UTF_8), null);
    }

    private static Reply json(Object o) {
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(o).getBytes(StandardCharsets.UTF_8), null);
    }
}
