/*
 * Stand-in for the app's backend and the outside servers it talks to, on one port of this machine
 * (plain JDK HttpServer + Gson):
 *   /api/...                        the app's backend, every ApiService call (LoyaltyBackend)
 *   /on/demandware.store/...        the web shop's storefront: sign-in cookies, cart count (Shop)
 *   /api-create.php?url=, /s/CODE   the URL shortener that ReferFragment calls
 *   /data/2.5/weather               the weather API that GetWeatherTask calls
 *   /images/NAME.png                the pictures the answers link to (one plain colour each)
 * Answers are computed from the request, in-memory state and the data files in stubs/data.
 * The app finds it through system properties (setAppProperties sets them all):
 *   loyalty.api.url, loyalty.shop.url, loyalty.shortener.url, loyalty.weather.url.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public final class BackendServer {

    private static HttpServer server;
    private static ExecutorService executor;
    private static LoyaltyBackend backend;
    private static Shop shop;
    private static Shortener shortener;

    private BackendServer() {
    }

    /**
     * Starts the server on localhost (port 0 picks a free port) with fresh state from the data files
     * and answers the port it listens on. Starting again while it runs answers the same port.
     */
    public static synchronized int start(int port) throws IOException {
        if (server != null) {
            return server.getAddress().getPort();
        }
        backend = new LoyaltyBackend(Data.dir());
        shop = new Shop(backend);
        shortener = new Shortener();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        executor = Executors.newFixedThreadPool(8, runnable -> {
            Thread thread = new Thread(runnable, "backend-stub");
            thread.setDaemon(true);
            return thread;
        });
        server.setExecutor(executor);
        server.createContext("/", BackendServer::serve);
        server.start();
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            executor.shutdownNow();
            server = null;
            executor = null;
        }
    }

    /** http://localhost:PORT of the running server. */
    public static synchronized String url() {
        if (server == null) throw new IllegalStateException("The backend server is not running");
        return "http://localhost:" + server.getAddress().getPort();
    }

    /** Points the app's four server settings at the running server. */
    public static void setAppProperties() {
        String url = url();
        System.setProperty("loyalty.api.url", url + "/api");
        System.setProperty("loyalty.shop.url", url + "/on/demandware.store/Sites-store_us2-Site");
        System.setProperty("loyalty.shortener.url", url + "/api-create.php?url=");
        System.setProperty("loyalty.weather.url", url + "/data/2.5/");
    }

    // ---------------------------------------------------------------- routing

    private static void serve(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = route(exchange);
        } catch (RuntimeException e) {
            e.printStackTrace();
            JsonObject error = new JsonObject();
            error.addProperty("error", "Server error: " + e);
            reply = Reply.json(500, error);
        }
        for (String cookie : reply.cookies) {
            exchange.getResponseHeaders().add("Set-Cookie", cookie);
        }
        if (reply.location != null) {
            exchange.getResponseHeaders().add("Location", reply.location);
        }
        exchange.getResponseHeaders().add("Content-Type", reply.contentType);
        byte[] body = "HEAD".equals(exchange.getRequestMethod()) ? new byte[0] : reply.body;
        exchange.sendResponseHeaders(reply.status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Reply route(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        String host = exchange.getRequestHeaders().getFirst("Host");
        String origin = "http://" + (host != null ? host : "localhost:" + exchange.getLocalAddress().getPort());
        byte[] requestBody = readAll(exchange.getRequestBody());

        if (path.startsWith("/api/")) {
            String apiPath = path.substring("/api".length());
            JsonObject body = null;
            if (requestBody.length > 0) {
                try {
                    JsonElement parsed = JsonParser.parseString(new String(requestBody, StandardCharsets.UTF_8));
                    body = parsed.isJsonObject() ? parsed.getAsJsonObject() : null;
                } catch (JsonSyntaxException e) {
                    return Reply.json(400, new LoyaltyBackend.ApiError(400, 400, "MalformedRequestException",
                            "The body is not JSON.").body(apiPath));
                }
            }
            try {
                return Reply.json(200, backend.handle(exchange.getRequestMethod(), apiPath, body, origin));
            } catch (LoyaltyBackend.ApiError error) {
                return Reply.json(error.status, error.body(apiPath));
            }
        }
        if (path.startsWith("/on/demandware.store/")) {
            // a form POST (the app's sign-in) carries its fields in the body
            if ("POST".equals(exchange.getRequestMethod())) {
                query.putAll(parseQuery(new String(requestBody, StandardCharsets.UTF_8)));
            }
            return shop.handle(path, query, parseCookies(exchange.getRequestHeaders().get("Cookie")));
        }
        if (path.equals("/api-create.php")) {
            return shortener.create(query.get("url"), origin);
        }
        if (path.startsWith("/s/")) {
            return shortener.resolve(path.substring(3));
        }
        if (path.equals("/data/2.5/weather")) {
            return weather(query);
        }
        if (path.startsWith("/images/") && path.endsWith(".png")) {
            return Reply.png(path.substring("/images/".length()));
        }
        return Reply.text(404, "Not found: " + path);
    }

    // ---------------------------------------------------------------- weather

    /** OpenWeather's current weather (temperature in degrees Celsius, icon) for the place of weather_places.json nearest to lat/lon. */
    private static Reply weather(Map<String, String> query) {
        JsonObject error = new JsonObject();
        if (Data.blank(query.get("appid"))) {
            error.addProperty("cod", 401);
            error.addProperty("message", "Invalid API key.");
            return Reply.json(401, error);
        }
        double lat;
        double lon;
        try {
            lat = Double.parseDouble(query.get("lat"));
            lon = Double.parseDouble(query.get("lon"));
        } catch (RuntimeException e) {
            error.addProperty("cod", "400");
            error.addProperty("message", "wrong latitude or longitude");
            return Reply.json(400, error);
        }
        if (Math.abs(lat) > 90 || Math.abs(lon) > 180) {
            error.addProperty("cod", "400");
            error.addProperty("message", "wrong latitude or longitude");
            return Reply.json(400, error);
        }
        // The units and lang parameters are ignored, so main.temp is always in degrees Celsius,
        // whereas OpenWeather answers in Kelvin unless units=metric or units=imperial is asked
        // for.
        long now = System.currentTimeMillis();
        JsonObject place = Data.nearest(backend.places(), lat, lon);
        JsonObject weather = new JsonObject();
        weather.addProperty("icon", Data.iconNow(place, now));
        com.google.gson.JsonArray weatherList = new com.google.gson.JsonArray();
        weatherList.add(weather);
        JsonObject main = new JsonObject();
        main.addProperty("temp", Math.round(Data.celsiusNow(place, now) * 100) / 100.0);
        // The answer holds only weather[0].icon and main.temp; OpenWeather's current weather also
        // carries coord, name, wind, sys, the weather entry's id, main and description, and more.
        JsonObject answer = new JsonObject();
        answer.add("weather", weatherList);
        answer.add("main", main);
        return Reply.json(200, answer);
    }

    // ---------------------------------------------------------------- URL shortener

    /** Keeps long URLs and answers a short URL of this server that redirects back (TinyURL's api-create.php). */
    private static final class Shortener {
        private final Map<String, String> byCode = new HashMap<>();
        private final Map<String, String> byUrl = new HashMap<>();

        synchronized Reply create(String url, String origin) {
            if (Data.blank(url) || !(url.startsWith("http://") || url.startsWith("https://"))) {
                return Reply.text(400, "Error");
            }
            String code = byUrl.get(url);
            if (code == null) {
                // Codes count up in base 36 from 1000 (the first one is "rs") and live only in
                // this object's memory, so every short URL is gone once the server stops and
                // starts again, unlike TinyURL's lasting links.
                code = Long.toString(byCode.size() + 1000L, 36);
                byCode.put(code, url);
                byUrl.put(url, code);
            }
            return Reply.text(200, origin + "/s/" + code);
        }

        synchronized Reply resolve(String code) {
            String url = byCode.get(code);
            if (url == null) {
                return Reply.text(404, "No such short URL");
            }
            Reply reply = Reply.text(301, url);
            reply.location = url;
            return reply;
        }
    }

    // ---------------------------------------------------------------- HTTP helpers

    /** One answer: status, content type, body, cookies and an optional redirect. */
    static final class Reply {
        final int status;
        final String contentType;
        final byte[] body;
        final List<String> cookies = new ArrayList<>();
        String location;

        private Reply(int status, String contentType, byte[] body) {
            this.status = status;
            this.contentType = contentType;
            this.body = body;
        }

        static Reply json(int status, JsonElement json) {
            return new Reply(status, "application/json; charset=UTF-8", json.toString().getBytes(StandardCharsets.UTF_8));
        }

        static Reply html(int status, String html) {
            return new Reply(status, "text/html; charset=UTF-8", html.getBytes(StandardCharsets.UTF_8));
        }

        static Reply text(int status, String text) {
            return new Reply(status, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
        }

        /** A 160x100 PNG in one colour taken from the name, so different pictures look different. */
        static Reply png(String name) {
            int rgb = name.hashCode() & 0x7f7f7f | 0x303030;
            int width = 160;
            int height = 100;
            try {
                ByteArrayOutputStream raw = new ByteArrayOutputStream();
                try (DeflaterOutputStream deflate = new DeflaterOutputStream(raw)) {
                    byte[] row = new byte[1 + width * 3];
                    for (int x = 0; x < width; x++) {
                        row[1 + x * 3] = (byte) (rgb >> 16);
                        row[2 + x * 3] = (byte) (rgb >> 8);
                        row[3 + x * 3] = (byte) rgb;
                    }
                    for (int y = 0; y < height; y++) deflate.write(row);
                }
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                png.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
                ByteArrayOutputStream header = new ByteArrayOutputStream();
                writeInt(header, width);
                writeInt(header, height);
                header.write(new byte[]{8, 2, 0, 0, 0});
                chunk(png, "IHDR", header.toByteArray());
                chunk(png, "IDAT", raw.toByteArray());
                chunk(png, "IEND", new byte[0]);
                return new Reply(200, "image/png", png.toByteArray());
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }

        void addCookie(String cookie) {
            cookies.add(cookie);
        }

        private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
            writeInt(out, data.length);
            byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
            out.write(typeBytes);
            out.write(data);
            CRC32 crc = new CRC32();
            crc.update(typeBytes);
            crc.update(data);
            writeInt(out, (int) crc.getValue());
        }

        private static void writeInt(ByteArrayOutputStream out, int value) {
            out.write(value >>> 24);
            out.write(value >>> 16);
            out.write(value >>> 8);
            out.write(value);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
        return out.toByteArray();
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null) return query;
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            query.put(decode(eq < 0 ? pair : pair.substring(0, eq)), eq < 0 ? "" : decode(pair.substring(eq + 1)));
        }
        return query;
    }

    private static Map<String, String> parseCookies(List<String> headers) {
        Map<String, String> cookies = new HashMap<>();
        if (headers == null) return cookies;
        for (String header : headers) {
            for (String part : header.split(";")) {
                int eq = part.indexOf('=');
                if (eq > 0) cookies.put(part.substring(0, eq).trim(), part.substring(eq + 1).trim().replace("\"", ""));
            }
        }
        return cookies;
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }
}
