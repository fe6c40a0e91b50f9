/*
 * Stand-in for the app's server, which cannot be had here. A small HTTP server (JDK httpserver +
 * Gson) that serves every endpoint of the app's Retrofit services and computes each answer from
 * its seed data (stubs/server/data/*.json) and from what the app has sent since it started.
 *
 * Endpoint convention (the app's side: com.calvirio.eng.api.service.*):
 *   POST /api/<client>/<method>   form fields (multipart for FileUploader, JSON for uploadTracking)
 *   GET  /images/**, /files/**    PNG images (made on the fly) and uploaded photos
 *   GET  /common/dummy/speed_test_1mb.dat   the speed-test file
 *   GET  /<key>/searchPoi         the POI search service (the app sends its outside hosts, *.example, here)
 *   GET  /twitter/1.1/users/show.json   Twitter's user lookup (the app's twitter4j client is pointed here)
 *   GET  /web/**                  small web pages (namane join, notices, tours)
 *   GET  /stub/reports?kind=K     what the app reported (push, location, device, setting, action, error)
 *
 * Start: StubServer.start(0) (a free port) from tests, or main() (README).
 */
package stub.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class StubServer {
    /** One endpoint: the answer is a JsonElement (sent as JSON) or a Raw body. */
    interface Handler {
        Object handle(Req req);
    }

    static final class Raw {
        final int status;
        final String type;
        final byte[] body;

        Raw(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }
    }

    /** Nulls are sent: an explicit null (J.o leaves null values out; add JsonNull) differs from an absent key for the app's defaults. */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();
    private static final int SPEED_TEST_BYTES = 1024 * 1024;

    private final Store store = new Store();
    private final Map<String, Handler> api = new HashMap<>();
    private final HttpServer http;
    private final ExecutorService workers = Executors.newFixedThreadPool(4);

    private StubServer(int port) throws IOException {
        AppEndpoints.register(api, store);
        ContentEndpoints.register(api, store);
        MemberEndpoints.register(api, store);
        RewardEndpoints.register(api, store);
        SectionEndpoints.register(api, store);
        RouteEndpoints.register(api, store);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.setExecutor(workers);
        http.start();
    }

    /** Starts on this machine's loopback address; port 0 picks a free port. */
    public static StubServer start(int port) throws IOException {
        return new StubServer(port);
    }

    /** "http://127.0.0.1:&lt;port&gt;/" */
    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void stop() {
        http.stop(0);
        workers.shutdownNow();
    }

    /**
     * Stops at a test's end, once the app's calls still on their way are answered and handled on
     * the main thread, so that none of them lands in the next test's start.
     */
    public void stopAfterCalls() {
        awaitCalls();
        stop();
    }

    /** Waits until the app's calls on their way are answered and handled on the main thread. */
    public void awaitCalls() {
        okhttp3.Dispatcher calls = com.calvirio.eng.api.service.ServiceFactory.client(
                com.calvirio.eng.api.service.ServiceFactory.DEFAULT_TIMEOUT_SECONDS).dispatcher();
        long end = System.currentTimeMillis() + 10_000;
        for (int quiet = 0; quiet < 2 && System.currentTimeMillis() < end; ) {
            quiet = calls.runningCallsCount() + calls.queuedCallsCount() == 0 ? quiet + 1 : 0;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        }
    }

    /** What the app reported of one kind, oldest first, as JSON objects of the fields it sent. */
    public List<JsonObject> reports(String kind) {
        synchronized (store) {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject r : store.reports.getOrDefault(kind, new ArrayList<>())) {
                out.add(r.deepCopy());
            }
            return out;
        }
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        StubServer server = start(port);
        System.out.println("Server stand-in listening on " + server.baseUrl()
                + " (run the app with -Dapp.server.url=" + server.baseUrl() + "); Ctrl-C stops it.");
        try {
            Thread.currentThread().join();
        } catch (InterruptedException e) {
            server.stop();
        }
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            byte[] body = readAll(exchange.getRequestBody());
            String host = exchange.getRequestHeaders().getFirst("Host");
            Req req = new Req(exchange.getRequestMethod(), path, exchange.getRequestURI().getRawQuery(),
                    host == null ? "127.0.0.1:" + http.getAddress().getPort() : host,
                    exchange.getRequestHeaders().getFirst("Content-Type"), body);
            req.authorization = exchange.getRequestHeaders().getFirst("Authorization");
            Object answer;
            synchronized (store) {
                answer = route(req);
            }
            if (answer instanceof Raw) {
                Raw raw = (Raw) answer;
                send(exchange, raw.status, raw.type, raw.body);
            } else {
                send(exchange, 200, "application/json; charset=utf-8", GSON.toJson((JsonElement) answer).getBytes(StandardCharsets.UTF_8));
            }
        } catch (RuntimeException e) {
            JsonObject error = J.o("result", "N", "message", "server error: " + e);
            send(exchange, 500, "application/json; charset=utf-8", GSON.toJson(error).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private Object route(Req req) {
        String path = req.path;
        if (path.startsWith("/api/")) {
            Handler handler = api.get(path.substring("/api/".length()));
            if (handler != null && "POST".equals(req.method)) {
                return handler.handle(req);
            }
            return notFound("no such endpoint: " + req.method + " " + path);
        }
        if (path.equals("/twitter/1.1/users/show.json")) {
            return MemberEndpoints.twitterUser(req);
        }
        if (path.endsWith("/searchPoi")) {
            return ContentEndpoints.searchPoi(store, req);
        }
        if (path.equals("/common/dummy/speed_test_1mb.dat")) {
            byte[] data = new byte[SPEED_TEST_BYTES];
            for (int i = 0; i < data.length; i++) {
                data[i] = (byte) (i * 31 + (i >> 8));
            }
            return new Raw(200, "application/octet-stream", data);
        }
        if (path.equals("/stub/reports")) {
            JsonArray list = new JsonArray();
            for (JsonObject r : store.reports.getOrDefault(req.get("kind"), new ArrayList<>())) {
                list.add(r);
            }
            return J.o("kind", req.get("kind"), "totalCount", list.size(), "list", list);
        }
        if (path.startsWith("/web/")) {
            return MemberEndpoints.webPage(store, req);
        }
        String file = path.substring(1);
        if (store.files.containsKey(file)) {
            return new Raw(200, store.fileTypes.getOrDefault(file, "application/octet-stream"), store.files.get(file));
        }
        if ((file.startsWith("images/") || file.startsWith("files/")) && isImage(file)) {
            boolean small = file.contains("_small") || file.contains("thumb");
            return new Raw(200, "image/png", Png.forName(file, small ? 40 : 120, small ? 30 : 80));
        }
        return notFound("not found: " + path);
    }

    private static boolean isImage(String file) {
        String type = URLConnection.guessContentTypeFromName(file);
        return type != null && type.startsWith("image/");
    }

    private static Raw notFound(String message) {
        return new Raw(404, "application/json; charset=utf-8",
                GSON.toJson(J.o("result", "N", "message", message)).getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }
}
