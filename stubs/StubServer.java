/*
 * Stands in for the provider's backend, the TV operator's server the app talks to: provider list,
 * sign-in and token refresh, live channels, the VOD catalogue and its purchase check, the DRM
 * licence, images and stream playlists. All answers come from stubs/data.json (read from the working
 * directory); tokens and purchases live in memory only.
 *
 * Start: java -cp <gson.jar>:<classes> stubs.StubServer 8080   (tests: StubServer.start(), a free port)
 *
 * Endpoints (JSON; a refusal is {"message": ...} with its HTTP status):
 *   GET  /providers               [{name, edge}]; every edge is this server's base URL
 *   POST /auth/login              {username, password} -> {token, refreshToken, lifetime (s)}; 401 if wrong or empty
 *   POST /auth/refresh            {refreshToken} -> new tokens; the old refresh token is spent; 401 if unknown
 *   GET  /channels?t=TOKEN        every channel {id, name, poster, aonly, hls, dash, rating, epg}; 401 without a live token
 *   GET  /channel?id=N&t=TOKEN    one channel; 401, or 404 if unknown
 *   GET  /vod/rows                {rowTitle: [vod, ...]} in the data file's order
 *   GET  /vod/search?q=TEXT       VODs whose name or a title contains TEXT, any case
 *   GET  /vod/details?name=NAME   one VOD with its episodes; 404 if unknown
 *   GET  /vod/bought?name=NAME    {bought}: false unless recordPurchase(NAME) was called on this server
 *   GET  /drm/license             always 403: no licence is ever granted
 *   GET  /images/..., /logo/...   one placeholder PNG
 *   GET  /streams/NAME.m3u8?...   a tiny HLS playlist
 */
package stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class StubServer {
    private static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAABAAAAAJCAIAAAC0SDtlAAAAE0lEQVR42mMwcIggCTGMahgUGgDXGXCBxSi8vAAAAABJRU5ErkJggg==");
    private static final String PLAYLIST = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:4\n"
            + "#EXT-X-MEDIA-SEQUENCE:0\n#EXTINF:4.0,\nsegment0.ts\n#EXT-X-ENDLIST\n";

    public final String baseUrl;
    private final HttpServer server;
    private final JsonObject data;
    private final Set<String> tokens = ConcurrentHashMap.newKeySet();
    private final Set<String> refreshTokens = ConcurrentHashMap.newKeySet();
    private final Set<String> purchases = ConcurrentHashMap.newKeySet();

    private StubServer(int port) throws IOException {
        data = JsonParser.parseString(Files.readString(Path.of("stubs", "data.json"))).getAsJsonObject();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        server.createContext("/", this::handle);
        server.start();
    }

    public static StubServer start() throws IOException {
        return new StubServer(0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println("Stub server on " + new StubServer(Integer.parseInt(args[0])).baseUrl);
    }

    /** Only a test calls this: nothing in the data file or the settings marks a VOD as bought. */
    public void recordPurchase(String name) {
        purchases.add(name);
    }

    public void stop() {
        server.stop(0);
    }

    private static final class Refused extends RuntimeException {
        final int code;

        Refused(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        if (path.startsWith("/images/") || path.startsWith("/logo/")) {
            send(ex, 200, "image/png", PNG);
            return;
        }
        if (path.startsWith("/streams/") && path.endsWith(".m3u8")) {
            send(ex, 200, "application/vnd.apple.mpegurl", PLAYLIST.getBytes(UTF_8));
            return;
        }
        try {
            JsonElement body = switch (path) {
                case "/providers" -> JsonParser.parseString(data.get("providers").toString().replace("{base}", baseUrl));
                case "/auth/login" -> login(readBody(ex));
                case "/auth/refresh" -> {
                    if (!refreshTokens.remove(readBody(ex).get("refreshToken").getAsString())) throw new Refused(401, "unknown refresh token");
                    yield issueTokens();
                }
                case "/channels" -> checkToken(q, data.get("channels"));
                case "/channel" -> checkToken(q, find(data.getAsJsonArray("channels"), "id", q.get("id"), "channel"));
                case "/vod/rows" -> rows();
                case "/vod/search" -> search(q.getOrDefault("q", "").toLowerCase());
                case "/vod/details" -> find(items(), "name", q.get("name"), "VOD");
                case "/vod/bought" -> {
                    find(items(), "name", q.get("name"), "VOD");
                    JsonObject answer = new JsonObject();
                    answer.addProperty("bought", purchases.contains(q.get("name")));
                    yield answer;
                }
                case "/drm/license" -> throw new Refused(403, "no licence granted");
                default -> throw new Refused(404, "not found: " + path);
            };
            send(ex, 200, "application/json", body.toString().getBytes(UTF_8));
        } catch (RuntimeException e) {
            JsonObject error = new JsonObject();
            error.addProperty("message", e.getMessage());
            send(ex, e instanceof Refused r ? r.code : 400, "application/json", error.toString().getBytes(UTF_8));
        }
    }

    private JsonElement login(JsonObject body) {
        String user = body.get("username").getAsString(), password = body.get("password").getAsString();
        for (JsonElement u : data.getAsJsonArray("users")) {
            JsonObject known = u.getAsJsonObject();
            if (!password.isEmpty() && known.get("username").getAsString().equals(user)
                    && known.get("password").getAsString().equals(password)) {
                return issueTokens();
            }
        }
        throw new Refused(401, "wrong user or password");
    }

    private JsonObject issueTokens() {
        JsonObject auth = new JsonObject();
        String token = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
        tokens.add(token);
        refreshTokens.add(refresh);
        auth.addProperty("token", token);
        auth.addProperty("refreshToken", refresh);
        auth.add("lifetime", data.get("lifetime"));
        return auth;
    }

    private JsonElement checkToken(Map<String, String> q, JsonElement answer) {
        if (!tokens.contains(q.get("t"))) throw new Refused(401, "invalid token");
        return answer;
    }

    private JsonArray items() {
        return data.getAsJsonObject("vod").getAsJsonArray("items");
    }

    private JsonElement find(JsonArray array, String key, String value, String what) {
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(key).getAsString().equals(value)) return e;
        }
        throw new Refused(404, "unknown " + what + ": " + value);
    }

    private JsonObject rows() {
        JsonObject rows = new JsonObject();
        for (Map.Entry<String, JsonElement> row : data.getAsJsonObject("vod").getAsJsonObject("rows").entrySet()) {
            JsonArray vods = new JsonArray();
            row.getValue().getAsJsonArray().forEach(name -> vods.add(find(items(), "name", name.getAsString(), "VOD")));
            rows.add(row.getKey(), vods);
        }
        return rows;
    }

    private JsonArray search(String text) {
        JsonArray found = new JsonArray();
        for (JsonElement e : items()) {
            JsonObject vod = e.getAsJsonObject();
            String names = vod.get("name").getAsString() + "\n" + vod.get("portugueseTitle").getAsString()
                    + "\n" + vod.get("multimediaTitle").getAsString();
            if (names.toLowerCase().contains(text)) found.add(vod);
        }
        return found;
    }

    private static JsonObject readBody(HttpExchange ex) throws IOException {
        return JsonParser.parseString(new String(ex.getRequestBody().readAllBytes(), UTF_8)).getAsJsonObject();
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                String[] kv = pair.split("=", 2);
                q.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
            }
        }
        return q;
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
