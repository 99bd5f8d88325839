/*
 * Stand-in for the app's server, which can't be had. A small program on the JDK's HTTP server
 * that keeps its state in memory, reads plain made-up data from stubs/seed.json and computes each
 * reply from that state and the request. Paths are matched without regard to letter case and
 * whatever the host was. Start: java stubserver.StubServer PORT; the app reaches it through the
 * system property vctaa.server (see utils.HttpUtils).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class StubServer {
    /** One request: its query and form fields. */
    public static class Request {
        public final Map<String, String> params;

        Request(Map<String, String> params) {
            this.params = params;
        }

        /** The field's value, or "" when it was not sent. */
        public String param(String name) {
            String v = params.get(name);
            return v == null ? "" : v;
        }
    }

    /** A reply: a String goes as it is (HTML or JSON), a byte[] as an image, anything else as JSON. */
    public interface Route {
        Object handle(Request request) throws Exception;
    }

    /** A user of the app, found by phone, QQ openid or WeChat union_id. */
    public static class User {
        public String id;
        public String phone = "";
        public String name = "";
        public String password = "";
        public String token;
        public String iconUrl = "";
        public String openid = "";
        public String unionId = "";
        /** The activated pass card's number, "" while none is bound. */
        public String passNumber = "";
        public String passCid = "";
        public String passName = "";
        public String passIdNumber = "";
        public String passPhone = "";
        /** Blood type given at pass activation. */
        public String blood = "";
        /** Activation and expiry of the pass, as yyyy-MM-dd. */
        public String passTime = "";
        public String expiredTime = "";

        /** 1 with an active pass, -1 with none activated, -2 with an expired one. */
        public int passState() {
            if (passNumber.isEmpty()) return -1;
            return expiredTime.compareTo(LocalDate.now().toString()) < 0 ? -2 : 1;
        }

        /** null with an active pass, else the reason the login gives. */
        public String passError() {
            return passState() == 1 ? null : passState() == -1 ? "您还没有激活通行证" : "您的通行证已过期";
        }
    }

    /**
     * A ticket order, created by booking and moved between the order lists. state is one of
     * "notpay", "paid", "finished", "closed"; only test code marks an order paid or finished.
     */
    public static class Order {
        public String number;
        public String uid;
        public String spotId;
        public String priceId;
        public String spotName = "";
        public String priceName = "";
        public String playTime = "";
        public String payMode = "";
        public int num;
        public int olderNum;
        public int childNum;
        public double amount;
        public String state = "notpay";
        /** The ticket code, given when the order is made; the order's QR code shows it. */
        public String qrcode = "";
        /** The companions: each a map with "idnumber", "name" and "phone". */
        public List<Map<String, String>> people = new ArrayList<>();
        /** Whether v2/order/pay accepted the order's ticket holders (repay asks for them again until it has). */
        public boolean submitted;
    }

    public final JsonObject seed;
    public final Map<String, User> users = new ConcurrentHashMap<>();
    /** Ticket orders by number, in the order they were made. */
    public final Map<String, Order> orders = new LinkedHashMap<>();
    private final AtomicInteger nextId = new AtomicInteger(1000);
    private final Map<String, Route> routes = new HashMap<>();
    /** Each area's own state, by its class. */
    private final Map<Class<?>, Object> apis = new HashMap<>();
    private final SecureRandom random = new SecureRandom();
    private final Gson gson = new Gson();
    private HttpServer http;

    public StubServer() throws IOException {
        this(Paths.get(System.getProperty("vctaa.seed", "stubs/seed.json")).toString());
    }

    public StubServer(String seedFile) throws IOException {
        try (Reader in = Files.newBufferedReader(Paths.get(seedFile), StandardCharsets.UTF_8)) {
            seed = JsonParser.parseReader(in).getAsJsonObject();
        }
        HelpApi.register(this);
        PassApi.register(this);
        WalletApi.register(this);
        HomeApi.register(this);
        OrderApi.register(this);
        AaApi.register(this);
        DetailApi.register(this);
        BookingApi.register(this);
        LoginApi.register(this);
        MoreApi.register(this);
    }

    /** Serves path (any host, any letter case) with the route. */
    public void route(String path, Route route) {
        routes.put(path.toLowerCase(), route);
    }

    public String newId() {
        return String.valueOf(nextId.incrementAndGet());
    }

    /** A new six-digit SMS code. */
    public String newCode() {
        return String.valueOf(100000 + random.nextInt(900000));
    }

    /** Keeps an area's state, so that tests find it through api(). */
    void keep(Object api) {
        apis.put(api.getClass(), api);
    }

    /** The state of the area with this class (for tests). */
    public <T> T api(Class<T> type) {
        return type.cast(apis.get(type));
    }

    /** The seed's scenic spot with this id, or null. */
    public JsonObject spot(String id) {
        for (JsonElement e : seed.getAsJsonArray("spots")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        }
        return null;
    }

    /** The seed's price with this id, as {spot, price}, or null. */
    public JsonObject[] price(String priceId) {
        for (JsonElement spot : seed.getAsJsonArray("spots")) {
            JsonElement prices = spot.getAsJsonObject().get("prices");
            if (prices == null) continue;
            for (JsonElement p : prices.getAsJsonArray()) {
                if (p.getAsJsonObject().get("id").getAsString().equals(priceId)) {
                    return new JsonObject[] {spot.getAsJsonObject(), p.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    /** The user whose uid and token both match, or null. */
    public User userByToken(String uid, String token) {
        User user = users.get(uid);
        return user != null && user.token != null && user.token.equals(token) ? user : null;
    }

    /** A whole amount without decimals, any other with two. */
    static String money(double v) {
        return v == Math.rint(v) ? String.valueOf((long) v) : String.format("%.2f", v);
    }

    /** The field as a string, "" when it is missing. */
    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    /** A head count as the app sends it, 0 for "". */
    static int count(String v) {
        return v.trim().isEmpty() ? 0 : Integer.parseInt(v.trim());
    }

    /** A yyyy-MM-dd date as unix seconds (as the app's pass screens read them), "" for none. */
    static String seconds(String date) {
        if (date.isEmpty()) return "";
        return String.valueOf(LocalDate.parse(date).atStartOfDay(ZoneId.systemDefault()).toEpochSecond());
    }

    /** The companions of the app's JSON list ("" for none): idnumber, name and phone each; a list it can't read counts as none. */
    static List<Map<String, String>> people(String list) {
        List<Map<String, String>> people = new ArrayList<>();
        if (list.trim().isEmpty()) return people;
        try {
            for (JsonElement e : JsonParser.parseString(list).getAsJsonArray()) {
                Map<String, String> person = new LinkedHashMap<>();
                for (String k : new String[] {"idnumber", "name", "phone"}) person.put(k, str(e.getAsJsonObject(), k).trim());
                people.add(person);
            }
        } catch (RuntimeException e) {
            people.clear();
        }
        return people;
    }

    /** {"tag":"SUCCESS"}, for the caller to add its fields to. */
    public static Map<String, Object> success() {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("tag", "SUCCESS");
        return reply;
    }

    /** {"tag":"FAIL","error":error}. */
    public static Map<String, Object> fail(String error) {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("tag", "FAIL");
        reply.put("error", error);
        return reply;
    }

    public StubServer start(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        http.createContext("/", this::serve);
        http.start();
        return this;
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** The base URL to give the app as vctaa.server. */
    public String base() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
    }

    private void serve(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().toLowerCase();
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(exchange.getRequestURI().getRawQuery(), params);
        parseForm(new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8), params);
        Route route = routes.get(path);
        byte[] body;
        String type = "application/json; charset=UTF-8";
        int status = 200;
        if (route == null) {
            status = 404;
            body = ("no such path: " + path).getBytes(StandardCharsets.UTF_8);
        } else {
            try {
                Object reply;
                synchronized (this) {
                    reply = route.handle(new Request(params));
                }
                if (reply instanceof byte[]) {
                    body = (byte[]) reply;
                    type = "image/png";
                } else if (reply instanceof String) {
                    body = ((String) reply).getBytes(StandardCharsets.UTF_8);
                    if (((String) reply).startsWith("<")) type = "text/html; charset=UTF-8";
                } else {
                    body = gson.toJson(reply).getBytes(StandardCharsets.UTF_8);
                }
            } catch (Exception e) {
                status = 500;
                body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static void parseForm(String form, Map<String, String> into) throws IOException {
        if (form == null || form.isEmpty()) return;
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0; ) buf.write(chunk, 0, n);
        return buf.toByteArray();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = new StubServer().start(port);
        System.out.println("stand-in server on " + server.base());
    }
}
