// Stand-in for the app's backend (plain stand-in, in-memory state): one small HTTP server on a
// loopback port for the REST API under BASE_URL, the chat bot's SSE gateway, the suitable-airspace
// tiles and the satellite TLE text. SMS codes are printed to stdout; orders are created and stay
// unpaid (a test may mark one paid); the chat bot's answers are built from the question. A second
// loopback port serves the drone relay WebSocket (see "Drone relay" below).
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import org.java_websocket.WebSocket;
import org.java_websocket.drafts.Draft;
import org.java_websocket.exceptions.InvalidDataException;
import org.java_websocket.framing.CloseFrame;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.handshake.ServerHandshakeBuilder;
import org.java_websocket.server.WebSocketServer;
import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDate;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class BackendServer {
    static final ZoneId SHANGHAI = ZoneId.of("Asia/Shanghai");
    private static final DateTimeFormatter TIME =
            DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(SHANGHAI);
    private static final long TOKEN_TTL_MS = 30L * 24 * 3600 * 1000;
    private static final long CODE_TTL_MS = 5 * 60 * 1000;
    private static final long PASSCODE_TTL_MS = 10 * 60 * 1000;
    private static final long ORDER_CLOSE_MS = 30 * 60 * 1000;
    private static final int CODES_PER_MINUTE = 5;
    /** Envelope code for a missing, unknown or expired token (the app has no dedicated value). */
    static final int TOKEN_INVALID = 401;
    private static final String[] REGIONS = {"china-mainland", "hong-kong", "macau", "taiwan"};

    private final HttpServer server;
    private final ExecutorService executor;
    private final String baseUrl;
    private final Relay relay;
    private final Gson gson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final SecureRandom random = new SecureRandom();
    private final long startMillis = System.currentTimeMillis();
    private final Map<String, byte[]> airspace = new HashMap<>();
    private final Map<String, byte[]> images = new HashMap<>();

    private final Object lock = new Object();
    private final Map<String, User> usersByPhone = new HashMap<>();
    private final Map<Integer, User> usersById = new HashMap<>();
    private final Map<String, Session> sessions = new HashMap<>();
    private final Map<String, Code> codes = new HashMap<>();
    private final Map<String, String> lastCodes = new HashMap<>();
    private final Map<String, Deque<Long>> codeRequests = new HashMap<>();
    private final Map<String, Session> passcodes = new HashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private final Map<String, LocalDate> popupShown = new HashMap<>();
    private final Map<String, JsonObject> relayedDrones = new LinkedHashMap<>();
    private int relaySockets;
    private int nextUserId = 10001;
    private int nextDeviceId = 1;
    private int nextOrderSeq = 1;
    private boolean oneClickScanSky = true;
    private int featureRevision = 1;
    private String latestVersionName;
    private long latestVersionCode;
    private boolean forceUpdate;
    private byte[] apk;
    private String tileVersion;

    static final class User {
        int id;
        String phone;
        String password;
        String nickname;
        Integer gender;
        String birthday;
        String regionId;
        byte[] avatar;
        String avatarType;
        int avatarVersion;
        String vipPlan;
        long vipExpire;
        final List<Device> devices = new ArrayList<>();
        final List<Map<String, Object>> notifications = new ArrayList<>();
    }

    static final class Session {
        final int userId;
        final long expires;

        Session(int userId, long expires) {
            this.userId = userId;
            this.expires = expires;
        }
    }

    static final class Code {
        final String value;
        final long expires;
        int failures;

        Code(String value, long expires) {
            this.value = value;
            this.expires = expires;
        }
    }

    static final class Device {
        int id;
        int type;
        String name;
        String sn;
        String details;
        Double longitude;
        Double latitude;
        Double height;
        String categoryName;
        String classificationName;
        String registrationMarks;
        String serialNo;
        Integer broadcastMode;
        int bindStatus;
    }

    static final class Order {
        String orderNo;
        int userId;
        String planCode;
        String planName;
        BigDecimal amount;
        String channel;
        int status;
        long created;
        long paid;
    }

    private BackendServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        executor = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        });
        server.setExecutor(executor);
        server.createContext("/", this::handle);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        relay = new Relay(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port == 0 ? 0 : port + 1));
        tileVersion = LocalDate.now(SHANGHAI).toString();
        for (String region : REGIONS) {
            airspace.put(region + "/restricted.geojson", Assets.restrictedGeoJson(region));
        }
        images.put("popup.png", Assets.png(300, 400, 0x1E, 0x88, 0xE5, 0xFF));
        for (int i = 1; i <= 4; i++) {
            images.put("shop/" + i + ".png", Assets.png(200, 200, 40 * i, 160, 255 - 40 * i, 0xFF));
        }
    }

    /** Starts the server on 127.0.0.1; port 0 picks any free port. */
    public static BackendServer start(int port) {
        try {
            BackendServer backend = new BackendServer(port);
            backend.server.start();
            backend.relay.start();
            backend.relay.started.await();
            return backend;
        } catch (IOException | InterruptedException e) {
            throw new IllegalStateException("backend stand-in could not bind port " + port, e);
        }
    }

    /** For example "http://127.0.0.1:8089/". */
    public String baseUrl() {
        return baseUrl;
    }

    /** The drone relay's WebSocket address, for example "ws://127.0.0.1:8090/v3/socket.io". */
    public String webSocketUrl() {
        return "ws://127.0.0.1:" + relay.getPort() + "/v3/socket.io";
    }

    /** How many relay sockets clients have asked for so far, refused ones (guests') included. */
    public int relaySockets() {
        synchronized (lock) {
            return relaySockets;
        }
    }

    public void stop() {
        server.stop(0);
        try {
            relay.stop();
        } catch (InterruptedException ignored) {
            Thread.currentThread().interrupt();
        }
        executor.shutdownNow();
    }

    /** The last SMS code issued to a phone number (any purpose), or null. */
    public String lastSmsCode(String phone) {
        synchronized (lock) {
            return lastCodes.get(digits(phone));
        }
    }

    /** For tests that play a second client: a new session token for phone (a new user if unknown), as a login gives. */
    public String signIn(String phone) {
        synchronized (lock) {
            User user = usersByPhone.get(digits(phone));
            return newSession(user != null ? user : createUser(digits(phone)));
        }
    }

    /** Makes update/latest offer this version; a null name goes back to "no newer version". */
    public void setLatestVersion(String versionName, long versionCode, boolean force) {
        synchronized (lock) {
            latestVersionName = versionName;
            latestVersionCode = versionCode;
            forceUpdate = force;
            apk = versionName == null ? null : Assets.apk(versionName, versionCode);
        }
    }

    public void setLatestVersion(String versionName, long versionCode) {
        setLatestVersion(versionName, versionCode, false);
    }

    public void setOneClickScanSkyEnabled(boolean enabled) {
        synchronized (lock) {
            if (oneClickScanSky != enabled) featureRevision++;
            oneClickScanSky = enabled;
        }
    }

    /** Sets a user's membership for tests: "AD_FREE", "PRO" or null (none); no order is involved. */
    public void setVip(String phone, String plan) {
        synchronized (lock) {
            User user = usersByPhone.get(digits(phone));
            if (user == null) throw new IllegalArgumentException("no user " + phone);
            user.vipPlan = plan;
            user.vipExpire = System.currentTimeMillis() + 30L * 24 * 3600 * 1000;
        }
    }

    /**
     * Marks an order paid for tests (the stand-in itself never does): status 1, paid now, and its
     * user gets the plan's membership (AD_FREE_* → "AD_FREE", PRO_* → "PRO") for the plan's days.
     */
    public void setOrderPaid(String orderNo) {
        synchronized (lock) {
            Order o = orders.get(orderNo);
            if (o == null) throw new IllegalArgumentException("no order " + orderNo);
            o.status = 1;
            o.paid = System.currentTimeMillis();
            User user = usersById.get(o.userId);
            user.vipPlan = o.planCode.startsWith("PRO") ? "PRO" : "AD_FREE";
            for (Object[] p : PLANS) if (p[0].equals(o.planCode)) user.vipExpire = o.paid + (int) p[3] * 24L * 3600 * 1000;
        }
    }

    /** For tests: while held, each chat stream pauses after its first event; false releases them. */
    public void holdChatStreams(boolean held) {
        java.util.concurrent.CountDownLatch h = ChatStream.hold;
        ChatStream.hold = held ? new java.util.concurrent.CountDownLatch(1) : null;
        if (h != null) h.countDown();
    }

    /** The X-Tile-Version the tiles carry (by default the server's start date). */
    public void setTileVersion(String version) {
        synchronized (lock) {
            tileVersion = version;
        }
    }

    /** Forgets which devices saw today's picture popup, so each device's next request shows it. */
    public void resetPicturePopups() {
        synchronized (lock) {
            popupShown.clear();
        }
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        BackendServer backend = start(port);
        Runtime.getRuntime().addShutdownHook(new Thread(backend::stop));
        System.out.println("[backend] stand-in listening on " + backend.baseUrl() + ", drone relay on " + backend.webSocketUrl());
        Thread.currentThread().join();
    }

    // ---------------------------------------------------------------------------------------------
    // Routing

    private void handle(HttpExchange ex) {
        try {
            route(ex, ex.getRequestMethod(), ex.getRequestURI().getRawPath(), query(ex));
        } catch (Exception e) {
            e.printStackTrace();
            try {
                send(ex, 500, "text/plain; charset=utf-8", "Internal Server Error".getBytes(StandardCharsets.UTF_8));
            } catch (IOException ignored) {
                // the client has gone
            }
        } finally {
            ex.close();
        }
    }

    private void route(HttpExchange ex, String method, String path, Map<String, String> q) throws IOException {
        switch (method + " " + path) {
            case "GET /control/api/v1/welvefen/user/vcode-for-login": requestLoginCode(ex, q); return;
            case "POST /control/api/v1/welvefen/user/login-vcode": loginBySmsCode(ex); return;
            case "POST /control/api/v1/welvefen/user/login": loginByPassword(ex); return;
            case "GET /control/api/v1/welvefen/user/logout": logout(ex); return;
            case "GET /control/api/v1/welvefen/update/latest": legacyUpdate(ex); return;
            case "GET /api/v2/user/checkToken": checkToken(ex, q); return;
            case "GET /api/v2/user/vcodeForBindPhone": requestBindPhoneCode(ex, q); return;
            case "POST /api/v2/user/bindPhone": bindPhone(ex); return;
            case "GET /api/v2/user/vcodeForReset": requestResetCode(ex, q); return;
            case "POST /api/v2/user/resetPassword": resetPassword(ex); return;
            case "GET /api/v3/userProfile/detail": profileDetail(ex); return;
            case "POST /api/v3/userProfile/update": profileUpdate(ex); return;
            case "POST /api/v3/userProfile/updateAvatar": avatarUpload(ex); return;
            case "GET /api/v3/user/vcodeForRemove": requestRemoveCode(ex); return;
            case "POST /api/v3/user/remove": removeByCode(ex); return;
            case "GET /api/v4/user/requestIdentityVCode": requestIdentityCode(ex); return;
            case "POST /api/v4/user/verifyIdentity": verifyIdentity(ex, q); return;
            case "POST /api/v4/user/updatePassword": updatePassword(ex); return;
            case "POST /api/v4/user/remove": removeByPasscode(ex); return;
            case "GET /api/v4/device/list": deviceList(ex, q); return;
            case "GET /api/v4/device/count": deviceCount(ex); return;
            case "POST /api/v4/device/add": deviceAdd(ex); return;
            case "POST /api/v4/device/unbind": deviceUnbind(ex); return;
            case "POST /api/v4/oid/bind": oidBind(ex); return;
            case "POST /api/v4/oid/complete-bind": oidCompleteBind(ex); return;
            case "POST /api/v4/oid/unbind": oidUnbind(ex); return;
            case "POST /api/v4/oid/delete": oidDelete(ex); return;
            case "GET /api/v4/notification/list": notifications(ex, q); return;
            case "GET /api/v4/features/latest": features(ex); return;
            case "GET /api/v4/alert/latest": picturePopup(ex, q); return;
            case "GET /api/v4/update/latest": update(ex, q); return;
            case "GET /api/v4/shop/list": shopList(ex); return;
            case "GET /api/v4/vip/me": vipMe(ex); return;
            case "GET /api/v4/vip/plans": envelope(ex, 0, plans(), "success"); return;
            case "POST /api/v4/vip/order/create": createOrder(ex); return;
            case "POST /api/v4/vip/order/cancel": cancelOrder(ex); return;
            case "POST /api/v4/vip/order/refund": refundOrder(ex); return;
            case "GET /api/v4/vip/orders": orderList(ex); return;
            case "POST /api/v4/weather/get": weather(ex); return;
            case "GET /api/v4/rid/getModelNameByUasId": modelName(ex, q); return;
            case "GET /api/qianwen/stream": ChatStream.stream(ex, q.get("question")); return;
            case "GET /api/tiles/version": tileVersion(ex); return;
            case "GET /NORAD/elements/gp.php": tle(ex, q); return;
            default: break;
        }
        boolean get = method.equals("GET") || method.equals("HEAD");
        if (method.equals("GET") && path.startsWith("/api/v4/vip/order/")) {
            orderStatus(ex, decode(path.substring("/api/v4/vip/order/".length())));
        } else if (method.equals("GET") && path.startsWith("/api/v4/download/md5/")) {
            // The app sends the data set's path as is ("macau/restricted.geojson"); %2F also works.
            byte[] data = airspace.get(decode(path.substring("/api/v4/download/md5/".length())));
            if (data == null) notFound(ex);
            else send(ex, 200, "text/plain; charset=utf-8", Assets.hex("MD5", data).getBytes(StandardCharsets.UTF_8));
        } else if (method.equals("GET") && path.startsWith("/api/v4/download/")) {
            byte[] data = airspace.get(decode(path.substring("/api/v4/download/".length())));
            if (data == null) notFound(ex);
            else send(ex, 200, "application/geo+json; charset=utf-8", data);
        } else if (get && path.startsWith("/api/tiles/")) {
            tile(ex, path.substring("/api/tiles/".length()));
        } else if (get && path.startsWith("/static/")) {
            staticFile(ex, path.substring("/static/".length()), q);
        } else {
            notFound(ex);
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Sign-in and session

    private void requestLoginCode(HttpExchange ex, Map<String, String> q) throws IOException {
        String phone = digits(q.get("phone"));
        if (!validPhone(phone, "1".equals(q.get("isChinaPhoneNum")))) {
            envelope(ex, 400, null, "不支持的手机号");
            return;
        }
        synchronized (lock) {
            if (!issueCode("login", phone)) {
                envelope(ex, 429, null, "请求过于频繁");
                return;
            }
        }
        envelope(ex, 200, "验证码已发送", "success");
    }

    private void loginBySmsCode(HttpExchange ex) throws IOException {
        JsonObject body = body(ex);
        String phone = digits(str(body, "phone"));
        String token;
        synchronized (lock) {
            if (phone.isEmpty() || !takeCode("login", phone, str(body, "vcode"))) {
                envelope(ex, 400, null, "验证码错误");
                return;
            }
            User user = usersByPhone.get(phone);
            if (user == null) user = createUser(phone);
            token = newSession(user);
        }
        envelope(ex, 200, Map.of("token", token), "success");
    }

    private void loginByPassword(HttpExchange ex) throws IOException {
        JsonObject body = body(ex);
        String phone = digits(str(body, "username"));
        String token = null;
        synchronized (lock) {
            User user = usersByPhone.get(phone);
            if (user != null && passwordMatches(user.password, str(body, "password"))) token = newSession(user);
        }
        if (token == null) envelope(ex, 400, null, "用户名或密码错误");
        else envelope(ex, 200, Map.of("token", token), "success");
    }

    private void logout(HttpExchange ex) throws IOException {
        synchronized (lock) {
            if (user(ex) == null) {
                unauthorized(ex);
                return;
            }
            sessions.remove(token(ex));
        }
        envelope(ex, 200, "已退出登录", "success");
    }

    private void checkToken(HttpExchange ex, Map<String, String> q) throws IOException {
        String token = q.getOrDefault("tokenText", "");
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (lock) {
            Session session = sessions.get(token);
            boolean valid = session != null && session.expires > System.currentTimeMillis();
            data.put("token", token);
            data.put("valid", valid);
            // Epoch seconds of the token's end (an Int field in the app).
            data.put("expirationTime", valid ? (int) (session.expires / 1000) : 0);
        }
        envelope(ex, 200, data, "success");
    }

    private void requestBindPhoneCode(HttpExchange ex, Map<String, String> q) throws IOException {
        String phone = digits(q.get("phone"));
        synchronized (lock) {
            if (user(ex) == null) {
                unauthorized(ex);
                return;
            }
            if (!validPhone(phone, "1".equals(q.get("isChinaPhoneNum")))) {
                envelope(ex, 402, null, "手机号格式错误");
                return;
            }
            if (usersByPhone.containsKey(phone)) {
                envelope(ex, 401, null, "该手机号已被使用");
                return;
            }
            if (!issueCode("bind", phone)) {
                envelope(ex, 430, null, "请求过于频繁");
                return;
            }
        }
        envelope(ex, 200, "验证码已发送", "success");
    }

    private void bindPhone(HttpExchange ex) throws IOException {
        JsonObject body = body(ex);
        String phone = digits(str(body, "phone"));
        synchronized (lock) {
            User user = user(ex);
            if (user == null) {
                unauthorized(ex);
                return;
            }
            if (phone.isEmpty() || !takeCode("bind", phone, str(body, "vcode"))) {
                envelope(ex, 401, null, "验证码错误");
                return;
            }
            if (usersByPhone.containsKey(phone)) {
                envelope(ex, 400, null, "该手机号已被使用");
                return;
            }
            usersByPhone.remove(user.phone);
            user.phone = phone;
            usersByPhone.put(phone, user);
        }
        envelope(ex, 200, "手机号已更换", "success");
    }

    private void requestResetCode(HttpExchange ex, Map<String, String> q) throws IOException {
        String phone = digits(q.get("phone"));
        synchronized (lock) {
            if (!usersByPhone.containsKey(phone)) {
                envelope(ex, 404, null, "账号未注册");
                return;
            }
            if (!issueCode("reset", phone)) {
                envelope(ex, 429, null, "请求过于频繁");
                return;
            }
        }
        envelope(ex, 200, "验证码已发送", "success");
    }

    private void resetPassword(HttpExchange ex) throws IOException {
        JsonObject body = body(ex);
        String phone = digits(str(body, "phone"));
        String password = str(body, "newPassword");
        synchronized (lock) {
            User user = usersByPhone.get(phone);
            if (user == null || isBlank(password) || !takeCode("reset", phone, str(body, "vcode"))) {
                envelope(ex, 400, null, "验证码错误");
                return;
            }
            user.password = password;
        }
        envelope(ex, 200, "密码已重置", "success");
    }

    // ---------------------------------------------------------------------------------------------
    // Profile and account

    private void profileDetail(HttpExchange ex) throws IOException {
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (lock) {
            User user = user(ex);
            if (user == null) {
                unauthorized(ex);
                return;
            }
            data.put("birthday", user.birthday);
            data.put("gender", user.gender);
            data.put("img_link", user.avatar == null ? null
                    : baseUrl + "static/avatar/" + user.id + "?v=" + user.avatarVersion);
            data.put("nickname", user.nickname);
            data.put("regionId", user.regionId);
            data.put("avatarId", "avatar_user_login");
            data.put("phone", user.phone);
            data.put("isPasswordSet", user.password != null);
        }
        envelope(ex, 200, data, "success");
    }

    private void profileUpdate(HttpExchange ex) throws IOException {
        JsonObject body = body(ex);
        Integer gender = intOrNull(body, "gender");
        String nickname = str(body, "nickname");
        synchronized (lock) {
            User user = user(ex);
            if (user == null) {
                unauthorized(ex);
                return;
            }
            if (body == null || (gender != null && gender != 1 && gender != 2)
                    || (nickname != null && (nickname.isBlank() || nickname.length() > 20))) {
                envelope(ex, 400, null, "参数错误");
                return;
            }
            if (gender != null) user.gender = gender;
            if (nickname != null) user.nickname = nickname.trim();
            if (str(body, "birthday") != null) user.birthday = str(body, "birthday");
            if (str(body, "regionId") != null) user.regionId = str(body, "regionId");
        }
        envelope(ex, 200, "资料已更新", "success");
    }

    private void avatarUpload(HttpExchange ex) throws IOException {
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        String[] partType = new String[1];
        byte[] image = Assets.multipartFile(contentType, ex.getRequestBody().readAllBytes(), partType);
        String link;
        synchronized (lock) {
            User user = user(ex);
            if (user == null) {
                unauthorized(ex);
                return;
            }
            if (image == null || image.length == 0 || image.length > 5 * 1024 * 1024) {
                envelope(ex, 400, null, "头像文件无效");
                return;
            }
            user.avatar = image;
            user.avatarType = partType[0] == null ? "image/jpeg" : partType[0];
            user.avatarVersion++;
            link = baseUrl + "static/avatar/" + user.id + "?v=" + user.avatarVersion;
        }
        envelope(ex, 200, link, "success");
    }

    private void requestRemoveCode(HttpExchange ex) throws IOException {
        synchronized (lock) {
            User user = user(ex);
            if (user == null) {
                unauthorized(ex);
                return;
            }
            if (!issueCode("remove", user.phone)) {
                envelope(ex, 429, null, "请求过于频繁");
                return;
            }
        }
        envelope(ex, 200, "验证码已发送", "success");
    }

    private void removeByCode(HttpExchange ex) throws IOException {
        JsonObject body = body(ex);
        synchronized (lock) {
            User user = user(ex);
            if (user == null) {
                unauthorized(ex);
                return;
            }
            if (!user.phone.equals(digits(str(body, "phone"))) || !takeCode("remove", user.phone, str(body, "vcode"))) {
                envelope(ex, 400, null, "验证码错误");
                return;
            }
            deleteUser(user);
        }
        envelope(ex, 200, "账号已注销", "success");
    }

    private void requestIdentityCode(HttpExchange ex) throws IOException {
        String masked;
        synchronized (lock) {
            User user = user(ex);
            if (user == null) {
                unauthorized(ex);
                return;
            }
            if (!issueCode("identity", user.phone)) {
                envelope(ex, 429, null, "请求过于频繁，请稍后再试");
                return;
            }
            String p = user.phone;
            masked = p.length() > 7 ? p.substring(0, 3) + "****" + p.substring(p.length() - 4) : p;
        }
        envelope(ex, 0, masked, "success");
    }

    private void verifyIdentity(HttpExchange ex, Map<String, String> q) throws IOException {
        String passcode;
        synchronized (lock) {
            User user = user(ex);
            if (user == null) {
                unauthorized(ex);
                return;
            }
            if (!takeCode("identity", user.phone, q.get("vcode"))) {
                envelope(ex, 400, null, "验证码错误");
                return;
            }
            passcode = randomHex(16);
            passcodes.put(passcode, new Session(user.id, System.currentTimeMillis() + PASSCODE_TTL_MS));
        }
        envelope(ex, 0, Map.of("passcode", passcode), "success");
    }

    private void updatePassword(HttpExchange ex) throws IOException {
        JsonObject body = body(ex);
        String password = str(body, "passWord");
        synchronized (lock) {
            User user = user(ex);
            if (user == null) {
                unauthorized(ex);
                return;
            }
            if (isBlank(password)) {
                envelope(ex, 400, null, "密码不能为空");
                return;
            }
            if (!takePasscode(user, str(body, "passCode"))) {
                envelope(ex, 403, null, "身份验证已失效，请重新验证");
                return;
            }
            user.password = password;
        }
        envelope(ex, 0, "密码已更新", "success");
    }

    private void removeByPasscode(HttpExchange ex) throws IOException {
        JsonObject body = body(ex);
        synchronized (lock) {
            User user = user(ex);
            if (user == null) {
                unauthorized(ex);
                return;
            }
            if (!takePasscode(user, str(body, "passcode"))) {
                envelope(ex, 403, null, "身份验证已失效，请重新验证");
                return;
            }
            deleteUser(user);
        }
        envelope(ex, 0, "账号已注销", "success");
    }

    // ---------------------------------------------------------------------------------------------
    // Devices: type 1 UAV, 2 ground station (RGS), 3 DroneID tag

    private void deviceList(HttpExchange ex, Map<String, String> q) throws IOException {
        int pageNum = Math.max(1, parseInt(q.get("pageNum"), 1));
        int pageSize = Math.max(1, parseInt(q.get("pageSize"), 20));
        int type = parseInt(q.get("deviceType"), 0);
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (lock) {
            User user = user(ex);
            if (user == null) {
                unauthorized(ex);
                return;
            }
            List<Map<String, Object>> all = new ArrayList<>();
            for (Device d : user.devices) {
                if (type == 0 || d.type == type) all.add(deviceJson(user, d));
            }
            int from = Math.min(all.size(), (pageNum - 1) * pageSize);
            int to = Math.min(all.size(), from + pageSize);
            data.put("records", all.subList(from, to));
            data.put("total", all.size());
            data.put("pageNum", pageNum);
            data.put("hasNext", to < all.size());
            data.put("hasPrevious", pageNum > 1);
        }
        envelope(ex, 0, data, "success");
    }

    private Map<String, Object> deviceJson(User user, Device d) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", d.id);
        m.put("user_id", user.id);
        m.put("device_type", d.type);
        m.put("device_name", d.name);
        m.put("sn", d.sn);
        m.put("details", d.details);
        // No device reports to this stand-in, so none is ever online.
        m.put("status", "OFFLINE");
        m.put("longitude", d.longitude);
        m.put("latitude", d.latitude);
        m.put("height", d.height);
        m.put("categoryName", d.categoryName);
        m.put("classificationName", d.classificationName);
        m.put("registrationMarks", d.registrationMarks);
        m.put("serialNo", d.serialNo);
        m.put("broadcastMode", d.broadcastMode);
        m.put("bindStatus", d.bindStatus);
        return m;
    }

    private void deviceCount(HttpExchange ex) throws IOException {
        int[] counts = new int[4];
        synchronized (lock) {
            User user = user(ex);
            if (user == null) {
                unauthorized(ex);
                return;
            }
            for (Device d : user.devices) counts[d.type]++;
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("droneCount", counts[1]);
        data.put("receiverCount", counts[2]);
        data.put("droneIDCount", counts[3]);
        envelope(ex, 0, data, "success");
    }

    private void deviceAdd(HttpExchange ex) throws IOException {
        JsonObject body = body(ex);
        String sn = str(body, "sn");
        Integer type = intOrNull(body, "deviceType");
        synchronized (lock) {
            User user = user(ex);
            if (user == null) {
                unauthorized(ex);
                return;
            }
            if (isBlank(sn) || type == null || type < 1 || type > 3) {
                envelope(ex, 400, null, "设备信息不完整");
                return;
            }
            User owner = ownerOf(sn.trim());
            if (owner != null) {
                envelope(ex, 400, null, owner == user ? "设备已添加" : "该设备已被其他用户绑定");
                return;
            }
            Device d = new Device();
            d.id = nextDeviceId++;
            d.type = type;
            d.sn = sn.trim();
            d.name = isBlank(str(body, "deviceName")) ? d.sn : str(body, "deviceName");
            d.details = str(body, "details") == null ? "" : str(body, "details");
            d.longitude = doubleOrNull(body, "longitude");
            d.latitude = doubleOrNull(body, "latitude");
            d.height = doubleOrNull(body, "height");
            user.devices.add(d);
        }
        envelope(ex, 0, "添加成功", "success");
    }

    private void deviceUnbind(HttpExchange ex) throws IOException {
        String sn = str(body(ex), "sn");
        synchronized (lock) {
            User user = user(ex);
            if (user == null) {
                unauthorized(ex);
                return;
            }
            if (!user.devices.removeIf(d -> d.sn.equals(sn))) {
                envelope(ex, 404, null, "设备不存在");
                return;
            }
        }
        envelope(ex, 0, "解绑成功", "success");
    }

    private void oidBind(HttpExchange ex) throws IOException {
        JsonObject body = body(ex);
        String url = str(body, "url");
        String tagSn = str(body, "tagSn");
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (lock) {
            User user = user(ex);
            if (user == null) {
                unauthorized(ex);
                return;
            }
            if (isBlank(url) || isBlank(tagSn)) {
                envelope(ex, 400, null, "数据识别失败");
                return;
            }
            User owner = ownerOf(tagSn);
            if (owner != null && owner != user) {
                envelope(ex, 400, null, "该设备已被其他用户绑定");
                return;
            }
            // The mark is what the app scanned: its fields are read from it when it names them
            // (?serialNo=&registrationMarks=), otherwise derived from it, the same mark giving the
            // same answer.
            Map<String, String> mq = queryOf(url.contains("?") ? url.substring(url.indexOf('?') + 1) : "");
            String h = Assets.hex("SHA-256", url.getBytes(StandardCharsets.UTF_8)).toUpperCase(Locale.ROOT);
            String serialNo = mq.getOrDefault("serialNo", h.substring(0, 9));
            String marks = mq.getOrDefault("registrationMarks",
                    "UAS" + String.format(Locale.ROOT, "%011d", Long.parseLong(h.substring(9, 21), 16) % 100_000_000_000L));
            Device d = deviceBySn(user, tagSn);
            if (d != null && d.bindStatus != 2) d.bindStatus = 1;
            data.put("registrationMarks", marks);
            data.put("serialNo", serialNo);
        }
        envelope(ex, 200, data, "success");
    }

    private static final String[] OPERATOR_CLASSES = {"未定义", "开放类", "特定类", "审定类"};
    private static final String[] UAV_CATEGORIES = {
        "微型无人驾驶航空器", "轻型无人驾驶航空器", "小型无人驾驶航空器", "中型无人驾驶航空器", "大型无人驾驶航空器"};

    private void oidCompleteBind(HttpExchange ex) throws IOException {
        JsonObject body = body(ex);
        String tagSn = str(body, "tagSn");
        String droneSn = str(body, "droneSn");
        String marks = str(body, "registrationMarks");
        Integer category = intOrNull(body, "category");
        Integer classification = intOrNull(body, "classification");
        synchronized (lock) {
            User user = user(ex);
            if (user == null) {
                unauthorized(ex);
                return;
            }
            if (isBlank(tagSn) || isBlank(droneSn) || isBlank(marks) || category == null || classification == null
                    || category < 0 || category >= OPERATOR_CLASSES.length
                    || classification < 0 || classification >= UAV_CATEGORIES.length) {
                envelope(ex, 400, null, "绑定信息不完整");
                return;
            }
            User owner = ownerOf(tagSn);
            if (owner != null && owner != user) {
                envelope(ex, 400, null, "该设备已被其他用户绑定");
                return;
            }
            Device d = deviceBySn(user, tagSn);
            if (d == null) {
                d = new Device();
                d.id = nextDeviceId++;
                d.type = 3;
                d.sn = tagSn;
                d.name = tagSn;
                d.details = "";
                user.devices.add(d);
            }
            d.registrationMarks = marks;
            d.serialNo = droneSn;
            d.categoryName = OPERATOR_CLASSES[category];
            d.classificationName = UAV_CATEGORIES[classification];
            d.broadcastMode = intOrNull(body, "broadcastMode");
            d.bindStatus = 2;
        }
        envelope(ex, 200, "绑定成功", "success");
    }

    private void oidUnbind(HttpExchange ex) throws IOException {
        JsonObject body = body(ex);
        synchronized (lock) {
            User user = user(ex);
            if (user == null) {
                unauthorized(ex);
                return;
            }
            Device d = deviceBySn(user, str(body, "tagSn"));
            if (d == null || d.bindStatus != 2) {
                envelope(ex, 404, null, "设备未绑定");
                return;
            }
            d.bindStatus = 0;
            d.registrationMarks = null;
            d.serialNo = null;
            d.categoryName = null;
            d.classificationName = null;
            d.broadcastMode = null;
        }
        envelope(ex, 200, "解绑成功", "success");
    }

    private void oidDelete(HttpExchange ex) throws IOException {
        String tagSn = str(body(ex), "tagSn");
        synchronized (lock) {
            User user = user(ex);
            if (user == null) {
                unauthorized(ex);
                return;
            }
            if (!user.devices.removeIf(d -> d.sn.equals(tagSn))) {
                envelope(ex, 404, null, "设备不存在");
                return;
            }
        }
        envelope(ex, 200, "删除成功", "success");
    }

    private Device deviceBySn(User user, String sn) {
        for (Device d : user.devices) if (d.sn.equals(sn)) return d;
        return null;
    }

    private User ownerOf(String sn) {
        for (User u : usersById.values()) if (deviceBySn(u, sn) != null) return u;
        return null;
    }

    // ---------------------------------------------------------------------------------------------
    // Notifications, features, popup, update, shop

    private void notifications(HttpExchange ex, Map<String, String> q) throws IOException {
        int pageNum = Math.max(1, parseInt(q.get("pageNum"), 1));
        int pageSize = Math.max(1, parseInt(q.get("pageSize"), 10));
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (lock) {
            User user = user(ex);
            if (user == null) {
                unauthorized(ex);
                return;
            }
            List<Map<String, Object>> all = user.notifications;
            int from = Math.min(all.size(), (pageNum - 1) * pageSize);
            int to = Math.min(all.size(), from + pageSize);
            data.put("records", new ArrayList<>(all.subList(from, to)));
            data.put("total", all.size());
            data.put("pageNum", pageNum);
            data.put("pageSize", pageSize);
            data.put("pages", (all.size() + pageSize - 1) / pageSize);
            data.put("hasNext", to < all.size());
        }
        envelope(ex, 0, data, "success");
    }

    private void features(HttpExchange ex) throws IOException {
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (lock) {
            data.put("flags", Map.of("OneClickScanSky", Map.of("enabled", oneClickScanSky)));
            data.put("revision", featureRevision);
        }
        data.put("time", System.currentTimeMillis());
        envelope(ex, 0, data, "success");
    }

    private void picturePopup(HttpExchange ex, Map<String, String> q) throws IOException {
        String deviceId = q.get("deviceId");
        if (isBlank(deviceId)) {
            envelope(ex, 400, null, "缺少设备标识");
            return;
        }
        // A device sees the popup on its first request of each day (Asia/Shanghai).
        LocalDate today = LocalDate.now(SHANGHAI);
        boolean show;
        synchronized (lock) {
            show = !today.equals(popupShown.put(deviceId, today));
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("imageUrl", baseUrl + "static/popup.png");
        data.put("redirectUrl", baseUrl + "static/promo.html");
        data.put("shouldShow", show);
        data.put("time", System.currentTimeMillis());
        envelope(ex, 0, data, "success");
    }

    private void update(HttpExchange ex, Map<String, String> q) throws IOException {
        String current = q.getOrDefault("versionName", q.getOrDefault("v", "1.0.0"));
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (lock) {
            boolean newer = latestVersionName != null;
            String name = newer ? latestVersionName : current;
            byte[] bytes = newer ? apk : Assets.apk(name, 0);
            data.put("description", newer ? "新版本 " + name + "：修复已知问题，提升稳定性。" : "当前已是最新版本。");
            data.put("fileName", "safesky-" + name + ".apk");
            data.put("forceUpdate", newer && forceUpdate ? 1 : 0);
            data.put("downloadLink", baseUrl + "static/apk/safesky-" + name + ".apk");
            data.put("versionName", name);
            // With no newer version set, the answer names the caller's version with code 0, which
            // is never above an installed version code.
            data.put("versionCode", newer ? latestVersionCode : 0L);
            data.put("apkSha256Hex", Assets.hex("SHA-256", bytes));
            data.put("useXiaoMiStoreUpdate", false);
            data.put("useVivoStoreUpdate", false);
            data.put("useOppoStoreUpdate", false);
            data.put("serverTimestampMillis", System.currentTimeMillis());
        }
        envelope(ex, 0, data, "success");
    }

    private void legacyUpdate(HttpExchange ex) throws IOException {
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (lock) {
            if (user(ex) == null) {
                unauthorized(ex);
                return;
            }
            String name = latestVersionName == null ? "1.0.0" : latestVersionName;
            data.put("description", latestVersionName == null ? "当前已是最新版本。" : "新版本 " + name);
            data.put("downloadLink", baseUrl + "static/apk/safesky-" + name + ".apk");
            data.put("fileName", "safesky-" + name + ".apk");
            data.put("forceUpdate", forceUpdate ? 1 : 0);
            data.put("versionName", name);
            data.put("versionCode", (int) latestVersionCode);
        }
        envelope(ex, 200, data, "success");
    }

    private void shopList(HttpExchange ex) throws IOException {
        String[][] items = {
            {"Remote ID 广播模块", "199.00"}, {"无人机桨叶保护罩", "39.90"},
            {"便携地面接收站", "899"}, {"飞行安全反光背心", "25.5"}};
        List<Map<String, Object>> list = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("id", i + 1);
            m.put("imageUrl", baseUrl + "static/shop/" + (i + 1) + ".png");
            m.put("redirectUrl", baseUrl + "static/promo.html?item=" + (i + 1));
            m.put("sort", i + 1);
            m.put("title", items[i][0]);
            m.put("price", items[i][1]);
            m.put("updateTime", startMillis);
            list.add(m);
        }
        envelope(ex, 0, list, "success");
    }

    // ---------------------------------------------------------------------------------------------
    // VIP and orders. Orders are created and stay unpaid: nothing here takes or records a payment.
    // Status 0 pending, 3 cancelled or closed (unpaid for 30 minutes); 2 (payment failed) never
    // comes, as nothing pays; 1 paid only by a test's setOrderPaid, then 4 refunded.

    private static final Object[][] PLANS = {
        {"AD_FREE_MONTH", "免广告月卡", new BigDecimal("6.00"), 30},
        {"PRO_MONTH", "专业版月卡", new BigDecimal("18.00"), 30},
        {"PRO_YEAR", "专业版年卡", new BigDecimal("168.00"), 365},
    };

    private static List<Map<String, Object>> plans() {
        List<Map<String, Object>> list = new ArrayList<>();
        for (Object[] p : PLANS) {
            Map<String, Object> m = new LinkedHashMap<>();
            m.put("planCode", p[0]);
            m.put("planName", p[1]);
            m.put("price", p[2]);
            m.put("durationDays", p[3]);
            list.add(m);
        }
        return list;
    }

    private void vipMe(HttpExchange ex) throws IOException {
        Map<String, Object> data = new LinkedHashMap<>();
        synchronized (lock) {
            User user = user(ex);
            if (user == null) {
                unauthorized(ex);
                return;
            }
            boolean vip = user.vipPlan != null && user.vipExpire > System.currentTimeMillis();
            List<Map<String, Object>> benefits = new ArrayList<>();
            if (vip) {
                benefits.add(benefit("AD_FREE", "免广告", "去除开屏及横幅广告"));
                if (user.vipPlan.equals("PRO")) {
                    benefits.add(benefit("WEATHER_ADVANCED", "高级气象", "解锁 60 米及以上高度的气象数据"));
                }
            }
            data.put("vip", vip);
            data.put("vipLevel", vip ? user.vipPlan : null);
            data.put("expireTime", vip ? TIME.format(Instant.ofEpochMilli(user.vipExpire)) : null);
            data.put("benefits", benefits);
        }
        envelope(ex, 0, data, "success");
    }

    private static Map<String, Object> benefit(String code, String name, String description) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("benefitCode", code);
        m.put("benefitName", name);
        m.put("description", description);
        return m;
    }

    private void createOrder(HttpExchange ex) throws IOException {
        JsonObject body = body(ex);
        String planCode = str(body, "planCode");
        String channel = str(body, "payChannel");
        Object[] plan = null;
        for (Object[] p : PLANS) if (p[0].equals(planCode)) plan = p;
        Order order = new Order();
        synchronized (lock) {
            User user = user(ex);
            if (user == null) {
                unauthorized(ex);
                return;
            }
            if (plan == null) {
                envelope(ex, 400, null, "套餐不存在");
                return;
            }
            if (!"WECHAT".equals(channel) && !"ALIPAY".equals(channel)) {
                envelope(ex, 400, null, "不支持的支付方式");
                return;
            }
            order.created = System.currentTimeMillis();
            order.orderNo = "SSF" + DateTimeFormatter.ofPattern("yyyyMMddHHmmss").withZone(SHANGHAI)
                    .format(Instant.ofEpochMilli(order.created)) + String.format(Locale.ROOT, "%04d", nextOrderSeq++);
            order.userId = user.id;
            order.planCode = planCode;
            order.planName = (String) plan[1];
            order.amount = (BigDecimal) plan[2];
            order.channel = channel;
            order.status = 0;
            orders.put(order.orderNo, order);
        }
        // Pay parameters in the shape the SDKs take, signed by nobody: no payment can complete.
        Map<String, Object> params = new LinkedHashMap<>();
        if (channel.equals("WECHAT")) {
            params.put("appId", "YOUR_WECHAT_APP_ID");
            params.put("partnerId", "stand-in");
            params.put("prepayId", "standin_" + order.orderNo);
            params.put("packageValue", "Sign=WXPay");
            params.put("nonceStr", randomHex(8));
            params.put("timeStamp", String.valueOf(order.created / 1000));
            params.put("sign", "unsigned-stand-in");
        } else {
            // An Alipay app-pay order string also needs fields such as method, charset, sign_type,
            // timestamp, version and biz_content, and a real signature. This one carries only
            // three fields, so the Alipay SDK cannot start a payment from it.
            params.put("orderString", "app_id=YOUR_ALIPAY_APP_ID&out_trade_no=" + order.orderNo + "&sign=unsigned-stand-in");
        }
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("orderNo", order.orderNo);
        data.put("planCode", order.planCode);
        data.put("payAmount", order.amount.doubleValue());
        data.put("payChannel", order.channel);
        data.put("orderStatus", 0);
        data.put("payParams", params);
        envelope(ex, 0, data, "success");
    }

    private Map<String, Object> orderJson(Order o, User user, boolean list) {
        if (o.status == 0 && System.currentTimeMillis() - o.created > ORDER_CLOSE_MS) o.status = 3;
        Map<String, Object> m = new LinkedHashMap<>();
        if (list) m.put("phone", user.phone);
        m.put("orderNo", o.orderNo);
        if (list) m.put("userId", user.id);
        m.put("planCode", o.planCode);
        m.put("payAmount", o.amount.doubleValue());
        m.put("payChannel", o.channel);
        m.put("orderStatus", o.status);
        m.put("payTime", o.paid == 0 ? null : TIME.format(Instant.ofEpochMilli(o.paid)));
        m.put("createTime", TIME.format(Instant.ofEpochMilli(o.created)));
        m.put("planName", o.planName);
        return m;
    }

    private Order ownOrder(User user, String orderNo) {
        Order o = orderNo == null ? null : orders.get(orderNo);
        return o != null && o.userId == user.id ? o : null;
    }

    private void orderStatus(HttpExchange ex, String orderNo) throws IOException {
        Map<String, Object> data;
        synchronized (lock) {
            User user = user(ex);
            if (user == null) {
                unauthorized(ex);
                return;
            }
            Order o = ownOrder(user, orderNo);
            if (o == null) {
                envelope(ex, 404, null, "订单不存在");
                return;
            }
            data = orderJson(o, user, false);
        }
        envelope(ex, 0, data, "success");
    }

    private void orderList(HttpExchange ex) throws IOException {
        List<Map<String, Object>> list = new ArrayList<>();
        synchronized (lock) {
            User user = user(ex);
            if (user == null) {
                unauthorized(ex);
                return;
            }
            for (Order o : orders.values()) if (o.userId == user.id) list.add(0, orderJson(o, user, true));
        }
        envelope(ex, 0, list, "success");
    }

    private void cancelOrder(HttpExchange ex) throws IOException {
        String orderNo = str(body(ex), "orderNo");
        synchronized (lock) {
            User user = user(ex);
            if (user == null) {
                unauthorized(ex);
                return;
            }
            Order o = ownOrder(user, orderNo);
            if (o == null) {
                envelope(ex, 404, null, "订单不存在");
                return;
            }
            orderJson(o, user, false);
            if (o.status != 0) {
                envelope(ex, 400, null, "订单当前状态不可取消");
                return;
            }
            o.status = 3;
        }
        envelope(ex, 0, null, "success");
    }

    private void refundOrder(HttpExchange ex) throws IOException {
        String orderNo = str(body(ex), "orderNo");
        Map<String, Object> data = null;
        synchronized (lock) {
            User user = user(ex);
            if (user == null) {
                unauthorized(ex);
                return;
            }
            Order o = ownOrder(user, orderNo);
            if (o == null) {
                envelope(ex, 404, null, "订单不存在");
                return;
            }
            // Only a paid order can be refunded, and only a test marks one paid (setOrderPaid).
            if (o.status == 1) {
                o.status = 4;
                user.vipPlan = null;
                data = new LinkedHashMap<>();
                data.put("refundNo", "RF" + o.orderNo);
                data.put("orderNo", o.orderNo);
                data.put("refundAmount", o.amount.doubleValue());
                data.put("refundStatus", "SUCCESS");
            }
        }
        if (data == null) {
            envelope(ex, 400, null, "订单未支付，无法退款");
        } else {
            envelope(ex, 0, data, "success");
        }
    }

    // ---------------------------------------------------------------------------------------------
    // Weather, model names, TLE, tiles, static files

    private void weather(HttpExchange ex) throws IOException {
        JsonObject body = body(ex);
        try {
            if (body == null) throw new IllegalArgumentException("参数错误");
            envelope(ex, 0, WeatherModel.answer(body, "/api/v4/weather/get"), "success");
        } catch (IllegalArgumentException e) {
            envelope(ex, 400, null, e.getMessage());
        }
    }

    private static final String[][] MODEL_PREFIXES = {
        {"1581F6N8", "DJI Air 3"}, {"1581F6Z9", "DJI Mini 4 Pro"}, {"1581F67Q", "DJI Mavic 3 Pro"},
        {"1581F5YH", "DJI Mini 3"}, {"1581F87L", "DJI Neo"}, {"1748FEV2HL", "EVO II V3(道通智能)"},
        {"1863F251", "极飞 P150"}};

    private void modelName(HttpExchange ex, Map<String, String> q) throws IOException {
        String uasId = q.get("uasId");
        if (isBlank(uasId)) {
            envelope(ex, 400, null, "缺少 uasId");
            return;
        }
        String name = null;
        for (String[] p : MODEL_PREFIXES) if (uasId.startsWith(p[0])) name = p[1];
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("uasId", uasId);
        data.put("modelName", name);
        envelope(ex, 0, data, name == null ? "未知型号" : "success");
    }

    private void tle(HttpExchange ex, Map<String, String> q) throws IOException {
        // CelesTrak's gp.php also answers other FORMAT values, such as 2LE, JSON, CSV, XML and
        // KVN. Here any FORMAT other than tle (in any case) gets a 400, and a missing FORMAT
        // counts as tle.
        if (!q.getOrDefault("FORMAT", "tle").equalsIgnoreCase("tle")) {
            send(ex, 400, "text/plain; charset=utf-8", "Unsupported FORMAT".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // The elements are built from startMillis, not the request time, so every answer in one
        // run has the same epoch and elements, even after midnight UTC. CelesTrak publishes fresh
        // element sets during the day.
        String text = Assets.tle(q.getOrDefault("GROUP", ""), startMillis);
        if (text == null) {
            send(ex, 404, "text/plain; charset=utf-8", "No GP data found".getBytes(StandardCharsets.UTF_8));
        } else {
            send(ex, 200, "text/plain; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }
    }

    /** The tile version probe: the current X-Tile-Version for a signed-in caller ("Bearer <token>"). */
    private void tileVersion(HttpExchange ex) throws IOException {
        String version;
        synchronized (lock) {
            if (user(ex) == null) {
                send(ex, 401, "text/plain; charset=utf-8", new byte[0]);
                return;
            }
            version = tileVersion;
        }
        ex.getResponseHeaders().set("X-Tile-Version", version);
        send(ex, 204, "text/plain; charset=utf-8", new byte[0]);
    }

    private void tile(HttpExchange ex, String zxy) throws IOException {
        String[] parts = zxy.split("/");
        int z;
        long x;
        long y;
        try {
            if (parts.length != 3) throw new NumberFormatException();
            z = Integer.parseInt(parts[0]);
            x = Long.parseLong(parts[1]);
            y = Long.parseLong(parts[2].replaceFirst("\\.png$", ""));
        } catch (NumberFormatException e) {
            notFound(ex);
            return;
        }
        if (z < 0 || z > 22 || x < 0 || y < 0 || x >= (1L << z) || y >= (1L << z)) {
            notFound(ex);
            return;
        }
        String version;
        synchronized (lock) {
            version = tileVersion;
        }
        // One colour per tile, from the tile centre: green suitable, yellow caution, red unsuitable.
        double lon = (x + 0.5) / (1L << z) * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * (y + 0.5) / (1L << z)))));
        double s = 0.5 + 0.5 * Math.sin(Math.toRadians(lat * 7.0)) * Math.cos(Math.toRadians(lon * 5.0));
        int level = s > 0.66 ? 0 : s > 0.33 ? 1 : 2;
        int[][] colours = {{0x2E, 0xCC, 0x71}, {0xF1, 0xC4, 0x0F}, {0xE7, 0x4C, 0x3C}};
        byte[] png = Assets.png(256, 256, colours[level][0], colours[level][1], colours[level][2], 0x66);
        ex.getResponseHeaders().set("X-Tile-Version", version);
        ex.getResponseHeaders().set("ETag", "\"" + version + "-" + z + "-" + x + "-" + y + "-" + level + "\"");
        ex.getResponseHeaders().set("Cache-Control", "public, max-age=86400");
        send(ex, 200, "image/png", png);
    }

    private void staticFile(HttpExchange ex, String name, Map<String, String> q) throws IOException {
        byte[] png = images.get(name);
        if (png != null) {
            send(ex, 200, "image/png", png);
            return;
        }
        if (name.equals("promo.html")) {
            String item = q.getOrDefault("item", "");
            String html = "<!doctype html><html><head><meta charset=\"utf-8\"><title>嗖嗖Fly</title></head>"
                    + "<body><h1>嗖嗖Fly 活动页</h1><p>" + (item.matches("\\d+") ? "商品 " + item : "欢迎参加活动")
                    + "</p></body></html>";
            send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (name.startsWith("avatar/")) {
            byte[] data = null;
            String type = null;
            synchronized (lock) {
                User user = usersById.get(parseInt(name.substring("avatar/".length()), -1));
                if (user != null) {
                    data = user.avatar;
                    type = user.avatarType;
                }
            }
            if (data == null) notFound(ex);
            else send(ex, 200, type, data);
            return;
        }
        if (name.startsWith("apk/safesky-") && name.endsWith(".apk")) {
            String version = name.substring("apk/safesky-".length(), name.length() - ".apk".length());
            byte[] data;
            synchronized (lock) {
                data = version.equals(latestVersionName) ? apk : Assets.apk(version, 0);
            }
            send(ex, 200, "application/vnd.android.package-archive", data);
            return;
        }
        notFound(ex);
    }

    // ---------------------------------------------------------------------------------------------
    // Drone relay: the app's WebSocket (SsfNetwork.webSocketUrl; the session token Base64-encoded in
    // the Authorization query). A socket without a valid token (a guest's) is refused at the handshake. Each
    // "dataUpload" (one drone as DroneIdMiniDataBody under "data") is kept per user and drone, and
    // every other connected user gets a "droneUpdate" listing the drones of all other users under
    // "droneIDMiniDataForUser" (the upload's fields plus userId and time) and, as RID data, under
    // "fakeData" (the list the app turns into remote aircraft), with "mqttDroneIDData" empty. An upload
    // with isTracking false (the tracking end flag) drops that user's drones.

    /** The relay socket server (Java-WebSocket): refuses a socket without a signed-in user, relays uploads. */
    private final class Relay extends WebSocketServer {
        final java.util.concurrent.CountDownLatch started = new java.util.concurrent.CountDownLatch(1);

        Relay(InetSocketAddress address) {
            super(address);
            setReuseAddr(true);
        }

        @Override
        public ServerHandshakeBuilder onWebsocketHandshakeReceivedAsServer(WebSocket conn, Draft draft, ClientHandshake request)
                throws InvalidDataException {
            synchronized (lock) {
                relaySockets++;
            }
            Integer userId = relayUser(request.getResourceDescriptor());
            if (userId == null) throw new InvalidDataException(CloseFrame.POLICY_VALIDATION, "not signed in");
            conn.setAttachment(userId);
            return super.onWebsocketHandshakeReceivedAsServer(conn, draft, request);
        }

        @Override
        public void onOpen(WebSocket conn, ClientHandshake handshake) {
        }

        @Override
        public void onMessage(WebSocket conn, String message) {
            relayUpload(conn, message);
        }

        @Override
        public void onClose(WebSocket conn, int code, String reason, boolean remote) {
        }

        @Override
        public void onError(WebSocket conn, Exception ex) {
        }

        @Override
        public void onStart() {
            started.countDown();
        }
    }

    /** The signed-in user of the socket's target "/...?Authorization=<Base64 token>", or null. */
    private Integer relayUser(String target) {
        int at = target.indexOf("Authorization=");
        if (at < 0) return null;
        String raw = target.substring(at + "Authorization=".length()).split("&")[0];
        String token;
        try {
            token = new String(Base64.getDecoder().decode(URLDecoder.decode(raw.replace("+", "%2B"), StandardCharsets.UTF_8)), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
        synchronized (lock) {
            Session session = sessions.get(token);
            return session == null || session.expires <= System.currentTimeMillis() ? null : session.userId;
        }
    }

    private void relayUpload(WebSocket from, String text) {
        JsonObject message;
        try {
            message = JsonParser.parseString(text).getAsJsonObject();
        } catch (RuntimeException e) {
            return;
        }
        if (!"dataUpload".equals(str(message, "type")) || !message.has("data") || !message.get("data").isJsonObject()) return;
        JsonObject data = message.getAsJsonObject("data");
        int fromUser = from.<Integer>getAttachment();
        String prefix = fromUser + "/";
        synchronized (lock) {
            if ("false".equals(str(data, "isTracking"))) {
                relayedDrones.keySet().removeIf(k -> k.startsWith(prefix));
            } else {
                JsonObject drone = data.deepCopy();
                drone.remove("isTracking");
                drone.addProperty("userId", String.valueOf(fromUser));
                drone.addProperty("time", System.currentTimeMillis());
                relayedDrones.put(prefix + str(data, "macAddressLong"), drone);
            }
            for (WebSocket to : relay.getConnections()) {
                int toUser = to.<Integer>getAttachment();
                if (toUser == fromUser || !to.isOpen()) continue;
                JsonArray drones = new JsonArray();
                JsonArray ridData = new JsonArray();
                relayedDrones.forEach((k, d) -> {
                    if (k.startsWith(toUser + "/")) return;
                    drones.add(d);
                    ridData.add(ridData(d));
                });
                JsonObject update = new JsonObject();
                update.addProperty("type", "droneUpdate");
                update.add("droneIDMiniDataForUser", drones);
                update.add("mqttDroneIDData", new JsonArray());
                update.add("fakeData", ridData);
                to.send(gson.toJson(update));
            }
        }
    }

    // The enum names the app uploads, in the order of the codes its RID data reads back.
    private static final List<String> UA_TYPES = List.of("None", "Aeroplane", "HelicopterOrMultirotor", "Gyroplane",
            "HybridLift", "Ornithopter", "Glider", "Kite", "FreeBalloon", "CaptiveBalloon", "Airship", "FreeFallParachute",
            "Rocket", "TetheredPoweredAircraft", "GroundObstacle", "Other");
    private static final List<String> FLY_STATUSES = List.of("Undeclared", "Ground", "Airborne", "Emergency", "RemoteIDSystemFailure");
    private static final List<String> CONNECTION_TYPES = List.of("Unknown", "BT4", "BT5", "WiFiBeacon", "WiFiNAN");

    /** A relayed drone (an upload) as RID data: drone, operator, optionalData and metaData with the codes the app reads. */
    private static JsonObject ridData(JsonObject upload) {
        JsonObject aircraft = part(upload, "aircraft");
        JsonObject location = part(upload, "location");
        JsonObject operator = part(upload, "droneOperator");
        JsonObject connection = part(upload, "connection");
        JsonObject drone = new JsonObject();
        drone.addProperty("uasId", str(aircraft, "uasId"));
        drone.addProperty("uaType", UA_TYPES.indexOf(str(aircraft, "aircraftType")));
        drone.addProperty("status", FLY_STATUSES.indexOf(str(location, "flyStatus")));
        drone.add("latitude", location.get("latitude"));
        drone.add("longitude", location.get("longitude"));
        drone.add("height", location.get("relativeHeight"));
        drone.add("geoAltitude", location.get("geodeticAltitude"));
        drone.add("horizontalSpeed", location.get("horizontalSpeed"));
        drone.add("verticalSpeed", location.get("verticalSpeed"));
        drone.addProperty("trackDirection", intOrNull(location, "direction"));
        JsonObject pilot = new JsonObject();
        pilot.add("latitude", operator.get("latitude"));
        pilot.add("longitude", operator.get("longitude"));
        pilot.add("altitude", operator.get("geodeticAltitude"));
        pilot.addProperty("operatorId", str(operator, "operatorId"));
        JsonObject optional = new JsonObject();
        optional.addProperty("connectionType", CONNECTION_TYPES.indexOf(str(connection, "connectionType")));
        optional.add("msgTimestamp", connection.get("timestamp"));
        optional.add("signalStrength", connection.get("signalStrength"));
        JsonObject meta = new JsonObject();
        meta.addProperty("sourceId", str(upload, "userId"));
        JsonObject rid = new JsonObject();
        rid.add("drone", drone);
        rid.add("operator", pilot);
        rid.add("optionalData", optional);
        rid.add("metaData", meta);
        return rid;
    }

    private static JsonObject part(JsonObject o, String key) {
        return o.has(key) && o.get(key).isJsonObject() ? o.getAsJsonObject(key) : new JsonObject();
    }

    // ---------------------------------------------------------------------------------------------
    // State helpers (callers hold lock)

    private User createUser(String phone) {
        User user = new User();
        user.id = nextUserId++;
        user.phone = phone;
        user.nickname = "用户" + phone.substring(Math.max(0, phone.length() - 4));
        String[][] seeded = {
            {"欢迎使用嗖嗖Fly", "感谢注册！在“我的”页面可以管理设备、查看会员权益。", ""},
            {"飞行安全提示", "起飞前请查看飞行区域与天气，保持目视视距内飞行，真高不超过120米。", ""},
            {"Remote ID 模块上架", "Remote ID 广播模块已在商城上架，欢迎选购。", baseUrl + "static/promo.html?item=1"},
            {"会员权益说明", "开通会员可去除广告并解锁高级气象数据。", ""},
            {"系统维护通知", "服务将于本周日凌晨 2:00-4:00 进行例行维护，期间部分功能可能不可用。", ""},
        };
        long now = System.currentTimeMillis();
        for (int i = 0; i < seeded.length; i++) {
            Map<String, Object> n = new LinkedHashMap<>();
            n.put("content", seeded[i][1]);
            n.put("httpUrl", seeded[i][2]);
            n.put("notificationId", user.id * 100 + i + 1);
            n.put("postTime", now - i * 26L * 3600 * 1000);
            n.put("title", seeded[i][0]);
            user.notifications.add(n);
        }
        usersByPhone.put(phone, user);
        usersById.put(user.id, user);
        return user;
    }

    private void deleteUser(User user) {
        usersByPhone.remove(user.phone);
        usersById.remove(user.id);
        sessions.values().removeIf(s -> s.userId == user.id);
        passcodes.values().removeIf(s -> s.userId == user.id);
        orders.values().removeIf(o -> o.userId == user.id);
    }

    private String newSession(User user) {
        String token = randomHex(32);
        sessions.put(token, new Session(user.id, System.currentTimeMillis() + TOKEN_TTL_MS));
        return token;
    }

    /** The signed-in user of this request, or null when the token is missing, unknown or expired. */
    private User user(HttpExchange ex) {
        Session session = sessions.get(token(ex));
        if (session == null) return null;
        if (session.expires <= System.currentTimeMillis()) {
            sessions.remove(token(ex));
            return null;
        }
        return usersById.get(session.userId);
    }

    /** The app sends the raw token in Authorization; the tile interceptor sends "Bearer <token>". */
    private static String token(HttpExchange ex) {
        String header = ex.getRequestHeaders().getFirst("Authorization");
        if (header == null) return "";
        header = header.trim();
        return header.regionMatches(true, 0, "Bearer ", 0, 7) ? header.substring(7).trim() : header;
    }

    private boolean issueCode(String purpose, String phone) {
        long now = System.currentTimeMillis();
        Deque<Long> times = codeRequests.computeIfAbsent(purpose + ":" + phone, k -> new ArrayDeque<>());
        while (!times.isEmpty() && now - times.peekFirst() > 60_000) times.pollFirst();
        if (times.size() >= CODES_PER_MINUTE) return false;
        times.addLast(now);
        String code = String.format(Locale.ROOT, "%06d", random.nextInt(1_000_000));
        codes.put(purpose + ":" + phone, new Code(code, now + CODE_TTL_MS));
        lastCodes.put(phone, code);
        System.out.println("[backend] SMS code for " + phone + ": " + code);
        return true;
    }

    private boolean takeCode(String purpose, String phone, String value) {
        Code code = codes.get(purpose + ":" + phone);
        if (code == null || code.expires < System.currentTimeMillis()) return false;
        if (value == null || !code.value.equals(value.trim())) {
            // Five wrong tries use the code up.
            if (++code.failures >= 5) codes.remove(purpose + ":" + phone);
            return false;
        }
        codes.remove(purpose + ":" + phone);
        return true;
    }

    private boolean takePasscode(User user, String passcode) {
        Session s = passcode == null ? null : passcodes.get(passcode);
        if (s == null || s.userId != user.id || s.expires < System.currentTimeMillis()) return false;
        passcodes.remove(passcode);
        return true;
    }

    /** The app sends MD5(password) at login; the stored value may be that hash or the plain text. */
    private static boolean passwordMatches(String stored, String sent) {
        if (stored == null || sent == null) return false;
        return stored.equalsIgnoreCase(sent)
                || Assets.hex("MD5", stored.getBytes(StandardCharsets.UTF_8)).equalsIgnoreCase(sent);
    }

    private static boolean validPhone(String phone, boolean china) {
        return china ? phone.matches("1\\d{10}") : phone.matches("\\d{6,15}");
    }

    private String randomHex(int bytes) {
        byte[] b = new byte[bytes];
        random.nextBytes(b);
        StringBuilder sb = new StringBuilder();
        for (byte v : b) sb.append(String.format("%02x", v));
        return sb.toString();
    }

    // ---------------------------------------------------------------------------------------------
    // HTTP helpers

    private void envelope(HttpExchange ex, int code, Object data, String msg) throws IOException {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("code", code);
        m.put("data", data);
        m.put("msg", msg);
        send(ex, 200, "application/json; charset=utf-8", gson.toJson(m).getBytes(StandardCharsets.UTF_8));
    }

    private void unauthorized(HttpExchange ex) throws IOException {
        envelope(ex, TOKEN_INVALID, null, "登录已失效，请重新登录");
    }

    private static void notFound(HttpExchange ex) throws IOException {
        send(ex, 404, "text/plain; charset=utf-8", "Not Found".getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        if (ex.getRequestMethod().equals("HEAD")) {
            ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
            ex.sendResponseHeaders(status, -1);
            return;
        }
        ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> query(HttpExchange ex) {
        String raw = ex.getRequestURI().getRawQuery();
        return queryOf(raw == null ? "" : raw);
    }

    private static Map<String, String> queryOf(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    private static JsonObject body(HttpExchange ex) throws IOException {
        String text = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static String str(JsonObject o, String key) {
        if (o == null || !o.has(key) || o.get(key).isJsonNull()) return null;
        JsonElement e = o.get(key);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static Integer intOrNull(JsonObject o, String key) {
        try {
            String s = str(o, key);
            return s == null ? null : (int) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Double doubleOrNull(JsonObject o, String key) {
        try {
            String s = str(o, key);
            return s == null ? null : Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static int parseInt(String s, int fallback) {
        try {
            return s == null ? fallback : Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return fallback;
        }
    }

    private static boolean isBlank(String s) {
        return s == null || s.isBlank();
    }

    private static String digits(String s) {
        return s == null ? "" : s.replaceAll("\\D", "");
    }
}
