// Stand-in for the tracking platform (a server that commands trackers, which can't be had here). It serves, on a
// free loopback port, the calls the app makes: the platform API (/api, /api/reg), the language info and pack of the
// language asked for. Its state lives in memory, seeded from platform-data.json, and every answer is computed from
// that state and the request. A login opens a session (the JSESSIONID cookie); an /api call or H5 page without a live
// session is answered 405. Device icons (iconDomain) are plain placeholder images. Started in-process by the start
// command and the tests; the app reaches it through its "node" setting.
package com.fennovel.platform;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.fennovel.app.common.Des;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class StandInPlatform {
    /** The platform's codes: 0 done, 10002 wrong account or password, 10001 unknown method, 405 not logged in. */
    public static final int OK = 0;
    public static final int NOT_LOGGED_IN = 405;
    public static final int WRONG_LOGIN = 10002;
    public static final int UNKNOWN_METHOD = 10001;
    public static final String DES_KEY = "DES_KEY_PLACEHOLDER";
    /** The /api methods answered without a session: the demo account request of the login screen. */
    static final List<String> OPEN_METHODS = List.of("insertDemoAccountVirtual");
    /**
     * The H5 pages (/api/...) answered without a session: the shared link, which its receiver opens, and the H5 map
     * and the FAQ, which the app opens without handing its session to the page (the map names the user in its
     * address).
     */
    static final List<String> OPEN_PAGES = List.of("/api/share", "/api/index", "/api/locationIndex", "/api/question");

    /** A platform method: the request's parameters in, the reply out. */
    public interface Handler {
        JsonObject answer(Map<String, String> params);
    }

    /** A page of the platform outside /api (update check, FAQ, uploads): the request's parameters in, the body out. */
    public interface Page {
        String answer(Map<String, String> params);
    }

    private final HttpServer server;
    public final JsonObject data;
    /** The platform's methods, by name; each area of the API registers its own. */
    final Map<String, Handler> handlers = new HashMap<>();
    /** The platform's other pages, by path; a body starting with "{" is sent as JSON, else as HTML. */
    final Map<String, Page> pages = new HashMap<>();
    /** Files the platform serves as they are (recordings), by path. */
    final Map<String, byte[]> files = java.util.Collections.synchronizedMap(new HashMap<>());
    /** Every API request received, as its parameters (with "method"), oldest first. */
    public final List<Map<String, String>> requests = Collections.synchronizedList(new ArrayList<>());
    /** The device list and search methods, with their devices. */
    public final DeviceApis devices;
    /** The device details, drivers, vehicles and installation photos. */
    public final DetailApis details;
    /** The sensor settings of the devices. */
    public final SensorApis sensors;
    /** The fence groups, fences and their devices. */
    public final FenceApis fences;
    /** The sessions opened by logins: the session id (the JSESSIONID cookie) and the user id. */
    public final Map<String, String> sessions = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Registration, sub-accounts, transfer and binding (UserApis). */
    public final UserApis users;
    /** The suggestions received (addSuggestion), oldest first. */
    public final List<Map<String, String>> suggestions = Collections.synchronizedList(new ArrayList<>());

    public StandInPlatform() throws IOException {
        data = seed("platform-data.json");
        handlers.put("login", this::login);
        handlers.put("addSuggestion", this::addSuggestion);
        devices = DeviceApis.register(this);
        AlarmApis.register(this);
        AccountApis.register(this);
        MapApis.register(this);
        CommandApis.register(this);
        TrackApis.register(this);
        PlaybackApis.register(this);
        CameraSettingApis.register(this);
        ReportApis.register(this);
        RecordApis.register(this);
        VideoApis.register(this);
        MediaApis.register(this);
        users = UserApis.register(this);
        details = DetailApis.register(this);
        sensors = SensorApis.register(this);
        fences = FenceApis.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The base address, with a trailing "/", as the app's "node" setting wants it. */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        // Read from the raw target: the app's "//api/reg" would parse as an authority.
        String target = exchange.getRequestURI().toString();
        int q = target.indexOf('?');
        String path = (q < 0 ? target : target.substring(0, q)).replaceAll("/+", "/");
        Map<String, String> params = query(q < 0 ? null : target.substring(q + 1));
        String body;
        String type = "application/json";
        if (path.startsWith("/lang/appLanguage")) {
            body = languageInfo(params);
        } else if (path.startsWith("/lang/files/")) {
            body = languagePack(path.substring("/lang/files/".length()).replaceAll("_ALL.*", ""));
            type = "text/xml";
        } else if (path.equals("/api") || path.equals("/api/reg")) {
            requests.add(params);
            JsonObject reply = path.equals("/api") && !signedIn(exchange)
                    && !OPEN_METHODS.contains(params.getOrDefault("method", ""))
                    ? reply(NOT_LOGGED_IN, null) : api(params);
            if (reply.has("session")) {
                // A login opens a session: its id goes to the app as a cookie, not in the reply.
                exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + reply.remove("session").getAsString() + "; Path=/");
            }
            body = reply.toString();
        } else if (files.containsKey(path) || path.startsWith("/icons/")) {
            // The device icons under iconDomain: a plain placeholder image for each icon name asked (any screen with
            // a device asks, so they are not kept with the requests).
            boolean icon = !files.containsKey(path);
            if (!icon) {
                params.put("path", path);
                requests.add(params);
            }
            byte[] file = icon ? icon(path) : files.get(path);
            exchange.getResponseHeaders().add("Content-Type", icon ? "image/png" : "audio/wav");
            exchange.sendResponseHeaders(200, file.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(file);
            }
            return;
        } else if (pages.containsKey(path)) {
            params.put("path", path);
            byte[] posted = exchange.getRequestBody().readAllBytes();
            if (posted.length > 0) {
                // A posted body (JSON or multipart) is handed to the page as the parameter "body".
                params.put("body", new String(posted, StandardCharsets.UTF_8));
            }
            requests.add(params);
            // A node's API (AccountApis) is this platform's under a path, and the H5 pages answer from the session
            // as the calls do: they ask for a session too.
            body = (path.endsWith("/api") || path.startsWith("/api/") && !OPEN_PAGES.contains(path)) && !signedIn(exchange)
                    ? reply(NOT_LOGGED_IN, null).toString() : pages.get(path).answer(params);
            type = body.startsWith("{") ? "application/json" : "text/html";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Whether the request's JSESSIONID cookie names a live session. */
    private boolean signedIn(HttpExchange exchange) {
        for (String cookies : exchange.getRequestHeaders().getOrDefault("Cookie", Collections.emptyList())) {
            for (String cookie : cookies.split(";")) {
                if (cookie.trim().startsWith("JSESSIONID=")) {
                    return sessions.containsKey(cookie.trim().substring("JSESSIONID=".length()));
                }
            }
        }
        return false;
    }

    /** Percent escapes are decoded; a "+" stays a "+", as the share link carries its token unencoded. */
    static Map<String, String> query(String raw) {
        Map<String, String> params = new LinkedHashMap<>();
        if (raw == null) {
            return params;
        }
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(key, URLDecoder.decode(value.replace("+", "%2B"), StandardCharsets.UTF_8));
        }
        return params;
    }

    static JsonObject reply(int code, JsonElement data) {
        JsonObject reply = new JsonObject();
        reply.addProperty("code", code);
        reply.addProperty("result", code == OK ? "success" : "fail");
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    JsonObject api(Map<String, String> params) {
        Handler handler = handlers.get(params.getOrDefault("method", ""));
        return handler == null ? reply(UNKNOWN_METHOD, null) : handler.answer(params);
    }

    /** Reads a seed file of an area of the API, beside this class. */
    static JsonObject seed(String name) {
        return JsonParser.parseReader(new InputStreamReader(
                StandInPlatform.class.getResourceAsStream(name), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private JsonObject login(Map<String, String> params) {
        String account;
        String password;
        try {
            Des des = new Des(DES_KEY);
            account = des.decrypt(params.getOrDefault("account", ""));
            password = des.decrypt(params.getOrDefault("password", ""));
        } catch (Exception e) {
            return reply(WRONG_LOGIN, null);
        }
        for (JsonElement element : data.getAsJsonArray("accounts")) {
            JsonObject entry = element.getAsJsonObject();
            if (entry.get("account").getAsString().equals(account) && entry.get("password").getAsString().equals(password)) {
                JsonObject reply = reply(OK, entry.getAsJsonObject("user").deepCopy());
                String session = java.util.UUID.randomUUID().toString().replace("-", "");
                sessions.put(session, entry.getAsJsonObject("user").get("id").getAsString());
                reply.addProperty("session", session);
                return reply;
            }
        }
        return reply(WRONG_LOGIN, null);
    }

    /** A suggestion is kept with what the user wrote and how to reach them. */
    private JsonObject addSuggestion(Map<String, String> params) {
        suggestions.add(params);
        return reply(OK, null);
    }

    private String languageInfo(Map<String, String> params) {
        String language = params.getOrDefault("language", "cmts_en");
        JsonObject info = new JsonObject();
        info.addProperty("fileName", baseUrl() + "lang/files/" + language + "_ALL_02.xml");
        info.addProperty("hash", md5(languagePack(language)));
        info.addProperty("iconDomain", baseUrl() + "icons");
        return reply(OK, info).toString();
    }

    /** The pack of a language ("cmts_es"); the English one for a language it has none of. */
    private String languagePack(String language) {
        JsonObject packs = data.getAsJsonObject("languagePacks");
        JsonObject pack = packs.has(language) ? packs.getAsJsonObject(language) : data.getAsJsonObject("languagePack");
        StringBuilder xml = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
        for (Map.Entry<String, JsonElement> entry : pack.entrySet()) {
            xml.append("    <string name=\"").append(entry.getKey()).append("\">")
                    .append(entry.getValue().getAsString().replace("&", "&amp;").replace("<", "&lt;")).append("</string>\n");
        }
        return xml.append("</resources>\n").toString();
    }

    /** A square of one colour, its own for each icon name. */
    private static byte[] icon(String name) {
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(48, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.awt.Graphics2D g = image.createGraphics();
        g.setColor(new java.awt.Color(name.hashCode() & 0xFFFFFF));
        g.fillRect(0, 0, 48, 48);
        g.dispose();
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
