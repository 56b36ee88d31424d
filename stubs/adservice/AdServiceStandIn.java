// Stand-in for the XM ad service (the SDK's ads, remote config, ad images and report collector),
// which is not part of this app: a small loopback HTTP server over JSON files. See the README's
// section "The ad-service setting".
package adservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.zendanex.adsdk.config.AdConfigDefaults;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * GET /ads/SLOT?count=N -> the first N ads of DIR/ads/SLOT.json (404 when the file is missing);
 * GET /config -> DIR/config.json; GET /img/NAME -> DIR/img/NAME; GET /click/ID?to=URL -> 302 to URL;
 * POST /log/receive?type=T -> 200, recorded in hits(). "${server}" in served JSON becomes url().
 */
public final class AdServiceStandIn {

    /** One request the stand-in received. */
    public static final class Hit {
        public String method;
        public String path;
        public String query;
        public String deviceId;
        public byte[] body;
    }

    private final File dataDir;
    private final HttpServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final List<Hit> hits = Collections.synchronizedList(new ArrayList<Hit>());

    private AdServiceStandIn(File dataDir, int port) throws IOException {
        this.dataDir = dataDir;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(executor);
        server.start();
    }

    /** Starts on a free loopback port and points the SDK's server setting at it. */
    public static AdServiceStandIn start(File dataDir) {
        try {
            AdServiceStandIn standIn = new AdServiceStandIn(dataDir, 0);
            AdConfigDefaults.serverUrl = standIn.url();
            return standIn;
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** Every request received so far, oldest first. */
    public List<Hit> hits() {
        synchronized (hits) {
            return new ArrayList<>(hits);
        }
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    private void handle(HttpExchange exchange) throws IOException {
        Hit hit = new Hit();
        hit.method = exchange.getRequestMethod();
        hit.path = exchange.getRequestURI().getPath();
        hit.query = exchange.getRequestURI().getRawQuery();
        hit.deviceId = exchange.getRequestHeaders().getFirst("deviceid");
        hit.body = exchange.getRequestBody().readAllBytes();
        hits.add(hit);
        try {
            String path = hit.path;
            if (path.startsWith("/ads/")) {
                File file = new File(dataDir, "ads/" + path.substring(5) + ".json");
                if (!file.isFile()) {
                    send(exchange, 404, new byte[0], "text/plain");
                    return;
                }
                String json = readText(file);
                String count = param(hit.query, "count");
                if (count != null) {
                    org.json.JSONObject all = new org.json.JSONObject(json);
                    org.json.JSONArray ads = all.getJSONArray("ads");
                    org.json.JSONArray first = new org.json.JSONArray();
                    for (int i = 0; i < Math.min(Integer.parseInt(count), ads.length()); i++) {
                        first.put(ads.get(i));
                    }
                    json = new org.json.JSONObject().put("ads", first).toString();
                }
                send(exchange, 200, json.getBytes(StandardCharsets.UTF_8), "application/json");
            } else if (path.equals("/config")) {
                File file = new File(dataDir, "config.json");
                if (file.isFile()) {
                    send(exchange, 200, readText(file).getBytes(StandardCharsets.UTF_8), "application/json");
                } else {
                    send(exchange, 404, new byte[0], "text/plain");
                }
            } else if (path.startsWith("/img/") && new File(dataDir, path.substring(1)).isFile()) {
                send(exchange, 200, Files.readAllBytes(new File(dataDir, path.substring(1)).toPath()),
                        path.endsWith(".png") ? "image/png" : "image/jpeg");
            } else if (path.startsWith("/click/") && param(hit.query, "to") != null) {
                exchange.getResponseHeaders().set("Location", param(hit.query, "to"));
                send(exchange, 302, new byte[0], "text/plain");
            } else if (path.equals("/log/receive") && "POST".equals(hit.method)) {
                send(exchange, 200, new byte[0], "text/plain");
            } else {
                send(exchange, 404, new byte[0], "text/plain");
            }
        } catch (Exception e) {
            send(exchange, 500, String.valueOf(e).getBytes(StandardCharsets.UTF_8), "text/plain");
        }
    }

    private String readText(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).replace("${server}", url());
    }

    private static String param(String query, String name) throws IOException {
        if (query == null) {
            return null;
        }
        for (String pair : query.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), "UTF-8");
            }
        }
        return null;
    }

    private static void send(HttpExchange exchange, int status, byte[] body, String type) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    /**
     * Runs the stand-in on its own: java ... adservice.AdServiceStandIn [dataDir] [port]
     * (defaults stubs/adservice/data and 8765, the SDK's default server setting).
     */
    public static void main(String[] args) throws Exception {
        File dir = new File(args.length > 0 ? args[0] : "stubs/adservice/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 8765;
        AdServiceStandIn standIn = new AdServiceStandIn(dir, port);
        System.out.println("ad service stand-in on " + standIn.url() + " serving " + dir.getAbsolutePath());
    }
}
