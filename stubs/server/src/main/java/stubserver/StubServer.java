/*
 * A working replacement of the app's server, in memory, for runs and tests on this machine.
 *
 * It answers every path of client/http/ApiService.java (form-urlencoded POST fields, GET query
 * parameters, multipart bodies) with the JSON fields the app's beans read. Users, verification
 * codes, goods prices, diaries, likes, shops, stores, taotao posts, order comments, pay orders and
 * uploaded files live in memory; every reply is computed from the request and that state.
 * Stored files are served by GET on their relative path ("seed/ad1.png", "upload/7.jpg",
 * "download/kingoflove.apk"); image fields in replies are such relative paths, which the app puts
 * after its image host. Links the app follows directly (the version's download, the ad page) are
 * built from the request's Host header, so they point at this server.
 *
 * Review states change only through the admin path (GET):
 *   /admin/review?kind=shop|store|diary&id=<shopsId|storesId|diaryId>&state=<state>
 *       shop and store: 0 pending, 1 approved, 2 rejected; diary: ING, PASS, RETURN
 *   /admin/code?phone=<phone>   the verification code last sent to that phone (the SMS a user gets)
 *   /admin/posts?userid=<userid>   that user's taotao post ids; /admin/comments?odersId=<id>   an order's comments
 *   /admin/version?number=1.1[&size=<bytes>]   version announced by version/api/getVersion
 *       (default "1.0", the app's own, so no update is offered) and the size of its download
 *
 * Start: java stubserver.StubServer [port]   (default 8089; prints its url, runs until killed)
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.valbedor.kingoflove.util.aes.AESUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class StubServer {
    private static final Charset UTF8 = StandardCharsets.UTF_8;
    private static final String APK = "download/kingoflove.apk";
    private static final String[] CITIES = {"北京市", "上海市", "天津市", "重庆市", "广州市", "深圳市", "杭州市",
            "南京市", "苏州市", "武汉市", "成都市", "西安市", "长沙市", "郑州市", "青岛市", "济南市", "大连市", "沈阳市",
            "哈尔滨市", "长春市", "石家庄市", "太原市", "合肥市", "福州市", "厦门市", "南昌市", "南宁市", "昆明市", "贵阳市",
            "海口市", "三亚市", "兰州市", "西宁市", "银川市", "乌鲁木齐市", "呼和浩特市", "拉萨市", "宁波市", "无锡市",
            "佛山市", "东莞市", "珠海市", "温州市", "烟台市", "洛阳市"};

    static class User {
        String userid, username, userImages, userphone, inviterUserId = "";
        int goldCoin = 10, inviteGold, silverCoin, isUse = 1, isDiary;
        boolean sign;
        long time = System.currentTimeMillis();
    }

    static class Goods {
        String commodityId, commodityName, commodityDescribe, commodityImages, storesId, storesName, distance = "";
        double commodityMoney, originalPrice, offline;
        int online, salesQuantity, evaCount, quantityCommodity = 100, browse, state = 1, dealType = 2;
        boolean isbargaining = true;
        transient double lat, lon;
        transient Set<String> cutBy = new HashSet<>();
    }

    static class Diary {
        String diaryId, userId, city, diaryTitle, diaryContent, shopsName, shopsAddress, createTime, checkStatus;
        int starLevel;
        List<String> images = new ArrayList<>();
        Set<String> likes = new HashSet<>();
    }

    static class Shop {
        String shopsId, userid, usname, shopsName, city, phone;
        int status;
    }

    static class Store {
        String storesId, shopsId, userid, cityid, city, storesName, address, addressInfo, phone, principal, principalPhone;
        int storesStatus;
        List<String> images = new ArrayList<>();
    }

    static class Post {
        String dynamicId, userid, phone, address, describe;
        double originalPrice, transferPrice;
        long releaseTime;
        List<String> images = new ArrayList<>();
    }

    static class Part {
        String name, filename;
        byte[] data;
    }

    static class Req {
        String path, host;
        Map<String, String> p = new HashMap<>();
        List<Part> files = new ArrayList<>();

        String get(String k) {
            String v = p.get(k);
            return v == null ? "" : v.trim();
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final Random random = new Random();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, User> users = new LinkedHashMap<>();
    private final List<Map<String, Object>> ads = new ArrayList<>();
    private final Map<String, Goods> goods = new LinkedHashMap<>();
    private final Map<String, Diary> diaries = new LinkedHashMap<>();
    private final Map<String, Shop> shops = new LinkedHashMap<>();
    private final Map<String, Store> stores = new LinkedHashMap<>();
    private final Map<String, Post> posts = new LinkedHashMap<>();
    private final List<Map<String, Object>> comments = new ArrayList<>();
    private final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();
    private String versionNumber = "1.0";
    private int ids = 100;
    private HttpServer http;
    private ExecutorService executor;

    public static StubServer start(int port) {
        StubServer s = new StubServer();
        s.seed();
        try {
            s.http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        s.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread t = new Thread(r, "stubserver");
                t.setDaemon(true);
                return t;
            }
        });
        s.http.setExecutor(s.executor);
        final StubServer server = s;
        s.http.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                server.handle(ex);
            }
        });
        s.http.start();
        return s;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    public static void main(String[] args) {
        StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println(s.url());
    }

    /**
     * Sets a review state, as the admin path does. kind shop|store (state 0, 1, 2) or diary
     * (ING, PASS, RETURN). Returns null when done, else what was wrong.
     */
    public synchronized String review(String kind, String id, String state) {
        if ("diary".equals(kind)) {
            Diary d = diaries.get(id);
            if (d == null) return "no such diary";
            if (!state.matches("ING|PASS|RETURN")) return "state must be ING, PASS or RETURN";
            d.checkStatus = state;
            return null;
        }
        if (!state.matches("[012]")) return "state must be 0, 1 or 2";
        if ("shop".equals(kind) && shops.containsKey(id)) shops.get(id).status = Integer.parseInt(state);
        else if ("store".equals(kind) && stores.containsKey(id)) stores.get(id).storesStatus = Integer.parseInt(state);
        else return "no such " + kind;
        return null;
    }

    /** Sets the version getVersion announces and its download (a file of any bytes). */
    public synchronized void setVersion(String number, byte[] apk) {
        versionNumber = number;
        if (apk != null) files.put(APK, apk);
    }

    // ---------------------------------------------------------------- http

    private void handle(HttpExchange ex) throws IOException {
        try {
            Req r = read(ex);
            Object reply;
            synchronized (this) {
                reply = route(r);
            }
            if (reply == null) {
                send(ex, 404, "application/json; charset=utf-8", "{\"stutic\":false,\"msg\":\"not found\"}".getBytes(UTF8));
            } else if (reply instanceof byte[]) {
                send(ex, 200, contentType(r.path), (byte[]) reply);
            } else {
                send(ex, 200, "application/json; charset=utf-8", gson.toJson(reply).getBytes(UTF8));
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(UTF8));
        } finally {
            ex.close();
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean empty = data.length == 0 || "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(code, empty ? -1 : data.length);
        if (!empty) ex.getResponseBody().write(data);
    }

    private static String contentType(String path) {
        if (path.endsWith(".png")) return "image/png";
        if (path.endsWith(".jpg") || path.endsWith(".jpeg")) return "image/jpeg";
        if (path.endsWith(".html")) return "text/html; charset=utf-8";
        if (path.endsWith(".apk")) return "application/vnd.android.package-archive";
        return "application/octet-stream";
    }

    private Req read(HttpExchange ex) throws IOException {
        Req r = new Req();
        r.path = ex.getRequestURI().getPath().replaceFirst("^/+", "");
        r.host = ex.getRequestHeaders().getFirst("Host");
        if (r.host == null) r.host = "127.0.0.1:" + http.getAddress().getPort();
        form(r.p, ex.getRequestURI().getRawQuery());
        byte[] body = readAll(ex.getRequestBody());
        String type = ex.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/")) {
            Matcher m = Pattern.compile("boundary=\"?([^\";]+)\"?").matcher(type);
            if (m.find()) {
                for (Part part : multipart(body, m.group(1))) {
                    if (part.filename != null) r.files.add(part);
                    else if (part.name != null) r.p.put(part.name, new String(part.data, UTF8));
                }
            }
        } else if (type != null && type.contains("urlencoded")) {
            form(r.p, new String(body, UTF8));
        }
        return r;
    }

    private static void form(Map<String, String> into, String raw) throws IOException {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            into.put(URLDecoder.decode(k, "UTF-8"), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Parts of a multipart/form-data body: name, filename (null for a text field) and bytes. */
    static List<Part> multipart(byte[] body, String boundary) {
        List<Part> parts = new ArrayList<>();
        byte[] delim = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] b = new byte[body.length + 2];
        b[0] = '\r';
        b[1] = '\n';
        System.arraycopy(body, 0, b, 2, body.length);
        int at = indexOf(b, delim, 0);
        while (at >= 0) {
            int start = at + delim.length;
            if (start + 1 >= b.length || (b[start] == '-' && b[start + 1] == '-')) break;
            start = indexOf(b, new byte[]{'\r', '\n'}, start) + 2;
            int next = indexOf(b, delim, start);
            int headEnd = indexOf(b, new byte[]{'\r', '\n', '\r', '\n'}, start);
            if (next < 0 || headEnd < 0 || headEnd > next) break;
            String head = new String(b, start, headEnd - start, UTF8);
            Part part = new Part();
            part.name = attribute(head, "(?:^|[;\\s])name=\"([^\"]*)\"");
            part.filename = attribute(head, "filename=\"([^\"]*)\"");
            part.data = Arrays.copyOfRange(b, headEnd + 4, next);
            parts.add(part);
            at = next;
        }
        return parts;
    }

    private static String attribute(String head, String regex) {
        Matcher m = Pattern.compile(regex, Pattern.CASE_INSENSITIVE).matcher(head);
        return m.find() ? m.group(1) : null;
    }

    private static int indexOf(byte[] b, byte[] what, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= b.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) if (b[i + j] != what[j]) continue outer;
            return i;
        }
        return -1;
    }

    // ---------------------------------------------------------------- routes

    private Object route(Req r) throws Exception {
        switch (r.path) {
            case "userMeal/api/getVerificationCode": return sendCode(r);
            case "userMeal/api/Applogin.htm": return login(r);
            case "userMeal/api/AppIndex.htm": return home(r);
            case "commodity/api/dubayy": return bargain(r);
            case "city/api/getCity": return cities(r);
            case "diary/api/getListDiary": return diaryList(r);
            case "diary/api/getOneDiary": return diaryDetail(r);
            case "diary/api/openDiaryPermission": return openDiary(r);
            case "diary/api/addOrUpdateDiary": return saveDiary(r);
            case "diaryLike/api/addDiaryLike": return like(r);
            case "shops/api/getByUsersIsShops": return shopState(r);
            case "shops/api/insertByShops": return insertShop(r);
            case "stores/api/insertByStores": return saveStore(r, true);
            case "stores/api/updateByStores": return saveStore(r, false);
            case "stores/api/getByStoresId": return storeDetail(r);
            case "dynamic/api/insertByDynamic": return savePost(r, true);
            case "dynamic/api/updateByDynamic": return savePost(r, false);
            case "dynamic/api/getDynamicInfo": return postDetail(r);
            case "orders/api/insertByEvaluation": return comment(r);
            case "userMeal/api/insertByImages": return avatar(r);
            case "userMeal/api/updateByUsers": return updateUser(r);
            case "resources/api/getCustomerServiceCenter": return m("stutic", true, "result", "4008001234");
            case "resources/api/getContactUs": return m("stutic", true, "result", "客服电话 4008001234 (9:00-21:00)");
            case "version/api/getVersion": return m("stutic", true, "data", m("versionNumber", versionNumber,
                    "versionContent", "版本 " + versionNumber + "\n1. 修复已知问题\n2. 优化使用体验",
                    "downloadLink", "http://" + r.host + "/" + APK, "fileSize", String.valueOf(files.get(APK).length)));
            case "payApi/api/aliPay": return aliPay(r);
            case "payApi/api/wxPay": return wxPay(r);
            case "admin/review": {
                String wrong = review(r.get("kind"), r.get("id"), r.get("state"));
                return m("stutic", wrong == null, "msg", wrong == null ? "ok" : wrong);
            }
            case "admin/code":
                return m("stutic", codes.containsKey(r.get("phone")), "result", codes.get(r.get("phone")));
            case "admin/posts": { // a user's taotao post ids (the app lists them only in a web page)
                List<String> ids = new ArrayList<>();
                for (Post p : posts.values()) if (p.userid.equals(r.get("userid"))) ids.add(p.dynamicId);
                return m("stutic", true, "result", ids);
            }
            case "admin/comments": { // the comments on an order (likewise shown only in web pages)
                List<Map<String, Object>> list = new ArrayList<>();
                for (Map<String, Object> c : comments) if (c.get("odersId").equals(r.get("odersId"))) list.add(c);
                return m("stutic", true, "result", list);
            }
            case "admin/version":
                setVersion(r.get("number").isEmpty() ? versionNumber : r.get("number"), r.get("size").isEmpty() ? null : filler(Integer.parseInt(r.get("size"))));
                return m("stutic", true, "msg", "ok");
            default:
                return files.get(r.path);
        }
    }

    private Object sendCode(Req r) {
        String phone = r.get("phone");
        if (!phone.matches("\\d{11}")) return m("stutic", false, "msg", "手机号有误");
        String code = String.valueOf(100000 + random.nextInt(900000));
        codes.put(phone, code);
        return m("stutic", true, "msg", "验证码已发送", "code", code);
    }

    private Object login(Req r) {
        String phone = r.get("phone");
        String code = codes.get(phone);
        if (code == null || !code.equals(r.get("code"))) return m("stutic", false, "msg", "验证码错误");
        codes.remove(phone);
        User u = null;
        for (User each : users.values()) if (phone.equals(each.userphone)) u = each;
        if (u == null) u = newUser(phone, "用户" + phone.substring(7));
        return m("stutic", true, "msg", "登录成功", "user", u);
    }

    private Object home(Req r) {
        double lat = number(r.get("latitude"), Double.NaN), lon = number(r.get("longitude"), Double.NaN);
        if (Math.abs(lat) > 90) { // the app sends them either way round
            double t = lat;
            lat = lon;
            lon = t;
        }
        List<Map<String, Object>> adver = new ArrayList<>();
        for (Map<String, Object> ad : ads) {
            Map<String, Object> copy = new LinkedHashMap<>(ad);
            if ((Integer) ad.get("state") == 1) copy.put("advertisingUrl", "http://" + r.host + "/" + ad.get("advertisingUrl"));
            adver.add(copy);
        }
        for (Goods g : goods.values()) {
            g.distance = Double.isNaN(lat) || Double.isNaN(lon) ? "" : String.format("%.1fkm", km(lat, lon, g.lat, g.lon));
        }
        return m("stutic", true, "adver", adver, "hotGood", new ArrayList<>(goods.values()));
    }

    private static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    /** Each user may bargain each goods once: 5% off its current price, for everyone. */
    private Object bargain(Req r) {
        Goods g = goods.get(r.get("commodityId"));
        String uid = r.get("userid");
        if (g == null || !users.containsKey(uid) || !g.cutBy.add(uid)) return m("stutic", false);
        double cut = Math.max(0.01, Math.round(g.commodityMoney * 5) / 100.0);
        g.commodityMoney = Math.max(0, Math.round((g.commodityMoney - cut) * 100) / 100.0);
        return m("stutic", true, "result", m("DubayyMoney", Math.round((g.originalPrice - g.commodityMoney) * 100) / 100.0,
                "balanceMoney", g.commodityMoney));
    }

    /** 20 cities a page, page 1 first. */
    private Object cities(Req r) {
        int page = Math.max(1, (int) number(r.get("page"), 1));
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = (page - 1) * 20; i < Math.min(page * 20, CITIES.length); i++) {
            list.add(m("cityid", String.valueOf(i + 1), "cityName", CITIES[i]));
        }
        return m("stutic", true, "result", list);
    }

    private static String cityKey(String city) {
        return city.endsWith("市") ? city.substring(0, city.length() - 1) : city;
    }

    /**
     * isUser 1: the user's own diaries, any status. Otherwise the passed (recommended) ones of the
     * city. Newest first, page 1 first, size a page. An empty page is not successful (暂无数据).
     */
    private Object diaryList(Req r) {
        String uid = r.get("userId");
        boolean own = "1".equals(r.get("isUser"));
        if (own && !users.containsKey(uid)) return m("stutic", false, "msg", "请先登录");
        List<Diary> all = new ArrayList<>(diaries.values());
        Collections.reverse(all);
        List<Map<String, Object>> data = new ArrayList<>();
        int page = Math.max(1, (int) number(r.get("page"), 1)), size = Math.max(1, (int) number(r.get("size"), 10));
        int index = 0;
        for (Diary d : all) {
            boolean shown = own ? d.userId.equals(uid)
                    : "PASS".equals(d.checkStatus) && (r.get("city").isEmpty() || cityKey(d.city).equals(cityKey(r.get("city"))));
            if (shown && index++ >= (page - 1) * size && data.size() < size) {
                User u = users.get(d.userId);
                data.add(m("diaryId", d.diaryId, "diaryTitle", d.diaryTitle, "diaryContent", d.diaryContent,
                        "diaryImage", d.images.isEmpty() ? "" : d.images.get(0), "userImages", u.userImages,
                        "username", u.username, "createTime", d.createTime, "likeCount", d.likes.size(),
                        "starLevel", d.starLevel, "checkStatus", d.checkStatus, "diaryLike", d.likes.contains(uid)));
            }
        }
        return m("stutic", !data.isEmpty(), "msg", data.isEmpty() ? "暂无数据" : "", "data", data);
    }

    private Object diaryDetail(Req r) {
        Diary d = diaries.get(r.get("diaryId"));
        if (d == null) return m("stutic", false);
        User u = users.get(d.userId);
        List<Map<String, Object>> images = new ArrayList<>();
        for (int i = 0; i < d.images.size(); i++) {
            images.add(m("sequence", i + 1, "diaryId", d.diaryId, "diaryImagesId", imageId(d.images.get(i)),
                    "diaryImage", d.images.get(i)));
        }
        return m("stutic", true, "data", m("diaryId", d.diaryId, "diaryTitle", d.diaryTitle,
                "diaryContent", d.diaryContent, "shopsName", d.shopsName, "shopsAddress", d.shopsAddress,
                "starLevel", d.starLevel, "createTime", d.createTime, "likeCount", d.likes.size(),
                "userImages", u.userImages, "username", u.username, "diaryImages", images,
                "checkStatus", d.checkStatus, "diaryLike", d.likes.contains(r.get("userId"))));
    }

    /** Opening the diary feature costs 5 gold. */
    private Object openDiary(Req r) {
        User u = users.get(r.get("userId"));
        if (u == null) return m("stutic", false, "msg", "用户不存在");
        if (u.isDiary == 1) return m("stutic", true, "msg", "已开通");
        if (u.goldCoin < 5) return m("stutic", false, "msg", "金币不足");
        u.goldCoin -= 5;
        u.isDiary = 1;
        return m("stutic", true, "msg", "开通成功");
    }

    /** Adds a diary (ING), or with diaryId updates the user's own; either goes (back) to review. */
    private Object saveDiary(Req r) {
        User u = users.get(r.get("userId"));
        if (u == null) return m("stutic", false, "msg", "用户不存在");
        if (u.isDiary != 1) return m("stutic", false, "msg", "请先开通美食日记");
        String missing = missing(r, "diaryTitle", "diaryContent", "shopsName", "shopsAddress");
        if (missing != null) return m("stutic", false, "msg", "请填写" + missing);
        Diary d;
        if (r.get("diaryId").isEmpty()) {
            if (r.files.isEmpty()) return m("stutic", false, "msg", "请至少上传一张图片");
            d = new Diary();
            d.diaryId = next("d");
            d.userId = u.userid;
            diaries.put(d.diaryId, d);
        } else {
            d = diaries.get(r.get("diaryId"));
            if (d == null || !d.userId.equals(u.userid)) return m("stutic", false, "msg", "日记不存在");
        }
        d.diaryTitle = r.get("diaryTitle");
        d.diaryContent = r.get("diaryContent");
        d.shopsName = r.get("shopsName");
        d.shopsAddress = r.get("shopsAddress");
        d.starLevel = (int) Math.max(0, Math.min(5, number(r.get("starLevel"), 0)));
        if (!r.get("city").isEmpty() || d.city == null) d.city = r.get("city");
        d.createTime = now();
        d.checkStatus = "ING";
        if (!r.files.isEmpty()) d.images = store(r.files);
        return m("stutic", true, "msg", "提交成功,等待审核", "result", d.diaryId);
    }

    private Object like(Req r) {
        Diary d = diaries.get(r.get("diaryId"));
        String uid = r.get("userId");
        if (d == null || !users.containsKey(uid)) return m("stutic", false, "msg", "日记不存在");
        if (!d.likes.add(uid)) return m("stutic", false, "msg", "已经点过赞了");
        return m("stutic", true, "msg", "点赞成功");
    }

    /** The user's shop and store with their states (0 pending, 1 approved, 2 rejected, -1 none). */
    private Object shopState(Req r) {
        Shop shop = shopOf(r.get("userid"));
        Store store = shop == null ? null : storeOf(shop.shopsId);
        return m("stutic", true, "code", shop != null, "shopStatus", shop == null ? -1 : shop.status,
                "shops", shop == null ? null : m("shopsId", shop.shopsId, "shopsName", shop.shopsName),
                "storesExist", store != null, "storesStatus", store == null ? -1 : store.storesStatus,
                "stores", store == null ? null : m("storesId", store.storesId, "storesName", store.storesName));
    }

    private Shop shopOf(String uid) {
        for (Shop s : shops.values()) if (s.userid.equals(uid)) return s;
        return null;
    }

    private Store storeOf(String shopsId) {
        for (Store s : stores.values()) if (s.shopsId.equals(shopsId)) return s;
        return null;
    }

    /** A merchant application: new, or again after a rejection; it waits for review (0). */
    private Object insertShop(Req r) {
        if (!users.containsKey(r.get("userid"))) return m("stutic", false, "result", "用户不存在");
        String missing = missing(r, "shopsName", "city", "phone");
        if (missing != null) return m("stutic", false, "result", "请填写" + missing);
        Shop s = shopOf(r.get("userid"));
        if (s != null && s.status != 2) return m("stutic", false, "result", "已提交过申请");
        if (s == null) {
            s = new Shop();
            s.shopsId = next("sh");
            s.userid = r.get("userid");
            shops.put(s.shopsId, s);
        }
        s.usname = r.get("usname");
        s.shopsName = r.get("shopsName");
        s.city = r.get("city");
        s.phone = r.get("phone");
        s.status = 0;
        return m("stutic", true, "result", s.shopsId);
    }

    /**
     * Insert: one store per approved shop (again after a rejection), waiting for review (0).
     * Update: the fields change, new images replace the old ones, the state stays.
     */
    private Object saveStore(Req r, boolean insert) {
        String missing = missing(r, "cityid", "storesName", "address", "addressInfo", "phone", "principal", "principalPhone");
        if (missing != null) return m("stutic", false, "msg", "请填写" + missing);
        Store s;
        if (insert) {
            Shop shop = shops.get(r.get("shopsId"));
            if (shop == null || shop.status != 1) return m("stutic", false, "msg", "商家未通过审核");
            s = storeOf(shop.shopsId);
            if (s != null && s.storesStatus != 2) return m("stutic", false, "msg", "门店已存在");
            if (r.files.isEmpty()) return m("stutic", false, "msg", "请上传门店图片");
            if (s == null) {
                s = new Store();
                s.storesId = next("st");
                s.shopsId = shop.shopsId;
                s.userid = shop.userid;
                stores.put(s.storesId, s);
            }
            s.storesStatus = 0;
        } else {
            s = stores.get(r.get("storesId"));
            if (s == null) return m("stutic", false, "msg", "门店不存在");
        }
        s.cityid = r.get("cityid");
        int city = (int) number(s.cityid, 0);
        s.city = city >= 1 && city <= CITIES.length ? CITIES[city - 1] : "";
        s.storesName = r.get("storesName");
        s.address = r.get("address");
        s.addressInfo = r.get("addressInfo");
        s.phone = r.get("phone");
        s.principal = r.get("principal");
        s.principalPhone = r.get("principalPhone");
        if (!r.files.isEmpty()) s.images = store(r.files);
        return m("stutic", true, "msg", insert ? "提交成功,等待审核" : "修改成功", "result", s.storesId);
    }

    private Object storeDetail(Req r) {
        Store s = stores.get(r.get("storesId"));
        if (s == null) return m("stutic", false, "msg", "门店不存在");
        return m("stutic", true, "result", m("storesId", s.storesId, "shopsId", s.shopsId, "cityid", s.cityid,
                "city", s.city, "storesName", s.storesName, "address", s.address, "addressInfo", s.addressInfo,
                "phone", s.phone, "principal", s.principal, "principalPhone", s.principalPhone,
                "storesStatus", s.storesStatus, "images", s.images));
    }

    /**
     * Insert, or update the user's own post: "images" names the kept images (a JSON array of paths,
     * ids or objects with imagesUrl, or a comma-separated list), the new files follow them.
     */
    private Object savePost(Req r, boolean insert) {
        if (!users.containsKey(r.get("userid"))) return m("stutic", false, "msg", "用户不存在");
        String missing = missing(r, "originalPrice", "transferPrice", "phone", "address", "describe");
        if (missing != null) return m("stutic", false, "msg", "请填写" + missing);
        double original = number(r.get("originalPrice"), -1), transfer = number(r.get("transferPrice"), -1);
        if (original < 0 || transfer < 0) return m("stutic", false, "msg", "价格有误");
        Post p;
        if (insert) {
            p = new Post();
            p.dynamicId = next("t");
            p.userid = r.get("userid");
            posts.put(p.dynamicId, p);
        } else {
            p = posts.get(r.get("dynamicId"));
            if (p == null || !p.userid.equals(r.get("userid"))) return m("stutic", false, "msg", "帖子不存在");
            List<String> names = new ArrayList<>();
            String kept = r.get("images");
            if (kept.startsWith("[")) {
                for (JsonElement e : gson.fromJson(kept, JsonArray.class)) {
                    JsonObject o = e.isJsonObject() ? e.getAsJsonObject() : null;
                    names.add(o == null ? e.getAsString() : o.has("imagesUrl") ? o.get("imagesUrl").getAsString()
                            : o.has("dynamicImagesId") ? o.get("dynamicImagesId").getAsString() : "");
                }
            } else {
                names.addAll(Arrays.asList(kept.split(",")));
            }
            List<String> images = new ArrayList<>();
            for (String img : p.images) {
                for (String name : names) {
                    name = name.trim();
                    if (!name.isEmpty() && (name.equals(img) || name.equals(imageId(img)) || name.endsWith("/" + img))) {
                        images.add(img);
                        break;
                    }
                }
            }
            p.images = images;
        }
        p.originalPrice = original;
        p.transferPrice = transfer;
        p.phone = r.get("phone");
        p.address = r.get("address");
        p.describe = r.get("describe");
        p.releaseTime = System.currentTimeMillis();
        p.images.addAll(store(r.files));
        return m("stutic", true, "msg", insert ? "发布成功" : "修改成功", "result", p.dynamicId);
    }

    private Object postDetail(Req r) {
        Post p = posts.get(r.get("dynamicId"));
        if (p == null) return m("stutic", false);
        User u = users.get(p.userid);
        List<Map<String, Object>> images = new ArrayList<>();
        for (String img : p.images) images.add(m("dynamicId", p.dynamicId, "dynamicImagesId", imageId(img), "imagesUrl", img));
        return m("stutic", true, "result", m("dynamicId", p.dynamicId, "address", p.address, "describe", p.describe,
                "goldMoney", 0, "originalPrice", p.originalPrice, "transferPrice", p.transferPrice, "phone", p.phone,
                "releaseTime", p.releaseTime, "stutic", 1, "userid", p.userid, "username", u.username,
                "userImages", u.userImages, "byDynamicId", images));
    }

    private Object comment(Req r) {
        if (!users.containsKey(r.get("userid"))) return m("stutic", false, "msg", "用户不存在");
        String missing = missing(r, "odersId", "content");
        if (missing != null) return m("stutic", false, "msg", "请填写" + missing);
        String id = next("e");
        comments.add(m("evaluationId", id, "userid", r.get("userid"), "odersId", r.get("odersId"),
                "star", (int) number(r.get("star"), 5), "content", r.get("content"), "images", store(r.files),
                "createTime", now()));
        return m("stutic", true, "msg", "评价成功", "result", id);
    }

    private Object avatar(Req r) {
        if (r.files.isEmpty()) return m("stutic", false, "result", "没有文件");
        return m("stutic", true, "result", store(r.files.subList(0, 1)).get(0));
    }

    private Object updateUser(Req r) {
        User u = users.get(r.get("userid"));
        if (u == null) return m("stutic", false);
        if (!r.get("username").isEmpty()) u.username = r.get("username");
        if (!r.get("userImages").isEmpty()) u.userImages = r.get("userImages");
        return m("stutic", true, "user", u);
    }

    // ---------------------------------------------------------------- payment

    /** The order {money, commodityId, userId} that stc carries, AES/ECB/PKCS5 with AESUtils.KEY; null if bad. */
    private Map<String, Object> order(Req r) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(AESUtils.KEY.getBytes(UTF8), "AES"));
            String json = new String(cipher.doFinal(Base64.getDecoder().decode(r.get("stc"))), UTF8);
            JsonObject o = gson.fromJson(json, JsonObject.class);
            double money = Double.parseDouble(o.get("money").getAsString());
            String commodityId = o.get("commodityId").getAsString(), userId = o.get("userId").getAsString();
            if (money <= 0 || commodityId.isEmpty() || !users.containsKey(userId)) return null;
            String no = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + next("");
            Map<String, Object> order = m("orderNo", no, "money", String.format("%.2f", money),
                    "commodityId", commodityId, "userId", userId, "state", "UNPAID");
            orders.put(no, order);
            return order;
        } catch (Exception e) {
            return null;
        }
    }

    private Object aliPay(Req r) throws Exception {
        Map<String, Object> o = order(r);
        if (o == null) return m("success", false, "msg", "订单信息有误");
        String biz = gson.toJson(m("out_trade_no", o.get("orderNo"), "total_amount", o.get("money"),
                "subject", "商品" + o.get("commodityId"), "product_code", "QUICK_MSECURITY_PAY"));
        String body = "app_id=2021000000000000&biz_content=" + URLEncoder.encode(biz, "UTF-8")
                + "&charset=utf-8&method=alipay.trade.app.pay&sign_type=RSA2&timestamp="
                + URLEncoder.encode(now(), "UTF-8") + "&version=1.0";
        // The sign here is only a Base64 SHA-256 digest of the body, even though sign_type says
        // RSA2. Alipay's RSA2 sign is an RSA signature made with the merchant's private key, so
        // this order string would not pass Alipay's own check.
        String sign = Base64.getEncoder().encodeToString(MessageDigest.getInstance("SHA-256").digest(body.getBytes(UTF8)));
        return m("success", true, "msg", "下单成功", "body", body + "&sign=" + URLEncoder.encode(sign, "UTF-8"));
    }

    private Object wxPay(Req r) throws Exception {
        Map<String, Object> o = order(r);
        if (o == null) return m("success", false, "msg", "订单信息有误");
        Map<String, Object> data = m("appid", "YOUR_WECHAT_APP_ID", "noncestr", Long.toHexString(random.nextLong()),
                "partnerid", "1900000109", "prepayid", "wx" + o.get("orderNo"),
                "timestamp", String.valueOf(System.currentTimeMillis() / 1000));
        String plain = "appid=" + data.get("appid") + "&noncestr=" + data.get("noncestr") + "&package=Sign=WXPay&partnerid="
                + data.get("partnerid") + "&prepayid=" + data.get("prepayid") + "&timestamp=" + data.get("timestamp");
        StringBuilder sign = new StringBuilder();
        // The MD5 sign here covers only the listed fields. WeChat Pay's MD5 sign also appends
        // "&key=" and the merchant API key before hashing, so WeChat would reject this sign.
        for (byte b : MessageDigest.getInstance("MD5").digest(plain.getBytes(UTF8))) sign.append(String.format("%02X", b));
        data.put("sign", sign.toString());
        return m("success", true, "msg", "下单成功", "data", data);
    }

    // ---------------------------------------------------------------- helpers

    private static Map<String, Object> m(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private static String missing(Req r, String... keys) {
        for (String k : keys) if (r.get(k).isEmpty()) return k;
        return null;
    }

    private static double number(String s, double otherwise) {
        try {
            return Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }

    private String next(String prefix) {
        return prefix + (++ids);
    }

    private static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** "upload/105.jpg" -> "105" */
    private static String imageId(String path) {
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name;
    }

    /** Keeps uploaded files under upload/ and returns their relative paths. */
    private List<String> store(List<Part> parts) {
        List<String> paths = new ArrayList<>();
        for (Part part : parts) {
            String ext = part.filename.toLowerCase().matches(".*\\.(png|jpe?g|gif|webp)") ? part.filename.substring(part.filename.lastIndexOf('.')).toLowerCase() : ".jpg";
            String path = "upload/" + next("") + ext;
            files.put(path, part.data);
            paths.add(path);
        }
        return paths;
    }

    private User newUser(String phone, String name) {
        User u = new User();
        u.userid = next("u");
        u.username = name;
        u.userphone = phone;
        u.userImages = "seed/avatar.png";
        users.put(u.userid, u);
        return u;
    }

    private static byte[] filler(int size) {
        byte[] b = new byte[size];
        for (int i = 0; i < size; i++) b[i] = (byte) (i * 31 + 7);
        return b;
    }

    /** A solid-colour RGB PNG. */
    static byte[] png(int w, int h, int rgb) {
        try {
            ByteArrayOutputStream raw = new ByteArrayOutputStream();
            DeflaterOutputStream z = new DeflaterOutputStream(raw);
            for (int y = 0; y < h; y++) {
                z.write(0);
                for (int x = 0; x < w; x++) z.write(new byte[]{(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
            }
            z.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
            chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(w).putInt(h).put(new byte[]{8, 2, 0, 0, 0}).array());
            chunk(out, "IDAT", raw.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    private String image(String name, int w, int h, int rgb) {
        String path = "seed/" + name + ".png";
        files.put(path, png(w, h, rgb));
        return path;
    }

    // ---------------------------------------------------------------- seed data

    private void seed() {
        image("avatar", 64, 64, 0xF5A623);
        files.put(APK, filler(64 * 1024));
        files.put("ad/1.html", ("<html><head><meta charset=\"utf-8\"><title>新店开业</title></head>"
                + "<body><h1>新店开业 全场八折</h1></body></html>").getBytes(UTF8));
        ads.add(m("advertisingId", "a1", "advertisingOrder", 1, "state", 1, "advertisingUrl", "ad/1.html",
                "commodityId", "", "images", image("ad1", 320, 160, 0xE94E3C), "stutic", 1));
        ads.add(m("advertisingId", "a2", "advertisingOrder", 2, "state", 0, "advertisingUrl", "",
                "commodityId", "g2", "images", image("ad2", 320, 160, 0x3C8CE9), "stutic", 1));
        String[][] hot = {{"g1", "招牌红烧肉套餐", "肥而不腻 入口即化", "st1", "老街小馆", "88", "128"},
                {"g2", "双人火锅套餐", "鲜切牛肉 锅底任选", "st2", "川味火锅", "168", "238"},
                {"g3", "日式豚骨拉面", "浓汤慢熬十二小时", "st3", "一面之缘", "36", "48"}};
        int[] colours = {0xC0392B, 0xD35400, 0xF1C40F};
        for (int i = 0; i < hot.length; i++) {
            Goods g = new Goods();
            g.commodityId = hot[i][0];
            g.commodityName = hot[i][1];
            g.commodityDescribe = hot[i][2];
            g.storesId = hot[i][3];
            g.storesName = hot[i][4];
            g.commodityMoney = Double.parseDouble(hot[i][5]);
            g.originalPrice = Double.parseDouble(hot[i][6]);
            g.offline = g.commodityMoney;
            g.online = (int) g.commodityMoney;
            g.salesQuantity = 120 - 30 * i;
            g.evaCount = 18 - 5 * i;
            g.commodityImages = image("goods" + (i + 1), 160, 160, colours[i]);
            g.lat = 31.15 + 0.01 * i;
            g.lon = 121.43 + 0.01 * i;
            goods.put(g.commodityId, g);
        }
        User wang = newUser("13800000001", "美食家小王");
        User li = newUser("13800000002", "吃货小李");
        wang.isDiary = li.isDiary = 1;
        String[][] notes = {{"上海市", "外滩边的本帮菜", "浓油赤酱 老上海的味道", "老正兴", "福州路556号", "5"},
                {"上海市", "弄堂里的生煎", "皮薄汁多 排队也值得", "小杨生煎", "吴江路54号", "4"},
                {"北京", "胡同里的炸酱面", "面条筋道 酱香浓郁", "老北京面馆", "南锣鼓巷12号", "4"},
                {"北京", "正宗烤鸭", "皮脆肉嫩 配饼卷着吃", "全聚德前门店", "前门大街30号", "5"}};
        for (int i = 0; i < notes.length; i++) {
            Diary d = new Diary();
            d.diaryId = next("d");
            d.userId = i % 2 == 0 ? wang.userid : li.userid;
            d.city = notes[i][0];
            d.diaryTitle = notes[i][1];
            d.diaryContent = notes[i][2];
            d.shopsName = notes[i][3];
            d.shopsAddress = notes[i][4];
            d.starLevel = Integer.parseInt(notes[i][5]);
            d.createTime = "2024-05-0" + (i + 1) + " 12:00";
            d.checkStatus = "PASS";
            d.images.add(image("diary" + (i + 1) + "a", 200, 200, 0x27AE60 + 0x101010 * i));
            d.images.add(image("diary" + (i + 1) + "b", 200, 200, 0x8E44AD + 0x080808 * i));
            diaries.put(d.diaryId, d);
        }
    }
}
