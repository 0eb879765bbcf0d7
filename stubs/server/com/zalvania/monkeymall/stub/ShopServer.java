package com.zalvania.monkeymall.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the MonkeyMall shop backend (the REST service under AllUrl.HOST, ".../rest/...").
 * The real server cannot be had. This one runs inside the test JVM on 127.0.0.1, on a free port, keeps its
 * state in memory (seeded from stubs/server/seed.json) and answers every call with HTTP 200 and a JSON object
 * {"code":…,"message":…,"data":…}: code 1 is success, 401 a missing or unknown token, 404 an unknown path (a route runs
 * while the server holds its own lock; a one-off reply that a test put in `replies` is sent as it is).
 * It also stands in for the picture host: /img/… serves a placeholder picture (or an uploaded one), and the
 * upload page (AllUrl.上传图片, ".../up_file") keeps what is sent to it. "$IMG" in the seed is the /img address.
 */
public class ShopServer {
    /** a refusal: the reply carries this code and message */
    public static class Refused extends Exception {
        final int code;

        public Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    /** one endpoint: returns the reply's data for code 1, or throws Refused */
    public interface Route {
        Object handle(Call call) throws Exception;
    }

    /** one request */
    public class Call {
        public final Map<String, String> query = new HashMap<>();
        public final JSONObject body;
        public final String token;

        Call(HttpExchange exchange) throws Exception {
            String raw = exchange.getRequestURI().getRawQuery();
            if (raw != null) {
                for (String pair : raw.split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(decode(kv[0]), kv.length > 1 ? decode(kv[1]) : "");
                }
            }
            String text = read(exchange.getRequestBody());
            body = text.trim().startsWith("{") ? new JSONObject(text) : new JSONObject();
            token = exchange.getRequestHeaders().getFirst("token");
        }

        /** a parameter from the query or the JSON body, "" when absent */
        public String arg(String name) {
            return query.containsKey(name) ? query.get(name) : body.optString(name);
        }

        /** the user of the token; 401 when the token is missing or unknown */
        public JSONObject user() throws Refused {
            JSONObject user = token == null ? null : tokens.get(token);
            if (user == null) {
                throw new Refused(401, "请先登录");
            }
            return user;
        }
    }

    /** the state: the seed's tables (users, ...) */
    public final JSONObject db;
    /** token → user */
    public final Map<String, JSONObject> tokens = new HashMap<>();
    /** phone → the last SMS code sent to it (a test reads it, as the phone's owner would) */
    public final Map<String, String> smsCodes = new HashMap<>();
    /** path under /rest → a body served once in place of the route's reply (a test's own call: an error page, a refusal) */
    public final Map<String, String> replies = new ConcurrentHashMap<>();
    /** the pictures uploaded to up_file, by their address */
    public final Map<String, byte[]> uploads = new HashMap<>();
    private final Map<String, Route> routes = new HashMap<>();
    private final HttpServer http;

    private ShopServer(int port) throws Exception {
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        String seed = new String(Files.readAllBytes(Paths.get("stubs/server/seed.json")), StandardCharsets.UTF_8);
        db = new JSONObject(seed.replace("$IMG", address() + "/img"));
        new UserRoutes(this);
        new MineRoutes(this);
        new PayRoutes(this);
        new CartRoutes(this);
        new DetailsRoutes(this);
        new OrderRoutes(this);
        new CommunityRoutes(this);
        new GoodsRoutes(this);
        http.createContext("/", this::serve);
        http.createContext("/img/", this::picture);
        http.createContext("/index.php/app/wap/up_file", this::upload);
        http.start();
    }

    /**
     * Starts a server and points the app at it (system property monkeymall.host, read by AllUrl.HOST).
     * AllUrl reads the setting once per class loader, so a later server takes the port of the earlier one.
     */
    public static ShopServer start() throws Exception {
        String host = System.getProperty("monkeymall.host");
        URI uri = host == null ? null : URI.create(host);
        ShopServer server = new ShopServer(uri != null && "127.0.0.1".equals(uri.getHost()) ? uri.getPort() : 0);
        System.setProperty("monkeymall.host", server.address() + "/rest");
        System.setProperty("monkeymall.upload", server.address() + "/index.php/app/wap/up_file");
        return server;
    }

    /** the address of a picture of the picture host */
    public String image(String name) {
        return address() + "/img/" + name;
    }

    private String address() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** adds an endpoint under /rest */
    public void route(String path, Route route) {
        routes.put("/rest" + path, route);
    }

    /** a table of the state */
    public JSONArray table(String name) throws JSONException {
        if (!db.has(name)) {
            db.put(name, new JSONArray());
        }
        return db.getJSONArray(name);
    }

    /** the first row of a table whose field equals the value, or null */
    public JSONObject find(String table, String field, Object value) throws JSONException {
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (String.valueOf(value).equals(rows.getJSONObject(i).optString(field))) {
                return rows.getJSONObject(i);
            }
        }
        return null;
    }

    /** the rows of a table whose field equals the value */
    public List<JSONObject> rows(String table, String field, Object value) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        JSONArray rows = table(table);
        for (int i = 0; i < rows.length(); i++) {
            if (String.valueOf(value).equals(rows.getJSONObject(i).optString(field))) {
                found.add(rows.getJSONObject(i));
            }
        }
        return found;
    }

    /** adds a row to a table, with the next free id */
    public JSONObject insert(String table, JSONObject row) throws JSONException {
        JSONArray rows = table(table);
        int id = 0;
        for (int i = 0; i < rows.length(); i++) {
            id = Math.max(id, rows.getJSONObject(i).optInt("id"));
        }
        rows.put(row.put("id", id + 1));
        return row;
    }

    /** removes the row from its table */
    public void delete(String table, JSONObject row) throws JSONException {
        JSONArray rows = table(table);
        for (int i = rows.length() - 1; i >= 0; i--) {
            if (rows.getJSONObject(i) == row) {
                rows.remove(i);
            }
        }
    }

    /** a new token for the user */
    public String login(JSONObject user) {
        String token = UUID.randomUUID().toString();
        tokens.put(token, user);
        return token;
    }

    private void serve(HttpExchange exchange) throws IOException {
        String raw = replies.remove(exchange.getRequestURI().getPath().replaceFirst("^/rest", ""));
        if (raw != null) {
            byte[] bytes = raw.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, bytes.length);
            exchange.getResponseBody().write(bytes);
            exchange.close();
            return;
        }
        Map<String, Object> reply = new HashMap<>();
        try {
            Route route = routes.get(exchange.getRequestURI().getPath());
            if (route == null) {
                throw new Refused(404, "未知接口 " + exchange.getRequestURI().getPath());
            }
            synchronized (this) {
                reply.put("data", route.handle(new Call(exchange)));
            }
            reply.put("code", 1);
            reply.put("message", "成功");
        } catch (Refused e) {
            reply.put("code", e.code);
            reply.put("message", e.getMessage());
        } catch (Exception e) {
            reply.put("code", 500);
            reply.put("message", String.valueOf(e));
        }
        byte[] bytes = new JSONObject(reply).toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** a picture: an uploaded one, else a plain placeholder */
    private void picture(HttpExchange exchange) throws IOException {
        byte[] bytes = uploads.get(address() + exchange.getRequestURI().getPath());
        if (bytes == null) {
            bytes = Base64.getDecoder().decode(PLACEHOLDER);
        }
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    /** the upload page: keeps the posted picture (the multipart part with a file name) and answers {"code":0,"data":{"src":…}} */
    private void upload(HttpExchange exchange) throws IOException {
        byte[] request = bytes(exchange.getRequestBody());
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String text = new String(request, StandardCharsets.ISO_8859_1); // one char per byte: its indexes are the bytes'
        int start = text.indexOf("\r\n\r\n", text.indexOf("filename=")) + 4;
        int end = text.indexOf("\r\n--" + contentType.substring(contentType.indexOf("boundary=") + 9), start);
        byte[] body = Arrays.copyOfRange(request, start, end);
        String reply;
        synchronized (this) {
            String src = address() + "/img/up/" + (uploads.size() + 1) + ".png";
            uploads.put(src, body);
            reply = "{\"code\":0,\"msg\":\"上传成功\",\"data\":{\"src\":\"" + src + "\"}}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private static final String PLACEHOLDER = "iVBORw0KGgoAAAANSUhEUgAAAHgAAAB4CAIAAAC2BqGFAAAAs0lEQVR42u3QQQ0AAAgEoOtpJvsYzxb6YSMBqR4ORIFo0YgWLdqCaNGIFi3agmjRiBYtGtGiES1aNKJFI1q0aESLRrRo0YgWjWjRohEtGtGiRSNaNKJFi0a0aESLFo1o0YgWLRrRohEtWjSiRSNatGhEi0a0aNGIFo1o0aIRLRrRokUjWjSiRYtGtGhEixaNaNGIFi0a0aIRLVo0okUjWrRoRItGtGjRiBaNaNGiES0a0f8W2rRtViZUIe0AAAAASUVORK5CYII=";

    private static String decode(String s) throws IOException {
        return URLDecoder.decode(s, "UTF-8");
    }

    private static String read(InputStream in) throws IOException {
        return new String(bytes(in), StandardCharsets.UTF_8);
    }

    private static byte[] bytes(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
