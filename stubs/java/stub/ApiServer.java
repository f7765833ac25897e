/*
 * Stands in for the TV provider's HTTP API (api/playlist, api/login, api/channel, api/banners, the
 * stream URLs and the images), serving from the data file and the placeholder images in stubs/media.
 * The file is read again on every request and each answer is computed from it and the request: times
 * are laid out around the current time, stream URLs point back at this server.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ApiServer {
    private static final Gson GSON = new GsonBuilder().serializeNulls().create();
    private static final byte[] TS = new byte[188 * 8];
    private static final Path MEDIA = Path.of("stubs", "media");

    static { // MPEG-TS null packets: sync byte 0x47, PID 0x1FFF, payload only
        for (int i = 0; i < TS.length; i += 188) {
            Arrays.fill(TS, i, i + 188, (byte) 0xFF);
            TS[i] = 0x47; TS[i + 1] = 0x1F; TS[i + 3] = 0x10;
        }
    }

    private record Reply(int code, String type, byte[] body) {}

    private final HttpServer server;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final String host;
    private final Path dataFile;

    private ApiServer(String host, int port, Path dataFile) throws IOException {
        this.host = host;
        this.dataFile = dataFile;
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(pool);
        server.start();
    }

    public static ApiServer start(String host, int port, Path dataFile) {
        try {
            return new ApiServer(host, port, dataFile);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() { return server.getAddress().getPort(); }

    public String baseUrl() { return "http://" + host + ":" + port() + "/"; }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    private void handle(HttpExchange ex) throws IOException {
        Reply r;
        try {
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) q.putAll(params(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            r = answer(ex.getRequestURI().getPath(), q, JsonParser.parseString(Files.readString(dataFile)).getAsJsonObject());
        } catch (Exception e) {
            r = new Reply(500, "text/plain", String.valueOf(e).getBytes(UTF_8));
        }
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.code(), r.body().length == 0 ? -1 : r.body().length);
        ex.getResponseBody().write(r.body());
        ex.close();
    }

    private Reply answer(String path, Map<String, String> q, JsonObject d) throws IOException {
        long now = System.currentTimeMillis() / 1000;
        boolean tokenOk = tokenOk(d, q.get("token"));
        JsonObject out = new JsonObject();
        switch (path) {
            case "/api/login" -> {
                out.add("token", JsonNull.INSTANCE);
                for (JsonElement u : d.getAsJsonArray("users")) {
                    JsonObject o = u.getAsJsonObject();
                    if (str(o, "login").equals(q.get("login")) && str(o, "password").equals(q.get("password"))) out.add("token", o.get("token"));
                }
            }
            case "/api/playlist" -> {
                JsonArray channels = new JsonArray();
                for (JsonElement e : d.getAsJsonArray("channels")) {
                    JsonObject c = e.getAsJsonObject(), o = new JsonObject();
                    for (String k : List.of("id", "number", "name", "group_ids", "icon", "wide")) o.add(k, c.get(k));
                    o.addProperty("thumbnail", now - c.get("thumbnail_age_s").getAsLong());
                    o.add("streams", streams(c.getAsJsonArray("streams")));
                    JsonArray programs = new JsonArray();
                    long t = (now / 60 - c.get("programs_from_min").getAsLong()) * 60; // first one began that long ago
                    for (JsonElement p : c.getAsJsonArray("programs")) { // [minutes, name]
                        JsonArray a = p.getAsJsonArray(), row = new JsonArray();
                        row.add(t);
                        row.add(t += a.get(0).getAsLong() * 60);
                        row.add(a.get(1));
                        programs.add(row);
                    }
                    o.add("programs", programs);
                    channels.add(o);
                }
                out.add("groups", d.get("groups"));
                out.add("channels", channels);
                out.addProperty("now", now);
                for (String k : List.of("interval", "thumbrefresh", "version_code")) out.add(k, d.get(k));
                out.addProperty("is_valid_token", tokenOk);
            }
            case "/api/channel" -> {
                JsonObject c = channel(d, q.get("channel_id"));
                if (c == null) return notFound();
                JsonObject st = c.has("status") ? c.getAsJsonObject("status") : new JsonObject(), o = new JsonObject();
                JsonArray fresh = streams(st.has("streams") ? st.getAsJsonArray("streams") : new JsonArray());
                boolean noStream = bool(st, "nostream"); // false once the app asks with one of the new streams
                for (JsonElement s : fresh) noStream &= !s.getAsJsonObject().get("id").getAsString().equals(q.get("stream_id"));
                o.add("id", c.get("id"));
                o.addProperty("maintenance", bool(st, "maintenance"));
                o.addProperty("is_valid_token", tokenOk);
                o.addProperty("message", st.has("message") ? str(st, "message") : "");
                o.addProperty("nostream", noStream);
                o.add("streams", noStream ? fresh : new JsonArray());
                JsonObject banner = null;
                for (JsonElement b : d.getAsJsonArray("click_banners"))
                    if (c.has("banner") && b.getAsJsonObject().get("id").equals(c.get("banner"))) banner = banner(b.getAsJsonObject());
                if (banner == null) { // the app needs an object: a disabled banner shows nothing
                    banner = new JsonObject();
                    banner.addProperty("enabled", false);
                    banner.add("param", new JsonObject());
                    banner.addProperty("type", "");
                    banner.add("id", JsonNull.INSTANCE);
                }
                out.add("banner", banner);
                out.add("channel", o);
                out.addProperty("is_valid_token", tokenOk);
            }
            case "/api/banners" -> {
                JsonArray banners = new JsonArray();
                for (JsonElement e : d.getAsJsonArray("time_banners")) {
                    JsonObject b = banner(e.getAsJsonObject());
                    b.addProperty("start_time", now + e.getAsJsonObject().get("start_offset_s").getAsLong());
                    b.addProperty("stop_time", now + e.getAsJsonObject().get("stop_offset_s").getAsLong());
                    b.add("channel_ids", e.getAsJsonObject().get("channel_ids"));
                    banners.add(b);
                }
                out.addProperty("now", now);
                out.add("interval", d.get("banner_interval"));
                out.add("banners", banners);
            }
            default -> {
                if (path.matches("/(images/\\d+\\.png|thumbnails/\\d+\\.jpg)")) { // a channel's icon or thumbnail
                    String id = path.substring(path.indexOf('/', 1) + 1, path.lastIndexOf('.'));
                    return channel(d, id) == null ? notFound() : media(path.endsWith(".png") ? "icon.png" : "thumbnail.jpg");
                }
                if (path.matches("/media/[\\w-]+\\.(png|jpg)")) return media(path.substring(7));
                if (!path.matches("/stream/\\d+\\.ts")) return notFound();
                String id = path.substring(8, path.length() - 3);
                List<JsonElement> all = new ArrayList<>();
                d.getAsJsonArray("ad_streams").forEach(all::add);
                for (JsonElement e : d.getAsJsonArray("channels")) {
                    e.getAsJsonObject().getAsJsonArray("streams").forEach(all::add);
                    JsonObject st = e.getAsJsonObject().getAsJsonObject("status");
                    if (st != null && st.has("streams")) st.getAsJsonArray("streams").forEach(all::add);
                }
                for (JsonElement s : all)
                    if (s.getAsJsonObject().get("id").getAsString().equals(id) && (!s.getAsJsonObject().has("live") || bool(s.getAsJsonObject(), "live")))
                        return new Reply(200, "video/mp2t", TS);
                return notFound();
            }
        }
        return new Reply(200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(UTF_8));
    }

    private JsonArray streams(JsonArray src) {
        JsonArray out = new JsonArray();
        for (JsonElement e : src) {
            JsonObject s = e.getAsJsonObject(), o = new JsonObject();
            o.add("id", s.get("id"));
            o.add("bitrate", s.get("bitrate"));
            o.addProperty("url", baseUrl() + "stream/" + s.get("id").getAsString() + ".ts");
            out.add(o);
        }
        return out;
    }

    /** enabled, param (a url path made absolute on this server), type, id. */
    private JsonObject banner(JsonObject b) {
        JsonObject o = new JsonObject(), param = b.getAsJsonObject("param").deepCopy();
        if (param.has("url") && str(param, "url").startsWith("/")) param.addProperty("url", baseUrl() + str(param, "url").substring(1));
        o.add("enabled", b.get("enabled"));
        o.add("param", param);
        o.add("type", b.get("type"));
        o.add("id", b.get("id"));
        return o;
    }

    /** The data file's channel with this id, or null. */
    private static JsonObject channel(JsonObject d, String id) {
        for (JsonElement e : d.getAsJsonArray("channels"))
            if (e.getAsJsonObject().get("id").getAsString().equals(id)) return e.getAsJsonObject();
        return null;
    }

    /** An empty or absent token is no login, so not an invalid one. */
    private static boolean tokenOk(JsonObject d, String token) {
        if (token == null || token.isEmpty()) return true;
        for (JsonElement u : d.getAsJsonArray("users")) if (str(u.getAsJsonObject(), "token").equals(token)) return true;
        return false;
    }

    private static Map<String, String> params(String raw) {
        Map<String, String> m = new HashMap<>();
        if (raw != null) for (String kv : raw.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) m.put(URLDecoder.decode(kv.substring(0, i), UTF_8), URLDecoder.decode(kv.substring(i + 1), UTF_8));
        }
        return m;
    }

    private static String str(JsonObject o, String k) { return o.get(k).getAsString(); }

    private static boolean bool(JsonObject o, String k) { return o.has(k) && o.get(k).getAsBoolean(); }

    private static Reply media(String name) throws IOException {
        Path file = MEDIA.resolve(name);
        if (!Files.isRegularFile(file)) return notFound();
        return new Reply(200, name.endsWith(".png") ? "image/png" : "image/jpeg", Files.readAllBytes(file));
    }

    private static Reply notFound() { return new Reply(404, "text/plain", "not found".getBytes(UTF_8)); }
}
