// Stand-in for the app's backend servers (the *.example hosts in the code): one small HTTP server on
// 127.0.0.1:80 (and 443 for https). The JVM that runs the app points those hosts here with
// -Djdk.net.hosts.file=stubs/backend/hosts. It routes on the last segment of the path, keeps its data
// in memory (loaded from seed.json beside it) and answers in the app's two envelopes:
// Result {result, desc, data} for /outface/*.do and TaskResult {code, desc, body} for /restful/*.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class Backend {
    /** The seed: every stubs/backend/seed*.json, their tables joined. */
    public static final String SEED_DIR = "stubs/backend";
    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    /** One operation: gets the request, returns the whole reply (an envelope). */
    public interface Handler {
        Object handle(Req req);
    }

    /** A request: its form fields, the JSON it carries (the form field "data", or the JSON body) and its files. */
    public static class Req {
        public final String path;
        public final Map<String, String> form = new HashMap<>();
        public final Map<String, byte[]> files = new HashMap<>();
        public final Map<String, String> fileNames = new HashMap<>();
        public JsonObject data = new JsonObject();

        Req(String path) {
            this.path = path;
        }

        public String str(String key) {
            JsonElement e = data.get(key);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }

        public int num(String key, int def) {
            String s = str(key);
            if (s == null) s = form.get(key);
            return s == null || s.isEmpty() ? def : (int) Double.parseDouble(s);
        }
    }

    private static final Map<String, Handler> routes = new HashMap<>();
    private static HttpServer server;
    /** All data, as loaded from the seed and changed by the requests since. */
    public static JsonObject db;
    private static final Map<String, byte[]> uploads = new HashMap<>();
    private static final Set<String> plain = new HashSet<>(); // host and path of each request over http

    static {
        Uploads.register();
        Accounts.register();
        Members.register();
        Social.register();
        Courses.register();
        Reading.register();
        Reservations.register();
    }

    public static void route(Handler handler, String... tails) {
        for (String tail : tails) routes.put(tail, handler);
    }

    /** Starts the server once for this JVM, with the seed data. */
    public static synchronized void start() throws IOException {
        if (server != null) return;
        reset();
        String address = System.getProperty("backend.address", "127.0.0.1");
        try {
            server = HttpServer.create(new InetSocketAddress(address, 80), 50);
        } catch (BindException e) {
            throw new IOException("port 80 is taken: is another backend running?", e);
        }
        server.createContext("/", Backend::serve);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
        // the same server on https for the hosts the code calls by https; the JVM that runs the app
        // trusts its certificate (-Djavax.net.ssl.trustStore=stubs/backend/backend.p12)
        try {
            KeyStore keys = KeyStore.getInstance("PKCS12");
            try (InputStream in = Files.newInputStream(Paths.get(SEED_DIR, "backend.p12"))) {
                keys.load(in, "backend".toCharArray());
            }
            KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keyManagers.init(keys, "backend".toCharArray());
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keyManagers.getKeyManagers(), null, null);
            HttpsServer https = HttpsServer.create(new InetSocketAddress(address, 443), 50);
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            https.createContext("/", Backend::serve);
            https.setExecutor(Executors.newFixedThreadPool(2));
            https.start();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    /** Puts the data back to the seed. */
    public static synchronized void reset() throws IOException {
        db = new JsonObject();
        try (DirectoryStream<Path> seeds = Files.newDirectoryStream(Paths.get(SEED_DIR), "seed*.json")) {
            for (Path seed : seeds) {
                JsonObject part = JsonParser.parseString(new String(Files.readAllBytes(seed), StandardCharsets.UTF_8)).getAsJsonObject();
                for (Map.Entry<String, JsonElement> e : part.entrySet()) table(e.getKey()).addAll(e.getValue().getAsJsonArray());
            }
        }
        uploads.clear();
        plain.clear();
    }

    /** Whether a request over plain http went to an address (host and path) that starts so, since the last reset. */
    public static synchronized boolean plain(String address) {
        return plain.stream().anyMatch(p -> p.startsWith(address));
    }

    /** The stored data under a key, as JSON text (for checks from another class loader). */
    public static synchronized String dump(String key) {
        return GSON.toJson(db.get(key));
    }

    /** A field of a row as text, or null. */
    public static String str(JsonObject row, String key) {
        JsonElement e = row.get(key);
        return e == null || e.isJsonNull() ? null : e.getAsString();
    }

    /** The rows of a table that pass the filter. */
    public static List<JsonObject> rows(String table, Predicate<JsonObject> filter) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : table(table)) if (filter.test(e.getAsJsonObject())) list.add(e.getAsJsonObject());
        return list;
    }

    /** One page (pageIndex from 1, pageSize) of the rows, each shown as `as` gives it, as the app's pagers: datas and the counts. */
    public static JsonObject page(List<JsonObject> rows, Req req, int defSize, Function<JsonObject, JsonElement> as) {
        int index = Math.max(1, req.num("pageIndex", 1)), size = Math.max(1, req.num("pageSize", defSize));
        int start = Math.min(rows.size(), (index - 1) * size), end = Math.min(rows.size(), start + size);
        JsonArray datas = new JsonArray();
        for (JsonObject r : rows.subList(start, end)) datas.add(as.apply(r));
        JsonObject p = new JsonObject();
        p.add("datas", datas);
        p.addProperty("pageIndex", index);
        p.addProperty("pageSize", size);
        p.addProperty("dataCount", rows.size());
        p.addProperty("pageCount", (rows.size() + size - 1) / size);
        p.addProperty("startRow", start);
        p.addProperty("endRow", end);
        return p;
    }

    public static JsonArray table(String name) {
        if (!db.has(name)) db.add(name, new JsonArray());
        return db.getAsJsonArray(name);
    }

    /** The first row of a table whose field has the value, or null. */
    public static JsonObject find(String table, String field, String value) {
        for (JsonElement e : table(table)) {
            JsonElement v = e.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) return e.getAsJsonObject();
        }
        return null;
    }

    public static Map<String, Object> result(int code, String desc, Object data) {
        Map<String, Object> r = new HashMap<>();
        r.put("result", code);
        r.put("desc", desc);
        r.put("data", data == null ? JsonNull.INSTANCE : data);
        return r;
    }

    public static Map<String, Object> ok(Object data) {
        return result(200, "成功", data);
    }

    public static Map<String, Object> task(String code, String desc, Object body) {
        Map<String, Object> r = new HashMap<>();
        r.put("code", code);
        r.put("desc", desc);
        r.put("body", body == null ? JsonNull.INSTANCE : body);
        return r;
    }

    public static Map<String, Object> taskOk(Object body) {
        return task("0", "成功", body);
    }

    /** Keeps an uploaded file; it is served back by GET at the returned URL. */
    static String keep(String name, byte[] content) {
        String path = "/upload/" + (uploads.size() + 1) + "/" + name;
        uploads.put(path, content);
        return "http://www.app-server.example" + path;
    }

    private static void serve(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = readAll(ex.getRequestBody());
            byte[] reply;
            int status = 200;
            synchronized (Backend.class) {
                if (uploads.containsKey(path)) {
                    reply = uploads.get(path);
                } else {
                    Handler handler = routes.get(path.substring(path.lastIndexOf('/') + 1));
                    if (!(ex instanceof HttpsExchange)) plain.add(ex.getRequestHeaders().getFirst("Host") + path);
                    if (handler == null) {
                        status = 404;
                        reply = ("no such operation: " + path).getBytes(StandardCharsets.UTF_8);
                    } else {
                        Req req = parse(path, ex.getRequestURI().getRawQuery(), ex.getRequestHeaders().getFirst("Content-Type"), body);
                        reply = GSON.toJson(handler.handle(req)).getBytes(StandardCharsets.UTF_8);
                        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
                    }
                }
            }
            ex.sendResponseHeaders(status, reply.length);
            try (OutputStream out = ex.getResponseBody()) {
                out.write(reply);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            ex.sendResponseHeaders(500, -1);
        } finally {
            ex.close();
        }
    }

    static Req parse(String path, String query, String contentType, byte[] body) {
        Req req = new Req(path);
        String type = contentType == null ? "" : contentType;
        if (query != null) form(req, query);
        if (type.startsWith("multipart/form-data")) {
            multipart(req, body, type.substring(type.indexOf("boundary=") + 9));
        } else if (type.startsWith("application/json")) {
            String text = new String(body, StandardCharsets.UTF_8).trim();
            if (!text.isEmpty()) req.data = JsonParser.parseString(text).getAsJsonObject();
        } else {
            form(req, new String(body, StandardCharsets.UTF_8));
        }
        String data = req.form.get("data");
        if (data != null && data.startsWith("{")) req.data = JsonParser.parseString(data).getAsJsonObject();
        return req;
    }

    private static void form(Req req, String encoded) {
        for (String pair : encoded.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            req.form.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    private static void multipart(Req req, byte[] body, String boundary) {
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + boundary.replace("\"", ""))) {
            int split = part.indexOf("\r\n\r\n");
            if (split < 0) continue;
            String head = part.substring(0, split);
            String content = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            String name = attr(head, "name");
            String fileName = attr(head, "filename");
            if (name == null) continue;
            if (fileName != null) {
                req.files.put(name, content.getBytes(StandardCharsets.ISO_8859_1));
                req.fileNames.put(name, fileName);
            } else {
                req.form.put(name, new String(content.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        }
    }

    private static String attr(String head, String name) {
        int at = head.indexOf(" " + name + "=\"");
        if (at < 0) at = head.indexOf(";" + name + "=\"");
        if (at < 0) return null;
        int start = at + name.length() + 3;
        return head.substring(start, head.indexOf('"', start));
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** Runs the backend alone, until killed. */
    public static void main(String[] args) throws IOException {
        start();
        System.out.println("backend listening on 127.0.0.1:80");
    }
}
