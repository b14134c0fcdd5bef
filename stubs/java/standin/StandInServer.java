// Stand-in for the SDK's server and the game's own server (neither can be had here). It listens on
// loopback only, keeps its users, tokens, roles, gifts, orders and codes in memory, and computes
// every answer from the request. SDK paths are those of ApiEndpoints; the game's paths are
// game/logincheck, pay/create, ltx/role/loginRole/phone.do and center/report.
// It speaks plain HTTP/1.1 on a ServerSocket rather than through com.sun.net.httpserver, which
// answers 400 to the game's order address: sdkPay sends '|' in its query unescaped.
// Start it alone with: mvn -q compile exec:java -Dexec.mainClass=standin.StandInServer
package standin;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class StandInServer {

    /** The port that the tests' and the example's base address names. */
    public static final int PORT = 18765;
    /** The key that the game's role reports are signed with (YouAiSDKHelper.mSignKey). */
    public static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private final ServerSocket socket;
    private final ExecutorService workers = Executors.newFixedThreadPool(4);
    private final Gson gson = new Gson();
    private final Random random = new Random();
    private final AtomicInteger nextId = new AtomicInteger(10000);

    private final Map<String, String[]> users = new ConcurrentHashMap<>();       // name -> {uid, password}
    private final Map<String, String> accounts = new ConcurrentHashMap<>();      // social key -> uid
    private final Map<String, String> tokens = new ConcurrentHashMap<>();        // token -> uid
    private final Map<String, String> codes = new ConcurrentHashMap<>();         // name or mobile -> code
    private final Map<String, Map<String, String>> orders = new ConcurrentHashMap<>();
    private final Map<String, List<String>> gifts = new ConcurrentHashMap<>();   // uid -> gift ids
    private final List<Map<String, String>> roles = Collections.synchronizedList(new ArrayList<>());
    private final Map<String, Map<String, String>> lastRequests = new ConcurrentHashMap<>();

    private StandInServer(int port) throws IOException {
        socket = new ServerSocket(port, 50, InetAddress.getLoopbackAddress());
        Thread acceptor = new Thread(() -> {
            while (!socket.isClosed()) {
                try {
                    Socket connection = socket.accept();
                    workers.execute(() -> serve(connection));
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }, "stand-in server");
        acceptor.start();
    }

    public static StandInServer start(int port) throws IOException {
        return new StandInServer(port);
    }

    public static void main(String[] args) throws IOException {
        StandInServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
        System.out.println("stand-in server on " + server.baseUrl());
    }

    public void stop() {
        try {
            socket.close();
        } catch (IOException e) {
            // already closed
        }
        workers.shutdown();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + socket.getLocalPort() + "/";
    }

    /** The code that the server sent (by mail or SMS) to this user name or mobile number. */
    public String sentCode(String nameOrMobile) {
        return codes.get(nameOrMobile);
    }

    /** The query of the last request to a path (without its leading slash). */
    public Map<String, String> lastRequest(String path) {
        return lastRequests.get(path);
    }

    public Map<String, String> order(String orderId) {
        return orders.get(orderId);
    }

    public List<Map<String, String>> roles() {
        return roles;
    }

    /** One request a connection: the request line and headers are read, a body is left unread. */
    private void serve(Socket connection) {
        try (Socket c = connection) {
            BufferedReader in = new BufferedReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8));
            String[] requestLine = String.valueOf(in.readLine()).split(" ");
            for (String header = in.readLine(); header != null && !header.isEmpty(); header = in.readLine()) {
                // headers are not needed
            }
            String target = requestLine.length > 1 ? requestLine[1] : "/";
            int question = target.indexOf('?');
            String path = (question < 0 ? target : target.substring(0, question)).substring(1);
            Map<String, String> q = parseQuery(question < 0 ? null : target.substring(question + 1));
            lastRequests.put(path, q);
            Map<String, Object> reply;
            try {
                reply = answer(path, q);
            } catch (RuntimeException e) {
                reply = fail(e.toString());
            }
            send(c.getOutputStream(), reply == null ? 404 : 200,
                    reply == null ? "{\"code\":0,\"msg\":\"no such path\"}" : gson.toJson(reply));
        } catch (IOException e) {
            // the client went away
        }
    }

    private Map<String, Object> answer(String path, Map<String, String> q) {
        switch (path) {
            case "sdk/sdkinit":
                if (empty(q, "cpid") || empty(q, "gameid")) return fail("cpid and gameid are required");
                return ok("init ok", "appId", q.get("gameid"));
            case "sdk/forceappay":
                return empty(q, "cgid") ? fail("cgid is required") : ok("no forced app pay");
            case "user/register":
                return register(q);
            case "user/login":
                return login(q);
            case "user/loginByToken":
            case "user/GetByOauthToken": {
                String uid = tokens.get(String.valueOf(q.get("token")));
                return uid == null ? fail("unknown token") : ok("ok", "uid", uid, "token", q.get("token"));
            }
            case "login/facebook":
            case "login/google":
            case "login/line":
            case "login/twitter":
                return socialLogin(path, q);
            case "user/getMobileCode":
                if (empty(q, "mobile")) return fail("mobile is required");
                codes.put(q.get("mobile"), newCode());
                return ok("code sent");
            case "User/forgetPwdByUsernameAndEmail":
                if (!users.containsKey(String.valueOf(q.get("username"))) || empty(q, "email")) {
                    return fail("no such user");
                }
                codes.put(q.get("username"), newCode());
                return ok("code sent to " + q.get("email"));
            case "User/checkCode":
                return codeMatches(q) ? ok("code ok") : fail("wrong code");
            case "User/changePassword":
                if (!codeMatches(q) || empty(q, "password")) return fail("wrong code");
                codes.remove(q.get("username"));
                users.get(q.get("username"))[1] = q.get("password");
                return ok("password changed");
            case "role/sdkLoginRole":
                if (!tokens.containsKey(String.valueOf(q.get("token")))) return fail("unknown token");
                if (empty(q, "role_id")) return fail("role_id is required");
                roles.add(q);
                return ok("role logged in");
            case "gift":
            case "gift/list":
            case "gift/positive":
                return gift(path, q);
            case "payment/google/payParamsWithRole":
                return newOrder("G", q);
            case "payment/onestore/payParamsWithRole":
                return newOrder("O", q);
            case "payment/google/SaveBuyIntent": {
                Map<String, String> order = orders.get(String.valueOf(q.get("order_id")));
                if (order == null) return fail("unknown order");
                order.put("buy_intent", "saved");
                return ok("buy intent saved");
            }
            case "payment/google/successpay":
            case "payment/onestore/successpay":
                return verify(q);
            case "adtrace/facebook":
            case "adtrace/facebook/install":
                return ok("traced");
            case "webview/legalv2/privacy":
            case "webview/legalv2/terms":
            case "login/naver":
                return ok(path);
            case "game/logincheck":
                return loginCheck(q);
            case "pay/create":
                return createGameOrder(q);
            case "ltx/role/loginRole/phone.do":
                return roleReport(q);
            case "center/report":
                return centerReport(q);
            default:
                return null;
        }
    }

    private Map<String, Object> register(Map<String, String> q) {
        if (empty(q, "username") || empty(q, "password")) return fail("username and password are required");
        String uid = String.valueOf(nextId.incrementAndGet());
        if (users.putIfAbsent(q.get("username"), new String[]{uid, q.get("password")}) != null) {
            return fail("username already exists");
        }
        return ok("registered", "uid", uid);
    }

    private Map<String, Object> login(Map<String, String> q) {
        String[] user = users.get(String.valueOf(q.get("username")));
        if (user == null) return fail("no such user");
        if (!user[1].equals(q.get("password"))) return fail("wrong password");
        return issue(user[0]);
    }

    private Map<String, Object> socialLogin(String path, Map<String, String> q) {
        String key = path.equals("login/twitter") ? "token" : path.equals("login/google") ? "id_token" : "access_token";
        if (empty(q, key) || empty(q, "gameid") || !"android".equals(q.get("os"))) {
            return fail(key + ", gameid and os are required");
        }
        String account = path + ":" + (path.equals("login/line") && !empty(q, "user_id") ? q.get("user_id") : q.get(key));
        String uid = accounts.computeIfAbsent(account, k -> String.valueOf(nextId.incrementAndGet()));
        return issue(uid);
    }

    private Map<String, Object> issue(String uid) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokens.put(token, uid);
        return ok("login ok", "uid", uid, "token", token);
    }

    private Map<String, Object> gift(String path, Map<String, String> q) {
        String uid = tokens.get(String.valueOf(q.get("token")));
        if (uid == null) return fail("unknown token");
        List<String> owned = gifts.computeIfAbsent(uid, k -> Collections.synchronizedList(new ArrayList<>()));
        if (path.equals("gift")) {
            if (empty(q, "game_id")) return fail("game_id is required");
            owned.add("gift-" + q.get("game_id") + "-" + (owned.size() + 1));
            return ok("gift received", "gifts", new ArrayList<>(owned));
        }
        return ok(path.equals("gift/list") ? "gift list" : "no positive gifts", "gifts", new ArrayList<>(owned));
    }

    private Map<String, Object> newOrder(String prefix, Map<String, String> q) {
        if (empty(q, "uid") || empty(q, "cp_order") || empty(q, "fee")) return fail("uid, cp_order and fee are required");
        String orderId = prefix + nextId.incrementAndGet();
        Map<String, String> order = new HashMap<>(q);
        order.put("status", "created");
        orders.put(orderId, order);
        String productId = "goods." + Math.round(Double.parseDouble(q.get("fee")));
        return ok("order created", "orderId", orderId, "productId", productId);
    }

    private Map<String, Object> verify(Map<String, String> q) {
        Map<String, String> order = orders.get(String.valueOf(q.get("order_id")));
        if (order == null) return fail("unknown order");
        if (empty(q, "purchase_token")) return fail("purchase_token is required");
        order.put("status", "paid");
        order.put("purchase_token", q.get("purchase_token"));
        return ok("order verified", "orderId", q.get("order_id"));
    }

    private Map<String, Object> loginCheck(Map<String, String> q) {
        String openId = q.get("openId");
        if (openId == null || !openId.equals(tokens.get(String.valueOf(q.get("sign"))))) {
            return fail("token refused");
        }
        String timestamp = String.valueOf(System.currentTimeMillis() / 1000);
        return ok("login checked", "sign", md5(openId + "|" + timestamp + "|" + SIGN_KEY),
                "userType", q.get("userType"), "timestamp", timestamp);
    }

    private Map<String, Object> createGameOrder(Map<String, String> q) {
        String[] common = String.valueOf(q.get("common")).split("\\|", -1);
        if (common.length < 3 || common[2].isEmpty() || empty(q, "openId")) {
            return gameFail("goods id and openId are required");
        }
        String queryId = "Q" + nextId.incrementAndGet();
        JsonObject msg = new JsonObject();
        msg.addProperty("queryId", queryId);
        return ok(msg.toString());
    }

    private Map<String, Object> roleReport(Map<String, String> q) {
        Map<String, String> data = decodeData(q);
        if (data == null) return gameFail("data is not base64 JSON");
        if (!signOf(data).equals(data.get("sign"))) return gameFail("bad sign");
        roles.add(data);
        return gameOk("role reported");
    }

    private Map<String, Object> centerReport(Map<String, String> q) {
        Map<String, String> data = decodeData(q);
        if (data == null || empty(data, "linkKey") || empty(data, "playerId")) return gameFail("linkKey and playerId are required");
        roles.add(data);
        return gameOk("center reported");
    }

    /** The game's sign: key=value& for each key but sign, in order, then the shared key, as MD5. */
    private static String signOf(Map<String, String> data) {
        StringBuilder text = new StringBuilder();
        data.keySet().stream().sorted().filter(k -> !k.equals("sign"))
                .forEach(k -> text.append(k).append('=').append(data.get(k)).append('&'));
        return md5(text.append(SIGN_KEY).toString());
    }

    private static Map<String, String> decodeData(Map<String, String> q) {
        try {
            String json = new String(Base64.getMimeDecoder().decode(q.get("data")), StandardCharsets.UTF_8);
            Map<String, String> data = new HashMap<>();
            JsonParser.parseString(json).getAsJsonObject().entrySet()
                    .forEach(e -> data.put(e.getKey(), e.getValue().getAsString()));
            return data;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private String newCode() {
        return String.format("%06d", random.nextInt(1000000));
    }

    private boolean codeMatches(Map<String, String> q) {
        String code = codes.get(String.valueOf(q.get("username")));
        return code != null && code.equals(q.get("code")) && users.containsKey(q.get("username"));
    }

    private static boolean empty(Map<String, String> q, String key) {
        return q.get(key) == null || q.get(key).isEmpty();
    }

    private static Map<String, Object> ok(String msg, Object... fields) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 1);
        reply.put("msg", msg);
        for (int i = 0; i < fields.length; i += 2) {
            reply.put((String) fields[i], fields[i + 1]);
        }
        return reply;
    }

    private static Map<String, Object> fail(String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("msg", msg);
        return reply;
    }

    private static Map<String, Object> gameOk(String msg) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("o_sp_rtn", 0);
        reply.put("o_msg", msg);
        return reply;
    }

    private static Map<String, Object> gameFail(String msg) {
        Map<String, Object> reply = gameOk(msg);
        reply.put("o_sp_rtn", 1);
        reply.put("code", 0);
        return reply;
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> q = new HashMap<>();
        if (rawQuery == null) return q;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            q.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return q;
    }

    private static String decode(String text) {
        try {
            return URLDecoder.decode(text, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return text;
        }
    }

    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(OutputStream out, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : " Not Found") + "\r\n"
                + "Content-Type: application/json; charset=utf-8\r\nContent-Length: " + bytes.length
                + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.US_ASCII));
        out.write(bytes);
        out.flush();
    }
}
