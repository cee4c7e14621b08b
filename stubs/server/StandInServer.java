/*
 * Stand-in for the game store's API server and the cloud-game backend, which can't be had here.
 * A small HTTP server (com.sun.net.httpserver) on 127.0.0.1 that answers every endpoint of
 * io.melrevan.virtualapp.ServiceInterface in the store envelope {"status","message","data"}, and
 * the cloud-game calls of com.bz.bzcloudlibrary.CloudGameApi as {"code","msg","data"}. Answers are
 * computed from stubs/server/data.json and from the request; reservations, "my games", users,
 * orders and the cloud queue are kept in memory. Payment always stays unpaid unless a test calls
 * setOrderPaid. Sign-in is a plain stand-in: the code for a mobile is its last four digits.
 *
 * Cloud backend (relative to the same base URL, POST or GET, params form-encoded or a JSON body):
 *   cloudgame/request   {game_key, queue_grade, able_queue, ...} -> 200 data GamePlayBean {scId,...}
 *                        or 201 data {play_queue_id, queue_pos}; unknown game_key -> 404
 *   cloudgame/queue     {play_queue_id, game_key, queue_grade} -> 201 with a position one lower on
 *                        each query, then 200, which grants the device's next request of that game
 *                        at once; an unknown queue id -> HTTP 400
 *   cloudgame/cancel    {game_key, play_queue_id} -> 200, the entry of that id removed
 *   cloudgame/stop      {sc_id, play_time} -> 200; the seconds played count against the player's
 *                        cloud time (a grant to a known client_sid carries expire_time = now + the
 *                        player's remaining seconds, and play_time is capped at those seconds)
 * Images: img/RRGGBB.png is a solid square of that colour. Files: game/download?pkg=NAME is a small
 * APK-like zip made at start for each package of the data file (none for a game with file_gone 1),
 * its signer certificate in META-INF/CERT.RSA. Pages: h5/play?game_id=N is an H5
 * game's page, page/age?game_id=N its age rating with the note of age_tips.
 */
package server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.Deflater;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class StandInServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private static HttpServer server;
    private static String base;
    private static JsonObject data;
    private static final Map<String, byte[]> files = new HashMap<>();
    private static final Map<String, Set<Integer>> reservations = new HashMap<>();
    private static final Map<String, Set<Integer>> notified = new HashMap<>();
    private static final Map<String, String> reservationPhones = new HashMap<>();
    private static final Map<Integer, String[]> myGames = new LinkedHashMap<>();
    private static final Map<String, JsonObject> users = new HashMap<>();
    private static final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private static final Map<Integer, Object[]> queue = new LinkedHashMap<>();
    /** "game_key|device_id" of the queue entries that reached the front and wait for their request. */
    private static final Set<String> granted = new HashSet<>();
    /** Cloud seconds a user has played: counted when a granted game stops, or set by a test. */
    private static final Map<String, Long> cloudSecondsUsed = new HashMap<>();
    private static final Map<String, Integer> reports = new HashMap<>();
    /** Requests per path and page ("home/moreGames?page=2"), for tests to count. */
    private static final Map<String, Integer> requests = new HashMap<>();
    private static int nextId = 1000;

    /** Starts the server once on a free port of 127.0.0.1; returns the base URL, ending in "/". */
    public static synchronized String start() {
        return start(0);
    }

    private static synchronized String start(int port) {
        if (server != null) return base;
        try {
            data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")),
                    StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement g : data.getAsJsonArray("games")) {
                if (num(g, "file_gone") == 0) files.put(str(g, "apk_name"), apk(str(g, "apk_name"), num(g, "versionCode")));
            }
            for (String k : new String[]{"ad_plugin", "arch_plugin"}) {
                JsonObject p = data.getAsJsonObject(k);
                String pkg = p.has("pkg_name") ? str(p, "pkg_name") : str(p, "pkgName");
                files.put(pkg, apk(pkg, num(p, "versionCode")));
            }
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stand-in-server");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", StandInServer::handle);
            server.start();
            base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
            return base;
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server did not start", e);
        }
    }

    /** Only a test may mark an order paid; the cloud time it bought is then credited to its user. */
    public static synchronized void setOrderPaid(String orderId) {
        JsonObject order = orders.get(orderId);
        if (order != null) order.addProperty("payStatus", 3);
    }

    /** Only a test may say how much cloud time a user has used up. */
    public static synchronized void setCloudSecondsUsed(String uid, long seconds) {
        cloudSecondsUsed.put(uid, seconds);
    }

    /** How often a path was asked for with this page param (null: without one) since the start. */
    public static synchronized int requests(String path, String page) {
        return requests.getOrDefault(path + "?page=" + page, 0);
    }

    /** The mobile that a user's SMS notice for a game was taken with (null: none). */
    public static synchronized String reservationPhone(String uid, String gameId) {
        return reservationPhones.get(uid + ":" + gameId);
    }

    public static void main(String[] args) {
        System.out.println("Stand-in server at " + start(args.length > 0 ? Integer.parseInt(args[0]) : 0));
    }

    private static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
            Map<String, String> p = params(ex);
            synchronized (StandInServer.class) {
                requests.merge(path + "?page=" + p.get("page"), 1, Integer::sum);
            }
            byte[] body;
            String type = "application/json; charset=utf-8";
            if (path.startsWith("img/")) {
                body = png(path.substring(4).replace(".png", ""));
                type = "image/png";
            } else if (path.equals("detail/pic")) {
                body = pictures.get(p.getOrDefault("id", ""));
                if (body == null) {
                    send(ex, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                type = "image/png";
            } else if (path.equals("h5/play") || path.equals("page/age")) {
                body = page(path, p).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else if (path.equals("game/download")) {
                body = files.get(p.getOrDefault("pkg", ""));
                if (body == null) {
                    send(ex, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                sendGameFile(ex, body);
                return;
            } else if (path.startsWith("cloudgame/")) {
                Object r = cloud(path.substring(10), p);
                if (r instanceof Integer) {
                    send(ex, (Integer) r, "text/plain", ("status:" + r).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                body = GSON.toJson(r).getBytes(StandardCharsets.UTF_8);
            } else {
                body = GSON.toJson(store(path, p)).getBytes(StandardCharsets.UTF_8);
            }
            send(ex, 200, type, body);
        } catch (RuntimeException e) {
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }

    /** Query-string params, then a form-encoded or JSON body; the body wins on a clash. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        form(ex.getRequestURI().getRawQuery(), p);
        byte[] raw = readAll(ex);
        String b = new String(raw, StandardCharsets.UTF_8).trim();
        if (b.startsWith("{")) {
            for (Map.Entry<String, JsonElement> e : JsonParser.parseString(b).getAsJsonObject().entrySet()) {
                p.put(e.getKey(), e.getValue().isJsonPrimitive() ? e.getValue().getAsString() : e.getValue().toString());
            }
        } else {
            form(b, p);
        }
        return p;
    }

    private static byte[] readAll(HttpExchange ex) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        for (int n; (n = ex.getRequestBody().read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void form(String s, Map<String, String> p) {
        if (s == null || s.isEmpty()) return;
        for (String kv : s.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
        }
    }

    private static String dec(String s) {
        return URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    // ---------------------------------------------------------------- store API

    private static synchronized JsonObject store(String path, Map<String, String> p) {
        String uid = p.getOrDefault("uid", "");
        JsonObject detailAnswer = detailPart(path, p, uid);
        if (detailAnswer != null) return detailAnswer;
        JsonObject screensAnswer = screensPart(path, p);
        if (screensAnswer != null) return screensAnswer;
        switch (path) {
            case "home/tabs": return ok(data.get("tabs"));
            case "home/modules": return homeModules(p);
            case "home/library": return homeLibrary(p);
            case "home/moreGames": {
                JsonObject m = find(data.getAsJsonArray("modules"), "id", p.get("module_id"));
                if (m == null || !m.has("games")) return noData();
                return pageOf(cards(m.getAsJsonArray("games"), num(m, "id")), p, true);
            }
            case "home/banner": {
                JsonArray out = new JsonArray();
                for (JsonElement b : data.getAsJsonArray("banners")) {
                    if (!p.containsKey("position") || str(b, "position").equals(p.get("position"))) {
                        JsonObject o = b.getAsJsonObject().deepCopy();
                        o.addProperty("pic", img(str(b, "color")));
                        o.addProperty("color", "#" + str(b, "color"));
                        out.add(o);
                    }
                }
                return out.size() == 0 ? noData() : ok(out);
            }
            case "game/detail": {
                JsonObject g = game(p.get("game_id"));
                return g == null ? fail("游戏不存在") : ok(detail(g));
            }
            case "game/dynamicInfo": {
                JsonObject g = game(p.get("game_id"));
                if (g == null) return fail("游戏不存在");
                JsonObject o = new JsonObject();
                o.addProperty("is_shoucang", 0);
                o.addProperty("is_bindmobile", user(uid) != null ? 1 : 0);
                o.addProperty("comment_count", 0);
                o.addProperty("versionCode", num(g, "versionCode"));
                o.addProperty("downurl", downUrl(str(g, "apk_name")));
                o.addProperty("apk_md5", md5(files.get(str(g, "apk_name"))));
                o.addProperty("obb_md5", "");
                o.addProperty("sign_info", md5(SIGNER.getBytes(StandardCharsets.UTF_8)));
                o.addProperty("is_show", 1);
                o.add("ad_inspire", data.get("reward_ad"));
                o.addProperty("booking_extend_status", reservedBy(uid + ":extend").contains(num(g, "id")) ? 1 : 0);
                return ok(o);
            }
            case "game/installWay": {
                JsonObject o = new JsonObject();
                o.addProperty("brand", p.getOrDefault("brand", ""));
                o.addProperty("os_type", p.getOrDefault("os_type", "1"));
                o.addProperty("os_version", p.getOrDefault("os_version", ""));
                o.addProperty("install_way", "2".equals(p.get("os_type")) ? 292 : 291);
                return ok(o);
            }
            case "game/noticePv": case "game/combinedDownReport": case "space/reportApp": case "stat/launch": {
                String key = path + ":" + p.getOrDefault("game_id", p.getOrDefault("id", p.getOrDefault("apk_name", "")));
                reports.merge(key, 1, Integer::sum);
                return ok(countOf(reports.get(key)));
            }
            case "game/downReport": case "user/addMyGame": {
                JsonObject g = game(p.get("game_id"));
                if (g == null) return fail("游戏不存在");
                String who = uid.isEmpty() ? p.getOrDefault("did", "") : uid;
                boolean had = false;
                for (String[] r : myGames.values()) had |= r[0].equals(who) && r[1].equals(str(g, "id"));
                if (!had) myGames.put(++nextId, new String[]{who, str(g, "id")});
                String key = path + ":" + str(g, "id");
                reports.merge(key, 1, Integer::sum);
                return ok(countOf(reports.get(key)));
            }
            case "game/commentDetection": {
                JsonObject o = new JsonObject();
                o.addProperty("error", game(p.get("game_id")) == null ? "游戏不存在" : user(uid) == null ? "请先登录" : "");
                return ok(o);
            }
            case "game/archInfo": {
                JsonObject o = data.getAsJsonObject("arch_plugin").deepCopy();
                o.addProperty("archUrl", downUrl(str(o, "pkgName")));
                return ok(o);
            }
            case "reservation/add": case "reservation/phoneNotice": {
                JsonObject g = game(p.get("game_id"));
                if (g == null || !booking(g)) return fail("该游戏暂不支持预约");
                if (path.endsWith("phoneNotice")) {
                    if (!p.getOrDefault("mobile", "").matches("1\\d{10}")) return fail("请输入正确的手机号");
                    reservationPhones.put(uid + ":" + str(g, "id"), p.get("mobile"));
                }
                reservedBy("1".equals(p.get("extend")) ? uid + ":extend" : uid).add(num(g, "id")); // 加速 apart from the plain one
                return ok("");
            }
            case "reservation/list": {
                JsonObject o = new JsonObject();
                JsonArray booking = new JsonArray(), online = new JsonArray();
                JsonObject notify = null;
                for (int id : reservedBy(uid)) {
                    JsonObject g = game(String.valueOf(id));
                    if (g == null) continue;
                    if (booking(g)) {
                        booking.add(id);
                    } else {
                        online.add(id);
                        if (notify == null && notified.computeIfAbsent(uid, k -> new LinkedHashSet<>()).add(id)) {
                            notify = new JsonObject();
                            notify.addProperty("gameId", id);
                            notify.addProperty("name", str(g, "name"));
                            notify.addProperty("icon", img(str(g, "color")));
                        }
                    }
                }
                o.add("bookingGameList", booking);
                o.add("onlineGameList", online);
                o.add("notifyGame", notify == null ? JsonNull.INSTANCE : notify);
                JsonArray list = new JsonArray();
                list.add(o);
                return ok(list);
            }
            case "reservation/cancel": {
                Set<Integer> mine = reservedBy("1".equals(p.get("extend")) ? uid + ":extend" : uid);
                int removed = 0;
                for (String id : p.getOrDefault("game_id", "").split(",")) {
                    if (id.trim().matches("\\d+") && mine.remove(Integer.parseInt(id.trim()))) removed++;
                }
                return removed == 0 ? fail("未预约该游戏") : ok("");
            }
            case "search/hotWords": {
                JsonArray all = data.getAsJsonArray("hot_words"), out = new JsonArray();
                int n = intOf(p.get("word_number"), all.size());
                for (int i = 0; i < all.size() && i < n; i++) out.add(all.get(i));
                JsonObject o = new JsonObject();
                o.add("hotword", out);
                return ok(o);
            }
            case "search/rankList": {
                JsonArray out = new JsonArray();
                for (JsonElement r : data.getAsJsonArray("rank_lists")) {
                    JsonObject o = new JsonObject();
                    o.addProperty("lmTitle", str(r, "lmTitle"));
                    o.addProperty("num", num(r, "num"));
                    JsonObject ro = r.getAsJsonObject();
                    JsonArray content = ro.has("contentList") ? ro.getAsJsonArray("contentList").deepCopy() : new JsonArray();
                    for (JsonElement id : ro.has("games") ? ro.getAsJsonArray("games") : new JsonArray()) {
                        JsonObject g = game(id.getAsString()), c = new JsonObject();
                        c.addProperty("title", str(g, "name"));
                        c.addProperty("jumpType", 1);
                        c.addProperty("jumpAssocId", num(g, "id"));
                        c.addProperty("jumpAssocUrl", "");
                        content.add(c);
                    }
                    o.add("contentList", content);
                    out.add(o);
                }
                return ok(out);
            }
            case "search/games": {
                String key = p.getOrDefault("key_word", "").trim().toLowerCase();
                JsonArray hits = new JsonArray();
                for (JsonElement g : data.getAsJsonArray("games")) {
                    String text = (str(g, "name") + " " + str(g, "class_second_name") + " " + g.getAsJsonObject().get("tags")).toLowerCase();
                    if (!key.isEmpty() && text.contains(key)) hits.add(homeGame(g.getAsJsonObject(), 0));
                }
                return searchPage(hits, p);
            }
            case "search/combined": {
                // 合集 entries: a game's package under the entry's own id, name and crack_game
                String key = p.getOrDefault("key_word", "").trim().toLowerCase();
                JsonArray hits = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("combined")) {
                    if (key.isEmpty() || !str(c, "name").toLowerCase().contains(key)) continue;
                    JsonObject o = homeGame(game(str(c, "game_id")), 0);
                    for (String k : new String[]{"id", "name", "crack_game"}) o.add(k, c.getAsJsonObject().get(k));
                    hits.add(o);
                }
                return searchPage(hits, p);
            }
            case "space/adPlugin": {
                JsonObject o = data.getAsJsonObject("ad_plugin").deepCopy();
                o.addProperty("plugin_url", downUrl(str(o, "pkg_name")));
                return ok(o);
            }
            case "user/myGames": {
                String who = uid.isEmpty() ? p.getOrDefault("did", "") : uid;
                JsonArray out = new JsonArray();
                for (Map.Entry<Integer, String[]> e : myGames.entrySet()) {
                    if (e.getValue()[0].equals(who)) out.add(homeGame(game(e.getValue()[1]), e.getKey()));
                }
                return out.size() == 0 ? noData() : ok(out);
            }
            case "user/delMyGame": {
                int removed = 0;
                for (String id : p.getOrDefault("my_game_id", "").split(",")) {
                    if (id.trim().matches("\\d+") && myGames.remove(Integer.parseInt(id.trim())) != null) removed++;
                }
                return removed == 0 ? fail("游戏不存在") : ok(countOf(removed));
            }
            case "user/gifts": {
                if (uid.isEmpty()) return fail("请先登录");
                // A user's gifts are those of the games in the user's my games.
                Set<String> played = new HashSet<>();
                for (String[] r : myGames.values()) if (r[0].equals(uid)) played.add(r[1]);
                JsonArray out = new JsonArray();
                for (JsonElement g : data.getAsJsonArray("gifts")) {
                    if (played.contains(str(g, "game_id")) && (!p.containsKey("ll_type") || str(g, "ll_type").equals(p.get("ll_type")))) {
                        JsonObject o = g.getAsJsonObject().deepCopy();
                        JsonObject gm = game(str(g, "game_id"));
                        o.addProperty("game_name", str(gm, "name"));
                        o.addProperty("icon", img(str(gm, "color")));
                        o.addProperty("receive", 1);
                        out.add(o);
                    }
                }
                JsonObject o = new JsonObject();
                o.add("list", slice(out, p));
                o.addProperty("total", out.size());
                return ok(o);
            }
            case "user/preventAddiction": {
                // 0 lets the game start: a signed-in, verified user who is an adult by the id card's birth date.
                JsonObject u = user(uid), o = new JsonObject();
                boolean auth = u != null && u.get("is_auth").getAsInt() == 1;
                boolean minor = auth && u.has("birthday") && u.get("birthday").getAsInt() + 180000 > Integer.parseInt(new SimpleDateFormat("yyyyMMdd").format(new Date()));
                o.addProperty("isAuth", !auth ? 1 : minor ? 2 : 0);
                o.addProperty("minorAuthClose", 0);
                o.addProperty("message", u == null ? "请先登录并完成实名认证" : !auth ? "请先完成实名认证" : minor ? "未成年人游戏时间受限" : "");
                o.addProperty("url", "");
                return ok(o);
            }
            case "user/sendCode": {
                String m = p.getOrDefault("mobile", "");
                return m.matches("1\\d{10}") ? ok("验证码已发送") : fail("请输入正确的手机号");
            }
            case "user/login": return login(p);
            case "user/wealth": {
                if (user(uid) == null) return fail("请先登录");
                return ok(wealth(uid));
            }
            case "cloud/timeCardDetail": {
                if (user(uid) == null) return fail("请先登录");
                JsonArray rows = new JsonArray();
                rows.add(timeRow("新用户赠送", data.get("free_cloud_seconds").getAsLong(), str(user(uid), "reg_time")));
                for (JsonObject o : orders.values()) {
                    if (o.get("uid").getAsString().equals(uid) && o.get("payStatus").getAsInt() == 3) {
                        rows.add(timeRow(str(o, "name"), o.get("duration").getAsLong(), str(o, "create_time")));
                    }
                }
                JsonObject o = new JsonObject();
                o.addProperty("durationText", "剩余时长：" + durationText(wealth(uid).get("duration").getAsLong()));
                o.add("list", slice(rows, p));
                return ok(o);
            }
            case "cloud/timeCardRecommend": {
                JsonObject o = new JsonObject();
                JsonArray list = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("time_cards")) {
                    JsonObject pr = c.getAsJsonObject().deepCopy();
                    pr.addProperty("durationText", durationText(num(c, "duration")));
                    list.add(pr);
                }
                o.add("list", list);
                // the user's first paid membership card that is not in effect yet
                o.add("effectiveDuration", JsonNull.INSTANCE);
                for (Object[] c : memberships(uid)) {
                    if ((Long) c[1] > System.currentTimeMillis()) {
                        JsonObject e = new JsonObject();
                        e.addProperty("name", str((JsonObject) c[0], "name"));
                        e.addProperty("nextDayDuration", day((Long) c[1]) + " 生效");
                        e.addProperty("durationText", durationText(num((JsonObject) c[0], "duration")));
                        o.add("effectiveDuration", e);
                        break;
                    }
                }
                return ok(o);
            }
            case "pay/createOrder": {
                if (user(uid) == null) return fail("请先登录");
                JsonObject card = find(data.getAsJsonArray("time_cards"), "id", p.get("product_id"));
                if (card == null) return fail("商品不存在");
                JsonObject o = new JsonObject();
                String id = "SO" + (++nextId);
                o.addProperty("order_id", id);
                o.addProperty("uid", uid);
                o.addProperty("product_id", num(card, "id"));
                o.addProperty("name", str(card, "name"));
                o.addProperty("price", str(card, "price"));
                o.addProperty("duration", num(card, "duration"));
                o.addProperty("create_time", now());
                o.addProperty("payStatus", 1);
                orders.put(id, o);
                return ok(o);
            }
            case "pay/queryResult": {
                JsonObject o = orders.get(p.getOrDefault("order_id", ""));
                return o == null ? fail("订单不存在") : ok(o);
            }
            case "pay/orderList": {
                if (user(uid) == null) return fail("请先登录");
                JsonArray mine = new JsonArray();
                for (JsonObject o : orders.values()) if (str(o, "uid").equals(uid)) mine.add(o);
                return pageOf(mine, p, true);
            }
            case "config/list": {
                JsonArray out = new JsonArray();
                for (JsonElement c : data.getAsJsonArray("configs")) {
                    if (!p.containsKey("id") || str(c, "id").equals(p.get("id"))) out.add(c);
                }
                return out.size() == 0 ? noData() : ok(out);
            }
            case "ad/splashConfig": {
                JsonObject ads = data.getAsJsonObject("ad");
                JsonElement ad = ads.has(p.getOrDefault("channel", "")) ? ads.get(p.get("channel")) : ads.get("default");
                JsonArray out = new JsonArray();
                out.add(ad);
                return ok(out);
            }
            default:
                return envelope(0, "unknown endpoint", JsonNull.INSTANCE);
        }
    }

    // ---------------------------------------------------------------- game detail part

    private static final Map<String, JsonArray> comments = new HashMap<>();
    private static final List<JsonObject> feedbacks = new ArrayList<>();
    private static final Map<String, byte[]> pictures = new HashMap<>();
    /** "uid:path:id" of the gifts and vouchers that users have claimed. */
    private static final Set<String> claims = new HashSet<>();

    /** The feedback sent last (its pictures as the number "pic_count"), or null. */
    public static synchronized JsonObject lastFeedback() {
        return feedbacks.isEmpty() ? null : feedbacks.get(feedbacks.size() - 1);
    }

    /** Comments, feedback, real-name auth, tasks, delisted games and the detail tabs' lists; null for other paths. */
    private static JsonObject detailPart(String path, Map<String, String> p, String uid) {
        String gameId = p.getOrDefault("game_id", "");
        switch (path) {
            case "game/detail": {
                JsonObject g = find(data.getAsJsonArray("delisted_games"), "id", gameId);
                if (g == null) return null;
                JsonObject o = g.deepCopy();
                o.addProperty("game_id", num(g, "id"));
                o.addProperty("status", 1);
                o.addProperty("ll_logo", img("9E9E9E"));
                return ok(o);
            }
            case "comment/list": {
                JsonArray list = comments.getOrDefault(gameId, new JsonArray());
                JsonObject o = new JsonObject();
                JsonElement mine = JsonNull.INSTANCE;
                for (JsonElement c : list) if (str(c, "uid").equals(uid)) mine = c.getAsJsonObject().get("id");
                o.add("my_comment_key", mine);
                o.add("list", list);
                return ok(o);
            }
            case "comment/publish": {
                JsonObject u = user(uid);
                if (u == null) return fail("请先登录");
                if (game(gameId) == null) return fail("游戏不存在");
                if (p.getOrDefault("content", "").trim().isEmpty()) return fail("请输入评论内容");
                JsonArray list = comments.computeIfAbsent(gameId, k -> new JsonArray());
                for (int i = list.size() - 1; i >= 0; i--) if (str(list.get(i), "uid").equals(uid)) list.remove(i);
                JsonObject c = new JsonObject();
                c.addProperty("id", String.valueOf(++nextId));
                c.addProperty("uid", uid);
                c.addProperty("nickname", str(u, "nickname"));
                c.addProperty("avatar", str(u, "avatar"));
                c.addProperty("star", intOf(p.get("star"), 5));
                c.addProperty("content", p.get("content"));
                c.addProperty("time", now());
                c.add("pics", savePictures(p.get("pics")));
                list.add(c);
                return ok(c);
            }
            case "feedback/options": return ok(data.get("feedback_options"));
            case "feedback/submit": {
                if (p.getOrDefault("content", "").trim().isEmpty() && p.getOrDefault("option_ids", "").isEmpty()) {
                    return fail("请描述您遇到的问题");
                }
                JsonObject f = new JsonObject();
                for (String k : new String[]{"flag", "game_id", "content", "contact", "option_ids", "uid"}) f.addProperty(k, p.getOrDefault(k, ""));
                f.addProperty("pic_count", savePictures(p.get("pics")).size());
                feedbacks.add(f);
                return ok(countOf(feedbacks.size()));
            }
            case "user/authConfig": {
                JsonObject o = data.getAsJsonObject("auth_config").deepCopy();
                JsonObject u = user(uid);
                o.addProperty("is_auth", u != null && u.has("is_auth") ? u.get("is_auth").getAsInt() : 0);
                return ok(o);
            }
            case "user/realNameAuth": {
                JsonObject u = user(uid);
                if (u == null) return fail("请先登录");
                if (p.getOrDefault("real_name", "").isEmpty() || !p.getOrDefault("id_card", "").matches("\\d{17}[\\dXx]")) {
                    return fail("姓名或身份证号有误");
                }
                u.addProperty("is_auth", 1);
                u.getAsJsonObject("user_limit").addProperty("is_auth", 1);
                u.addProperty("birthday", p.get("id_card").substring(6, 14));
                return ok(u);
            }
            case "task/report": {
                if (user(uid) == null) return fail("请先登录");
                String key = path + ":" + uid + ":" + p.getOrDefault("task_id", "");
                reports.merge(key, 1, Integer::sum);
                return ok(countOf(reports.get(key)));
            }
            case "game/launchConfig": return ok(data.get("launch_config"));
            case "game/giftList": case "game/strategyList": case "game/archiveList": {
                JsonArray out = ofGame(path.endsWith("giftList") ? "gifts" : path.endsWith("strategyList") ? "strategies" : "saves", gameId);
                return out.size() == 0 ? noData() : ok(out);
            }
            case "user/receiveGift": case "user/receiveCoupon": {
                if (user(uid) == null) return fail("请先登录");
                JsonObject w = find(data.getAsJsonArray(path.endsWith("Gift") ? "gifts" : "coupons"), "id", p.get("id"));
                if (w == null) return fail("福利不存在");
                if (!claims.add(uid + ":" + path + ":" + str(w, "id"))) return fail("已领取");
                JsonObject o = w.deepCopy();
                o.addProperty("receive", 1);
                return ok(o);
            }
            default: return null;
        }
    }

    /** Keeps Base64 pictures (joined by ",") and answers their urls as comment attachments. */
    private static JsonArray savePictures(String pics) {
        JsonArray out = new JsonArray();
        if (pics == null || pics.isEmpty()) return out;
        for (String b64 : pics.split(",")) {
            String id = String.valueOf(++nextId);
            pictures.put(id, java.util.Base64.getDecoder().decode(b64));
            JsonObject a = new JsonObject();
            a.addProperty("thumb", base + "detail/pic?id=" + id);
            a.addProperty("orignal", base + "detail/pic?id=" + id);
            out.add(a);
        }
        return out;
    }

    /**
     * Started screens part: the game lists that those screens page. A tag's games (by tag name, or
     * by class id for type 1), a game-library entry's games (a style or plate by id, else the
     * category of that class id), a game menu's games, and the QQ mini games (game_type 5).
     */
    private static JsonObject screensPart(String path, Map<String, String> p) {
        String id = p.getOrDefault("id", "");
        JsonArray ids = new JsonArray();
        switch (path) {
            case "game/categoryGames":
            case "home/discoverMore": {
                JsonObject lib = data.getAsJsonObject("library");
                JsonObject entry = path.startsWith("home") ? find(lib.getAsJsonArray("styles"), "id", id) : null;
                if (entry == null && path.startsWith("home")) entry = find(lib.getAsJsonArray("plates"), "id", id);
                if (entry != null && entry.has("games")) return pageOf(cards(entry.getAsJsonArray("games"), 0), p, true);
                boolean byClass = path.startsWith("home") || "1".equals(p.get("type"));
                for (JsonElement g : data.getAsJsonArray("games")) {
                    if (byClass ? str(g, "ll_class_id").equals(id) : g.getAsJsonObject().getAsJsonArray("tags").contains(new JsonPrimitive(p.getOrDefault("name", "")))) {
                        ids.add(num(g, "id"));
                    }
                }
                return pageOf(cards(ids, 0), p, true);
            }
            case "gamemenu/create": {
                if (user(p.get("uid")) == null) return fail("请先登录");
                if (p.getOrDefault("title", "").trim().isEmpty()) return fail("请输入游戏单名称");
                JsonObject menu = new JsonObject();
                menu.addProperty("id", ++nextId);
                for (String k : new String[]{"uid", "title", "des"}) menu.addProperty(k, p.getOrDefault(k, ""));
                menu.add("games", new JsonArray());
                data.getAsJsonArray("game_menus").add(menu);
                return ok(menu);
            }
            case "gamemenu/games": {
                JsonObject menu = find(data.getAsJsonArray("game_menus"), "id", id);
                return menu == null ? noData() : pageOf(cards(menu.getAsJsonArray("games"), 0), p, true);
            }
            case "qq/games": {
                for (JsonElement g : data.getAsJsonArray("games")) {
                    if (num(g, "game_type") == 5) ids.add(num(g, "id"));
                }
                return pageOf(cards(ids, 0), p, true);
            }
            default:
                return null;
        }
    }

    private static JsonObject homeModules(Map<String, String> p) {
        JsonArray out = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("modules")) {
            JsonObject m = e.getAsJsonObject();
            if (!str(m, "lm_id").equals(p.getOrDefault("lm_id", ""))) continue;
            JsonObject o = new JsonObject();
            for (String k : new String[]{"id", "name", "typeId", "style", "originListNum"}) o.add(k, m.get(k));
            JsonArray banners = new JsonArray();
            if (m.has("banners")) {
                for (JsonElement b : m.getAsJsonArray("banners")) {
                    JsonObject bo = b.getAsJsonObject().deepCopy();
                    bo.addProperty("banner", img(str(b, "color")));
                    bo.addProperty("jump_assoc_url", "");
                    bo.addProperty("jump_title", str(b, "title"));
                    banners.add(bo);
                }
            }
            o.add("banner_list", banners);
            JsonArray list = m.has("games") ? cards(m.getAsJsonArray("games"), num(m, "id")) : new JsonArray();
            JsonArray first = new JsonArray();
            for (int i = 0; i < list.size() && i < num(m, "originListNum"); i++) {
                if (m.has("style_type")) list.get(i).getAsJsonObject().add("style_type", m.get("style_type"));
                first.add(list.get(i));
            }
            o.add("list", first);
            // style 29: the recently updated games by day
            JsonObject recent = new JsonObject();
            if (m.has("recent")) {
                for (Map.Entry<String, JsonElement> day : m.getAsJsonObject("recent").entrySet()) {
                    recent.add(day.getKey(), cards(day.getValue().getAsJsonArray(), num(m, "id")));
                }
            }
            o.add("recentList", recent);
            out.add(o);
        }
        return out.size() == 0 ? noData() : ok(out);
    }

    /**
     * Home tabs part: the game library. Page one has the "library" entries of the data file and the
     * first page of its rank list; later pages only the rank list (HomeGameBean rows with "rank").
     */
    private static JsonObject homeLibrary(Map<String, String> p) {
        JsonObject lib = data.getAsJsonObject("library");
        JsonArray rank = new JsonArray();
        for (JsonElement id : lib.getAsJsonArray("rank")) {
            JsonObject g = homeGame(game(id.getAsString()), 0);
            g.addProperty("rank", rank.size() + 1);
            rank.add(g);
        }
        JsonArray page = slice(rank, p);
        if (intOf(p.get("page"), 1) > 1) {
            if (page.size() == 0) return noData();
            JsonObject o = new JsonObject();
            o.add("rank", page);
            return ok(o);
        }
        JsonObject o = new JsonObject();
        for (String k : new String[]{"categories", "banners", "plates"}) {
            JsonArray out = new JsonArray();
            for (JsonElement e : lib.getAsJsonArray(k)) {
                JsonObject c = e.getAsJsonObject().deepCopy();
                c.addProperty(k.equals("banners") ? "banner" : "icon", img(str(e, "color")));
                out.add(c);
            }
            o.add(k, out);
        }
        JsonArray styles = new JsonArray();
        for (JsonElement e : lib.getAsJsonArray("styles")) {
            JsonObject s = e.getAsJsonObject().deepCopy();
            s.add("list", cards(e.getAsJsonObject().getAsJsonArray("games"), 0));
            styles.add(s);
        }
        o.add("styles", styles);
        o.add("hot", cards(lib.getAsJsonArray("hot"), 0));
        JsonObject today = new JsonObject();
        today.addProperty("title", "今日新游");
        JsonArray todayCards = cards(lib.getAsJsonArray("today"), 0);
        for (JsonElement c : todayCards) c.getAsJsonObject().addProperty("style_type", 2);
        today.add("list", todayCards);
        o.add("today", today);
        o.add("rank", page);
        return ok(o);
    }

    private static JsonObject login(Map<String, String> p) {
        String mobile = p.getOrDefault("mobile", "");
        if (!mobile.matches("1\\d{10}")) return fail("请输入正确的手机号");
        if (!mobile.substring(7).equals(p.getOrDefault("code", ""))) return fail("验证码错误");
        String uid = String.valueOf(100000 + Long.parseLong(mobile.substring(3)) % 900000);
        JsonObject u = users.get(uid);
        if (u == null) {
            u = new JsonObject();
            u.addProperty("uid", uid);
            u.addProperty("shanwan_uid", uid);
            u.addProperty("www_uid", uid);
            u.addProperty("username", "m" + mobile);
            u.addProperty("nickname", "玩家" + mobile.substring(7));
            u.addProperty("mobile", mobile); // the app masks it where it shows it
            u.addProperty("avatar", img("9E9E9E"));
            u.addProperty("sw_token", md5((mobile + ":" + uid).getBytes(StandardCharsets.UTF_8)));
            u.addProperty("is_auth", 0);
            u.addProperty("is_new_user", "1");
            u.addProperty("reg_time", now());
            JsonObject limit = new JsonObject();
            limit.addProperty("is_mobile", 1);
            limit.addProperty("is_auth", 0);
            u.add("user_limit", limit);
            users.put(uid, u);
        } else {
            u.addProperty("is_new_user", "0");
        }
        return ok(u);
    }

    private static JsonObject wealth(String uid) {
        long seconds = data.get("free_cloud_seconds").getAsLong() - cloudSecondsUsed.getOrDefault(uid, 0L);
        for (JsonObject o : orders.values()) {
            if (o.get("uid").getAsString().equals(uid) && o.get("payStatus").getAsInt() == 3) seconds += o.get("duration").getAsLong();
        }
        // a member while a paid membership card is in effect (t: the day the last one ends); a card
        // not in effect yet adds its time later
        List<Object[]> cards = memberships(uid);
        long now = System.currentTimeMillis();
        boolean member = false;
        for (Object[] c : cards) {
            member |= (Long) c[1] <= now && now < (Long) c[2];
            if ((Long) c[1] > now) seconds -= num((JsonObject) c[0], "duration");
        }
        JsonObject w = new JsonObject();
        w.addProperty("duration", seconds);
        w.addProperty("durationText", durationText(seconds));
        w.addProperty("x", member ? "1" : "0");
        w.addProperty("t", cards.isEmpty() ? "" : day((Long) cards.get(cards.size() - 1)[2]));
        return w;
    }

    /**
     * The user's paid membership cards (time cards with vip_days) in order of purchase, each in effect
     * from its purchase or from the end of the one before: {order, start ms, end ms}.
     */
    private static List<Object[]> memberships(String uid) {
        List<Object[]> out = new ArrayList<>();
        long end = 0;
        for (JsonObject o : orders.values()) {
            int days = num(find(data.getAsJsonArray("time_cards"), "id", str(o, "product_id")), "vip_days");
            if (days == 0 || !str(o, "uid").equals(uid) || num(o, "payStatus") != 3) continue;
            long start;
            try {
                start = Math.max(end, new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(str(o, "create_time")).getTime());
            } catch (java.text.ParseException e) {
                throw new IllegalStateException(e);
            }
            end = start + days * 86400000L;
            out.add(new Object[]{o, start, end});
        }
        return out;
    }

    private static String day(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(millis));
    }

    // ---------------------------------------------------------------- download and install

    private static volatile long downloadChunkDelay;

    /** Only a test may slow the game files down: each 256-byte chunk then waits this long. */
    public static void setDownloadChunkDelay(long millis) {
        downloadChunkDelay = millis;
    }

    /** A game file, whole or from "Range: bytes=A-B" (206), paced by setDownloadChunkDelay. */
    private static void sendGameFile(HttpExchange ex, byte[] file) throws IOException {
        int from = 0, to = file.length - 1, code = 200;
        String range = ex.getRequestHeaders().getFirst("Range");
        if (range != null && range.matches("bytes=\\d+-\\d*")) {
            String[] r = range.substring(6).split("-", -1);
            from = Integer.parseInt(r[0]);
            if (!r[1].isEmpty()) to = Math.min(to, Integer.parseInt(r[1]));
            code = 206;
            ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + file.length);
        }
        ex.getResponseHeaders().set("Content-Type", "application/vnd.android.package-archive");
        ex.sendResponseHeaders(code, to - from + 1);
        try (OutputStream os = ex.getResponseBody()) {
            for (int i = from; i <= to; i += 256) {
                os.write(file, i, Math.min(256, to - i + 1));
                os.flush();
                if (downloadChunkDelay > 0) {
                    try {
                        Thread.sleep(downloadChunkDelay);
                    } catch (InterruptedException e) {
                        return;
                    }
                }
            }
        }
    }

    /**
     * The compiled (binary XML) form of <manifest package="PKG" android:versionCode="N"/>, so that
     * PackageManager.getPackageArchiveInfo reads the served files as APKs.
     */
    private static byte[] binaryManifest(String pkg, int versionCode) {
        String[] strings = {"versionCode", "android", "http://schemas.android.com/apk/res/android", "package", "manifest", pkg};
        java.nio.ByteBuffer pool = java.nio.ByteBuffer.allocate(4096).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        int dataStart = 28 + strings.length * 4, offset = 0;
        pool.position(28);
        for (String str : strings) {
            pool.putInt(offset);
            offset += 4 + str.length() * 2;
        }
        for (String str : strings) {
            pool.putShort((short) str.length());
            for (char c : str.toCharArray()) pool.putChar(c);
            pool.putShort((short) 0);
        }
        while (pool.position() % 4 != 0) pool.put((byte) 0);
        int poolSize = pool.position();
        pool.putShort(0, (short) 0x0001).putShort(2, (short) 28).putInt(4, poolSize)
                .putInt(8, strings.length).putInt(12, 0).putInt(16, 0).putInt(20, dataStart).putInt(24, 0);
        java.nio.ByteBuffer out = java.nio.ByteBuffer.allocate(poolSize + 200).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        out.putShort((short) 0x0003).putShort((short) 8).putInt(0);
        out.put(pool.array(), 0, poolSize);
        out.putShort((short) 0x0180).putShort((short) 8).putInt(12).putInt(0x0101021b);
        out.putShort((short) 0x0100).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(1).putInt(2);
        out.putShort((short) 0x0102).putShort((short) 16).putInt(36 + 2 * 20).putInt(1).putInt(-1).putInt(-1).putInt(4)
                .putShort((short) 20).putShort((short) 20).putShort((short) 2).putShort((short) 0).putShort((short) 0).putShort((short) 0);
        out.putInt(2).putInt(0).putInt(-1).putShort((short) 8).put((byte) 0).put((byte) 0x10).putInt(versionCode);
        out.putInt(-1).putInt(3).putInt(5).putShort((short) 8).put((byte) 0).put((byte) 0x03).putInt(5);
        out.putShort((short) 0x0103).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(-1).putInt(4);
        out.putShort((short) 0x0101).putShort((short) 16).putInt(24).putInt(1).putInt(-1).putInt(1).putInt(2);
        out.putInt(4, out.position());
        return java.util.Arrays.copyOf(out.array(), out.position());
    }

    // ---------------------------------------------------------------- cloud backend

    /** Returns the {code,msg,data} answer, or an Integer HTTP status for an error. */
    private static synchronized Object cloud(String call, Map<String, String> p) {
        String key = p.getOrDefault("game_key", "");
        JsonObject r = new JsonObject();
        switch (call) {
            case "request": {
                JsonObject g = null;
                for (JsonElement e : data.getAsJsonArray("games")) {
                    JsonObject c = e.getAsJsonObject().getAsJsonObject("cloud");
                    if (c != null && str(c, "game_key").equals(key)) g = e.getAsJsonObject();
                }
                if (g == null) return cloudAnswer(404, "游戏不存在", JsonNull.INSTANCE);
                if (granted.remove(key + "|" + p.get("device_id"))) return cloudAnswer(200, "ok", grant(key, p.get("client_sid")));
                int waiting = 0;
                for (Object[] q : queue.values()) if (q[0].equals(key)) waiting++;
                int pos = data.get("cloud_queue_length").getAsInt() + waiting;
                if (pos == 0) return cloudAnswer(200, "ok", grant(key, p.get("client_sid")));
                if ("0".equals(p.get("able_queue"))) return cloudAnswer(202, "暂无空闲资源", JsonNull.INSTANCE);
                int id = ++nextId;
                queue.put(id, new Object[]{key, pos});
                return cloudAnswer(201, "排队中", queued(id, pos));
            }
            case "queue": {
                int id = intOf(p.get("play_queue_id"), 0);
                Object[] q = queue.get(id);
                if (q == null) return 400;
                int pos = (Integer) q[1] - Math.max(1, intOf(p.get("queue_grade"), 1));
                if (pos <= 0) {
                    queue.remove(id);
                    granted.add(q[0] + "|" + p.get("device_id"));
                    return cloudAnswer(200, "ok", play((String) q[0]));
                }
                q[1] = pos;
                return cloudAnswer(201, "排队中", queued(id, pos));
            }
            case "cancel": {
                int id = intOf(p.get("play_queue_id"), 0);
                int removed = 0;
                for (Integer k : new ArrayList<>(queue.keySet())) {
                    if (k == id) {
                        queue.remove(k);
                        removed++;
                    }
                }
                r.addProperty("cancelled", removed);
                return cloudAnswer(200, "ok", r);
            }
            case "stop": {
                Object[] s = sessions.remove(intOf(p.get("sc_id"), 0));
                if (s != null) cloudSecondsUsed.merge((String) s[0], Math.min((Long) s[1], intOf(p.get("play_time"), 0)), Long::sum);
                return cloudAnswer(200, "ok", r);
            }
            default:
                return 404;
        }
    }

    private static JsonObject cloudAnswer(int code, String msg, JsonElement d) {
        JsonObject o = new JsonObject();
        o.addProperty("code", code);
        o.addProperty("msg", msg);
        o.add("data", d);
        return o;
    }

    private static JsonObject queued(int id, int pos) {
        JsonObject d = new JsonObject();
        d.addProperty("play_queue_id", id);
        d.addProperty("queue_pos", pos);
        return d;
    }

    /** Games granted to a known player: scId -> {uid, the seconds the player had left}. */
    private static final Map<Integer, Object[]> sessions = new HashMap<>();

    /** Only a test may make the backend lose its queue, as a restart would: a held place then answers HTTP 400. */
    public static synchronized void dropCloudQueue() {
        queue.clear();
    }

    /** A granted game; for a signed-in player it ends when the player's cloud time runs out. */
    private static JsonObject grant(String key, String uid) {
        JsonObject d = play(key);
        if (user(uid) != null) {
            long left = Math.max(0, wealth(uid).get("duration").getAsLong());
            d.addProperty("expire_time", (System.currentTimeMillis() + 999) / 1000 + left); // not before now + left
            sessions.put(d.get("scId").getAsInt(), new Object[]{uid, left});
        }
        return d;
    }

    private static JsonObject play(String key) {
        JsonObject d = new JsonObject();
        d.addProperty("scId", ++nextId);
        d.addProperty("game_key", key);
        d.addProperty("token", md5((key + nextId).getBytes(StandardCharsets.UTF_8)));
        return d;
    }

    // ---------------------------------------------------------------- beans from the data file

    private static JsonArray cards(JsonArray ids, int moduleId) {
        JsonArray out = new JsonArray();
        int rank = 0;
        for (JsonElement id : ids) {
            JsonObject g = game(id.getAsString());
            if (g == null) continue;
            JsonObject c = common(g);
            c.addProperty("rank", ++rank);
            c.addProperty("module_id", moduleId);
            c.addProperty("size", str(g, "size_txt"));
            c.addProperty("downurl", downUrl(str(g, "apk_name")));
            JsonArray logob = new JsonArray();
            // the game's own images (colours) when the data file gives them, else its colour
            if (g.has("logob")) for (JsonElement color : g.getAsJsonArray("logob")) logob.add(img(color.getAsString()));
            else logob.add(img(str(g, "color")));
            c.add("logob", logob);
            c.addProperty("date_time", str(g, "format_update_time"));
            c.addProperty("style_type", 1);
            for (String k : new String[]{"rtitle", "tag_status"}) if (g.has(k)) c.add(k, g.get(k));
            out.add(c);
        }
        return out;
    }

    private static JsonObject homeGame(JsonObject g, int playId) {
        JsonObject o = common(g);
        o.addProperty("game_name", str(g, "name"));
        o.addProperty("icon", img(str(g, "color")));
        o.addProperty("size", str(g, "size_txt"));
        o.addProperty("size_txt", str(g, "size_txt"));
        o.addProperty("downurl", downUrl(str(g, "apk_name")));
        o.addProperty("file_md5", md5(files.get(str(g, "apk_name"))));
        o.addProperty("version_code", str(g, "versionCode"));
        o.addProperty("ll_jie", str(g, "ll_jie"));
        o.addProperty("status", 0);
        if (playId > 0) o.addProperty("play_id", playId);
        return o;
    }

    private static JsonObject detail(JsonObject g) {
        JsonObject o = common(g);
        for (String k : new String[]{"size_txt", "language", "class_second_name", "ll_jie", "feature", "develop", "format_update_time"}) {
            o.addProperty(k, str(g, k));
        }
        o.addProperty("size", str(g, "size_txt"));
        o.addProperty("status", 0);
        o.addProperty("assoc_id", 0);
        o.addProperty("booking_num", str(g, "booking_num"));
        o.addProperty("intro", str(g, "ll_jie"));
        o.addProperty("first_image", img(str(g, "color")));
        o.addProperty("downurl", downUrl(str(g, "apk_name")));
        o.addProperty("apk_md5", md5(files.get(str(g, "apk_name"))));
        o.addProperty("share_url", base + "game/detail?game_id=" + str(g, "id"));
        o.addProperty("privacy_policy", str(g, "privacy_policy"));
        o.addProperty("authorization_statement", str(g, "authorization_statement"));
        o.addProperty("suitable_age", suitableAge(g));
        o.addProperty("suitable_age_url", base + "page/age?game_id=" + str(g, "id"));
        if (num(g, "game_type") == 3) {
            o.addProperty("pkg", num(g, "pkg"));
            o.addProperty("h5_link", base + "h5/play?game_id=" + str(g, "id"));
        }
        o.addProperty("save_support", 1);
        JsonObject wall = new JsonObject(), pic = new JsonObject();
        pic.addProperty("pic_url", img(str(g, "color")));
        pic.addProperty("thumb_pic_url", img(str(g, "color")));
        JsonArray pics = new JsonArray();
        pics.add(pic);
        wall.addProperty("orientation", "1");
        wall.add("list", pics);
        o.add("picture_wall", wall);
        JsonObject arch = data.getAsJsonObject("arch_plugin").deepCopy();
        arch.addProperty("archUrl", downUrl(str(arch, "pkgName")));
        o.add("arch_info", arch);
        if (g.has("cloud")) o.add("cloud_game_conf", g.get("cloud"));
        o.addProperty("is_data_free", str(g, "is_data_free"));
        // welfare: the game's first gift and first voucher (coupons in data.json), when it has them
        JsonObject welfare = new JsonObject();
        for (String[] kind : new String[][]{{"gifts", "gift"}, {"coupons", "voucher"}}) {
            JsonArray list = data.has(kind[0]) ? data.getAsJsonArray(kind[0]) : new JsonArray();
            for (JsonElement e : list) {
                if (str(e, "game_id").equals(str(g, "id")) && !welfare.has(kind[1])) welfare.add(kind[1], e);
            }
        }
        if (welfare.size() > 0) o.add("welfare", welfare);
        o.addProperty("is_bonus_show", welfare.size() > 0 ? 1 : 0);
        o.addProperty("bonus_desc", str(g, "bonus_desc"));
        o.addProperty("strategy_show", ofGame("strategies", str(g, "id")).size() > 0 ? 1 : 0);
        o.add("notice_list", ofGame("notices", str(g, "id")));
        o.addProperty("video_url", g.has("video_url") ? base + str(g, "video_url") : "");
        o.addProperty("booking_extend", num(g, "booking_extend"));
        for (String k : new String[]{"booking_text_before", "booking_text_after"}) o.addProperty(k, str(g, k));
        return o;
    }

    /** The fields that the list, search and detail beans share. */
    private static JsonObject common(JsonObject g) {
        JsonObject o = new JsonObject();
        o.addProperty("id", num(g, "id"));
        o.addProperty("game_id", num(g, "id"));
        for (String k : new String[]{"name", "apk_name", "ll_bbh", "score", "phrase", "corner"}) o.addProperty(k, str(g, k));
        o.addProperty("qq_appid", str(g, "qq_appid")); // the mini-game id a QQ game (game_type 5) starts with
        for (String k : new String[]{"ll_class_id", "game_type", "booking_time", "is_app_start", "arch", "versionCode"}) {
            o.addProperty(k, num(g, k));
        }
        o.addProperty("booking_game", booking(g) ? 1 : 0);
        o.addProperty("ll_logo", img(str(g, "color")));
        o.addProperty("banner", img(str(g, "color")));
        o.addProperty("video_url", "");
        o.addProperty("download_total_txt", reports.getOrDefault("game/downReport:" + str(g, "id"), 0) + "次下载");
        JsonArray tags = new JsonArray();
        for (JsonElement t : g.getAsJsonArray("tags")) {
            JsonObject to = new JsonObject();
            to.addProperty("id", String.valueOf(tags.size() + 1));
            to.addProperty("name", t.getAsString());
            tags.add(to);
        }
        o.add("tag_list", tags);
        return o;
    }

    private static String suitableAge(JsonObject g) {
        return g.has("suitable_age") ? str(g, "suitable_age") : "12+";
    }

    /** The H5 game's page (its name and intro) and the age page (the rating's note in age_tips). */
    private static String page(String path, Map<String, String> p) {
        JsonObject g = game(p.get("game_id"));
        if (g == null) return "<html><body>游戏不存在</body></html>";
        String head = path.equals("h5/play") ? str(g, "name") : "游戏适龄 " + suitableAge(g);
        String text = path.equals("h5/play") ? str(g, "ll_jie") : str(data.get("age_tips"), suitableAge(g));
        return "<html><head><title>" + head + "</title></head><body><h3>" + head + "</h3><p>" + text + "</p></body></html>";
    }

    private static JsonObject timeRow(String name, long seconds, String time) {
        JsonObject o = new JsonObject();
        o.addProperty("name", name);
        o.addProperty("duration", seconds);
        o.addProperty("durationText", durationText(seconds));
        o.addProperty("time", time);
        return o;
    }

    // ---------------------------------------------------------------- helpers

    private static JsonObject game(String id) {
        return find(data.getAsJsonArray("games"), "id", id);
    }

    /** The entries of the data file's list under key that belong to the game. */
    private static JsonArray ofGame(String key, String gameId) {
        JsonArray out = new JsonArray();
        if (data.has(key)) for (JsonElement e : data.getAsJsonArray(key)) if (str(e, "game_id").equals(gameId)) out.add(e);
        return out;
    }

    private static JsonObject find(JsonArray a, String key, String value) {
        if (value == null) return null;
        for (JsonElement e : a) if (str(e, key).equals(value.trim())) return e.getAsJsonObject();
        return null;
    }

    /** A game takes reservations until its booking_time (seconds) has passed; then it is online. */
    private static boolean booking(JsonObject g) {
        return num(g, "booking_game") == 1 && g.get("booking_time").getAsLong() > System.currentTimeMillis() / 1000;
    }

    private static JsonObject user(String uid) {
        return uid == null ? null : users.get(uid);
    }

    private static Set<Integer> reservedBy(String uid) {
        return reservations.computeIfAbsent(uid, k -> new LinkedHashSet<>());
    }

    private static JsonArray slice(JsonArray all, Map<String, String> p) {
        int page = Math.max(1, intOf(p.get("page"), 1)), rows = Math.max(1, intOf(p.get("list_rows"), 20));
        JsonArray out = new JsonArray();
        for (int i = (page - 1) * rows; i < all.size() && i < page * rows; i++) out.add(all.get(i));
        return out;
    }

    private static JsonObject pageOf(JsonArray all, Map<String, String> p, boolean emptyIsNoData) {
        JsonArray out = slice(all, p);
        return out.size() == 0 && emptyIsNoData ? noData() : ok(out);
    }

    /** A page of search hits as {list, total}. */
    private static JsonObject searchPage(JsonArray hits, Map<String, String> p) {
        JsonObject r = pageOf(hits, p, true);
        if (r.get("status").getAsInt() == 1) {
            JsonObject o = new JsonObject();
            o.add("list", r.get("data"));
            o.addProperty("total", String.valueOf(hits.size()));
            r.add("data", o);
        }
        return r;
    }

    private static JsonObject countOf(int n) {
        JsonObject o = new JsonObject();
        o.addProperty("count", n);
        return o;
    }

    private static String durationText(long seconds) {
        long h = seconds / 3600, m = seconds % 3600 / 60;
        return h > 0 ? h + "小时" + (m > 0 ? m + "分钟" : "") : m + "分钟";
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    private static String downUrl(String pkg) {
        return base + "game/download?pkg=" + pkg;
    }

    private static String img(String color) {
        return base + "img/" + color + ".png";
    }

    private static String str(JsonElement e, String k) {
        if (e == null || !e.isJsonObject()) return "";
        JsonElement v = e.getAsJsonObject().get(k);
        return v == null || v.isJsonNull() ? "" : v.isJsonPrimitive() ? v.getAsString() : v.toString();
    }

    private static int num(JsonElement e, String k) {
        return intOf(str(e, k), 0);
    }

    private static int intOf(String s, int dflt) {
        try {
            return s == null ? dflt : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    private static JsonObject ok(Object d) {
        return envelope(1, "ok", d instanceof JsonElement ? (JsonElement) d : GSON.toJsonTree(d));
    }

    private static JsonObject noData() {
        return envelope(2, "暂无数据", JsonNull.INSTANCE);
    }

    private static JsonObject fail(String msg) {
        return envelope(0, msg, JsonNull.INSTANCE);
    }

    private static JsonObject envelope(int status, String msg, JsonElement d) {
        JsonObject o = new JsonObject();
        o.addProperty("status", status);
        o.addProperty("message", msg);
        o.add("data", d);
        return o;
    }

    private static String md5(byte[] b) {
        if (b == null) return "";
        try {
            StringBuilder s = new StringBuilder();
            for (byte x : MessageDigest.getInstance("MD5").digest(b)) s.append(String.format("%02x", x));
            return s.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** The certificate that signs every served file (the store's signer; its md5 is the games' sign_info). */
    private static final String SIGNER = "CN=stand-in store, O=stand-in server";

    /** A small zip laid out like an APK: a manifest naming the package, an empty dex, a resource, the signer. */
    private static byte[] apk(String pkg, int versionCode) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            String[][] entries = {
                    {"classes.dex", "dex\n035\0"},
                    {"res/values/strings.xml", "<resources><string name=\"app_name\">" + pkg + "</string></resources>\n"},
                    {"META-INF/MANIFEST.MF", "Manifest-Version: 1.0\nCreated-By: stand-in server\n"},
                    {"META-INF/CERT.RSA", SIGNER}};
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(binaryManifest(pkg, versionCode));
            zip.closeEntry();
            for (String[] e : entries) {
                zip.putNextEntry(new ZipEntry(e[0]));
                zip.write(e[1].getBytes(StandardCharsets.UTF_8));
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    /** A 48x48 PNG of one colour (RRGGBB), written by hand so nothing beyond java.util.zip is needed. */
    private static byte[] png(String hex) throws IOException {
        int rgb = hex.matches("[0-9A-Fa-f]{6}") ? Integer.parseInt(hex, 16) : 0x9E9E9E, size = 48;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8 & 0xFF);
                raw.write(rgb & 0xFF);
            }
        }
        Deflater d = new Deflater();
        d.setInput(raw.toByteArray());
        d.finish();
        ByteArrayOutputStream z = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        while (!d.finished()) z.write(buf, 0, d.deflate(buf));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        DataOutputStream o = new DataOutputStream(out);
        o.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(o, "IHDR", ihdr.toByteArray());
        chunk(o, "IDAT", z.toByteArray());
        chunk(o, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static void chunk(DataOutputStream o, String type, byte[] body) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        o.writeInt(body.length);
        o.write(t);
        o.write(body);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(body);
        o.writeInt((int) crc.getValue());
    }
}
