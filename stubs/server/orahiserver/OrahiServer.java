/*
 * Stand-in for the app's own backend (the real one can't be had): a small JDK HTTP server on
 * 127.0.0.1 that tests and the start class run in-process. It answers every path the app calls
 * (/api/<name>, /img/upload_*, /uploads/profile/*, /images/*, /drn_images/*, /recharge/*,
 * /promo/*, /stats/*, /maps/api/place/*, the site pages at /) from in-memory state (Store) and
 * the data files in System property "orahi.server.data" (default stubs/server/data).
 */
package orahiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

import javax.imageio.ImageIO;

/** Starts, stops and routes the stand-in backend; the answers come from {@link Api}. */
public final class OrahiServer {
    private final HttpServer http;
    private final ExecutorService pool;
    private Store store;

    private OrahiServer(int port) throws IOException {
        store = new Store(new File(System.getProperty("orahi.server.data", "stubs/server/data")));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "orahi-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Starts the server on the given port (0 = any free port). */
    public static OrahiServer start(int port) throws IOException {
        return new OrahiServer(port);
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Drops all state and reloads the data files. */
    public synchronized void reset() {
        store = new Store(store.dir);
    }

    /** The in-memory state, for tests that read or seed it. */
    public synchronized Store state() {
        return store;
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getRawPath();
            Map<String, String> q = params(ex);
            String name = path.substring(path.lastIndexOf('/') + 1);
            Object body;
            synchronized (this) {
                if (path.startsWith("/api/") || path.startsWith("/img/upload_")) {
                    body = new Api(store, "http://" + ex.getRequestHeaders().getFirst("Host")).call(name, q);
                } else if (path.startsWith("/uploads/profile/thumb_")) {
                    name = name.substring(name.indexOf('_', 6) + 1);
                    byte[] img = store.uploads.get(name);
                    if (img == null && store.photoOwner(name) != null) {
                        img = placeholder(name.hashCode());
                    }
                    send(ex, img, "image/" + (name.endsWith(".png") ? "png" : "jpeg"));
                    return;
                } else if (path.startsWith("/images/") || path.startsWith("/drn_images/")) {
                    File f = new File(store.dir, path.substring(1, path.indexOf('/', 1)) + "/" + name);
                    send(ex, f.isFile() && !name.startsWith(".") ? Files.readAllBytes(f.toPath()) : null,
                            name.endsWith(".png") ? "image/png" : "image/jpeg");
                    return;
                } else if (path.startsWith("/recharge/") || path.startsWith("/promo/")) {
                    String text = path.startsWith("/promo/") ? "Share your rides and save: invite your colleagues to carpool."
                            : "Payment is not available here. No amount was charged.";
                    send(ex, ("<html><body><h3>" + text + "</h3></body></html>").getBytes(StandardCharsets.UTF_8),
                            "text/html; charset=utf-8");
                    return;
                } else if (path.equals("/")) {
                    // the web site's pages (terms, FAQs): site/<page_id>.html; the home page has the contact
                    String page = q.getOrDefault("page_id", "home");
                    File f = new File(store.dir, "site/" + page + ".html");
                    send(ex, page.matches("\\w+") && f.isFile() ? Files.readAllBytes(f.toPath()) : null,
                            "text/html; charset=utf-8");
                    return;
                } else if (path.startsWith("/stats/")) {
                    store.stats.add(path.substring(7));
                    body = Api.ok("Recorded", null);
                } else if (path.startsWith("/maps/api/place/")) {
                    body = places(path.substring(16), q);
                } else {
                    body = null;
                }
            }
            send(ex, body == null ? null : Store.GSON.toJson(body).getBytes(StandardCharsets.UTF_8),
                    "application/json; charset=utf-8");
        } catch (Exception e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    /** Query string and form body (gzip-encoded when so declared), body values winning. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> map = new HashMap<>();
        parse(ex.getRequestURI().getRawQuery(), map);
        byte[] raw = readAll(ex.getRequestBody());
        if (raw.length > 0 && "gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
            raw = readAll(new GZIPInputStream(new ByteArrayInputStream(raw)));
        }
        parse(new String(raw, StandardCharsets.UTF_8), map);
        return map;
    }

    private static void parse(String s, Map<String, String> into) throws IOException {
        if (s == null || s.isEmpty()) return;
        for (String pair : s.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            into.put(URLDecoder.decode(k, "UTF-8"), i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), "UTF-8"));
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, byte[] body, String type) throws IOException {
        if (body == null) {
            body = "{\"status\":false,\"msg\":\"Not found\"}".getBytes(StandardCharsets.UTF_8);
            type = "application/json; charset=utf-8";
            ex.getResponseHeaders().set("Content-Type", type);
            ex.sendResponseHeaders(404, body.length);
        } else {
            ex.getResponseHeaders().set("Content-Type", type);
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
            ex.sendResponseHeaders(200, body.length);
        }
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    /** A 64x64 PNG of one colour taken from the seed. */
    static byte[] placeholder(int seed) throws IOException {
        BufferedImage img = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        int rgb = Color.HSBtoRGB((seed & 0xff) / 255f, 0.45f, 0.85f);
        for (int x = 0; x < 64; x++) for (int y = 0; y < 64; y++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Google Places shapes over the places data file: autocomplete, details, nearbysearch. */
    private Object places(String kind, Map<String, String> q) {
        // Any key parameter is ignored here, so a request never gets REQUEST_DENIED as it does
        // from Google Places without a valid key. A nearby search also gives every place within
        // the radius in one list with no next_page_token, where Google caps a page at 20 results.
        Map<String, Object> res = new HashMap<>();
        JsonArray list = new JsonArray();
        String input = q.getOrDefault("input", "").toLowerCase().trim();
        String[] near = q.getOrDefault("location", "").split(",");
        for (JsonObject p : Store.objects(store.places)) {
            if (kind.startsWith("autocomplete") && !input.isEmpty()
                    && Store.s(p, "description").toLowerCase().contains(input) && list.size() < 5) {
                JsonObject o = new JsonObject();
                o.addProperty("description", Store.s(p, "description"));
                o.addProperty("place_id", Store.s(p, "place_id"));
                list.add(o);
            } else if (kind.startsWith("details") && Store.s(p, "place_id").equals(q.get("placeid"))) {
                res.put("result", Api.m("name", Store.s(p, "description"), "formatted_address", Store.s(p, "description"),
                        "geometry", geometry(p)));
            } else if (kind.startsWith("nearbysearch") && near.length == 2 && Store.km(Double.parseDouble(near[0]),
                    Double.parseDouble(near[1]), p.get("lat").getAsDouble(), p.get("lng").getAsDouble()) * 1000
                    <= Double.parseDouble(q.getOrDefault("radius", "5000"))) {
                String d = Store.s(p, "description");
                list.add(Store.GSON.toJsonTree(Api.m("name", d.split(",")[0], "vicinity", d, "place_id",
                        Store.s(p, "place_id"), "geometry", geometry(p))));
            }
        }
        if (kind.startsWith("autocomplete")) res.put("predictions", list);
        if (kind.startsWith("nearbysearch")) res.put("results", list);
        boolean found = res.containsKey("result") || list.size() > 0, details = kind.startsWith("details");
        // A nearby search that has no location answers ZERO_RESULTS here, where Google Places
        // answers INVALID_REQUEST for a missing required parameter.
        res.put("status", found ? "OK" : details && q.containsKey("placeid") ? "NOT_FOUND"
                : details || kind.startsWith("autocomplete") && input.isEmpty() ? "INVALID_REQUEST" : "ZERO_RESULTS");
        return res;
    }

    private static Object geometry(JsonObject p) {
        return Api.m("location", Api.m("lat", p.get("lat").getAsDouble(), "lng", p.get("lng").getAsDouble()));
    }
}
