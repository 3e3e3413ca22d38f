// Stand-in loyalty server for tests and the start command; not the real service.
// Serves https://ws.loyaltyhub.example/, https://api2.loyaltyhub.example/ and https://api2.loyalty-host.example
// on one HTTPS port. Tests: started by com.evrovia.allpointsrewards.testing.TestHttpsServer (surefire listener).
// Standalone: java -cp <gson.jar>:<classes> -Dtest.tls.keystore=target/test-tls/server.p12 -Dtest.https.port=8443
//   -Dstub.server.seed=stubs/server/seed.json com.evrovia.allpointsrewards.stubserver.StubServer
package com.evrovia.allpointsrewards.stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializer;
import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * One HTTPS server for the three hosts. The store is a map of JDK collections kept in the system
 * properties under {@link #STORE_PROPERTY}, so tests reach the same object from inside a Robolectric
 * sandbox (which loads its own copy of this class) through {@link #store()} and {@link #table(String)}.
 */
public final class StubServer {
    public static final String STORE_PROPERTY = "stub.server.store";
    public static final String WS = "ws.loyaltyhub.example", API2 = "api2.loyaltyhub.example",
            HOST2 = "api2.loyalty-host.example";
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().registerTypeAdapter(Double.class,
            (JsonSerializer<Double>) (d, type, c) -> new JsonPrimitive(d == Math.rint(d) && !d.isInfinite() ? (Number) d.longValue() : d))
            .create();
    private static final List<Route> ROUTES = new ArrayList<>();
    private static HttpsServer server;

    private StubServer() {
    }

    public static void main(String[] args) throws Exception {
        start(sslContext(System.getProperty("test.tls.keystore")), Integer.getInteger("test.https.port", 443));
        System.out.println("stand-in server on 127.0.0.1:" + server.getAddress().getPort());
    }

    /** A SunJSSE context with the key pair of a PKCS12 keystore (password changeit). */
    public static SSLContext sslContext(String keystore) throws Exception {
        char[] pass = "changeit".toCharArray();
        KeyStore ks = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keystore)) {
            ks.load(in, pass);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ctx = SSLContext.getInstance("TLS");
        ctx.init(kmf.getKeyManagers(), null, null);
        return ctx;
    }

    /** Starts the server once per JVM; the SSLEngine made here initialises SunJSSE before any Conscrypt provider. */
    public static synchronized HttpsServer start(SSLContext ctx, int port) throws IOException {
        if (server != null) return server;
        ctx.createSSLEngine();
        reset();
        if (ROUTES.isEmpty()) {
            Consumers.routes();
            Catalog.routes();
            Api2.routes();
            route(null, "GET", "images/{name}", r -> png(r.var("name")));
        }
        HttpsServer s = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 0);
        s.setHttpsConfigurator(new HttpsConfigurator(ctx));
        s.createContext("/", StubServer::serve);
        s.setExecutor(Executors.newCachedThreadPool(task -> {
            Thread t = new Thread(task, "stand-in-server");
            t.setDaemon(true);
            return t;
        }));
        s.start();
        server = s;
        return s;
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** Reloads the seed file (system property stub.server.seed, default stubs/server/seed.json) into a fresh store. */
    @SuppressWarnings("unchecked")
    public static void reset() {
        String path = System.getProperty("stub.server.seed", "stubs/server/seed.json");
        try (Reader in = new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8)) {
            Map<String, Object> seed = GSON.fromJson(in, LinkedHashMap.class);
            Map<String, Object> store = (Map<String, Object>) System.getProperties().get(STORE_PROPERTY);
            if (store == null) {
                store = Collections.synchronizedMap(new LinkedHashMap<>());
                System.getProperties().put(STORE_PROPERTY, store);
            }
            synchronized (store) {
                store.clear();
                store.putAll(seed);
            }
        } catch (IOException e) {
            throw new IllegalStateException("stand-in server seed not readable: " + path, e);
        }
    }

    @SuppressWarnings("unchecked")
    public static Map<String, Object> store() {
        if (System.getProperties().get(STORE_PROPERTY) == null) reset();
        return (Map<String, Object>) System.getProperties().get(STORE_PROPERTY);
    }

    @SuppressWarnings("unchecked")
    public static List<Map<String, Object>> table(String name) {
        Map<String, Object> store = store();
        synchronized (store) {
            Object t = store.get(name);
            if (t == null) store.put(name, t = new ArrayList<Map<String, Object>>());
            return (List<Map<String, Object>>) t;
        }
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> config() {
        return (Map<String, Object>) store().get("config");
    }

    static Map<String, Object> find(String table, String key, Object value) {
        if (value == null) return null;
        for (Map<String, Object> row : table(table)) {
            if (value.toString().equalsIgnoreCase(str(row, key))) return row;
        }
        return null;
    }

    static String str(Map<String, ?> m, String key) {
        Object v = m == null ? null : m.get(key);
        if (v instanceof Double && (Double) v == Math.rint((Double) v)) return String.valueOf(((Double) v).longValue());
        return v == null ? null : v.toString();
    }

    static double num(Map<String, ?> m, String key, double dflt) {
        Object v = m == null ? null : m.get(key);
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return v == null ? dflt : Double.parseDouble(v.toString().trim());
        } catch (NumberFormatException e) {
            return dflt;
        }
    }

    static boolean empty(String s) {
        return s == null || s.trim().isEmpty() || s.equalsIgnoreCase("null");
    }

    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    @SuppressWarnings("unchecked")
    static List<Object> list(Map<String, Object> m, String key) {
        Object v = m.get(key);
        if (v == null) m.put(key, v = new ArrayList<>());
        return (List<Object>) v;
    }

    @SuppressWarnings("unchecked")
    static <T> T copy(T value) {
        return (T) GSON.fromJson(GSON.toJson(value), value.getClass());
    }

    /** Great-circle distance in metres. */
    static double metres(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371000.0 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    static String imageUrl(String name) {
        return "https://" + WS + "/images/" + name + ".png";
    }

    interface Handler {
        Object handle(Req r) throws Exception;
    }

    private static final class Route {
        final String host, method;
        final String[] parts;
        final Handler handler;

        Route(String host, String method, String pattern, Handler handler) {
            this.host = host;
            this.method = method;
            this.parts = trim(pattern).split("/");
            this.handler = handler;
        }

        boolean matches(Req r) {
            if ((host != null && !host.equalsIgnoreCase(r.host)) || !method.equals(r.method)) return false;
            String[] segs = trim(r.path).split("/");
            if (segs.length != parts.length) return false;
            Map<String, String> vars = new HashMap<>();
            for (int i = 0; i < parts.length; i++) {
                if (parts[i].startsWith("{")) vars.put(parts[i].substring(1, parts[i].length() - 1), segs[i]);
                else if (!parts[i].equalsIgnoreCase(segs[i])) return false;
            }
            r.vars.putAll(vars);
            return true;
        }
    }

    static String trim(String path) {
        String p = path.startsWith("/") ? path.substring(1) : path;
        return p.endsWith("/") ? p.substring(0, p.length() - 1) : p;
    }

    /** host null = any of the three hosts; a pattern segment {name} matches one path segment. */
    static void route(String host, String method, String pattern, Handler h) {
        ROUTES.add(new Route(host, method, pattern, h));
    }

    static final class Req {
        final String host, method, path;
        final Headers headers;
        final Map<String, String> vars = new HashMap<>(), query = new HashMap<>();
        Map<String, Object> body = new LinkedHashMap<>();

        Req(HttpExchange ex) {
            String h = ex.getRequestHeaders().getFirst("Host");
            host = h == null ? "" : h.replaceFirst(":\\d+$", "").toLowerCase();
            method = ex.getRequestMethod();
            path = ex.getRequestURI().getPath();
            headers = ex.getRequestHeaders();
            String q = ex.getRequestURI().getRawQuery();
            if (q != null) {
                for (String pair : q.split("&")) {
                    int i = pair.indexOf('=');
                    if (i > 0) query.put(decode(pair.substring(0, i)), decode(pair.substring(i + 1)));
                }
            }
        }

        String var(String name) {
            return vars.get(name);
        }

        String q(String name) {
            return query.get(name);
        }

        String header(String name) {
            return headers.getFirst(name);
        }

        String s(String key) {
            return str(body, key);
        }

        double d(String key, double dflt) {
            return num(body, key, dflt);
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (IOException e) {
            return s;
        }
    }

    static final class Reply {
        final int status;
        final String type;
        final byte[] bytes;

        Reply(int status, String type, byte[] bytes) {
            this.status = status;
            this.type = type;
            this.bytes = bytes;
        }
    }

    static Reply status(int code, String message) {
        return new Reply(code, "application/json; charset=utf-8",
                GSON.toJson(obj("message", message)).getBytes(StandardCharsets.UTF_8));
    }

    @SuppressWarnings("unchecked")
    private static void serve(HttpExchange ex) throws IOException {
        Reply reply;
        try {
            Req r = new Req(ex);
            byte[] raw = readAll(ex.getRequestBody());
            if (raw.length > 0 && (raw[0] == '{' || raw[0] == ' ')) {
                Map<String, Object> b = GSON.fromJson(new String(raw, StandardCharsets.UTF_8), LinkedHashMap.class);
                if (b != null) r.body = b;
            }
            Route route = null;
            for (Route candidate : ROUTES) {
                if (candidate.matches(r)) {
                    route = candidate;
                    break;
                }
            }
            Object out;
            if (route == null) {
                out = status(404, "No such resource: " + r.method + " " + r.host + r.path);
            } else {
                synchronized (store()) {
                    out = route.handler.handle(r);
                }
            }
            reply = out instanceof Reply ? (Reply) out
                    : new Reply(200, "application/json; charset=utf-8", GSON.toJson(out).getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            reply = status(500, String.valueOf(e));
        }
        ex.getResponseHeaders().set("Content-Type", reply.type);
        ex.sendResponseHeaders(reply.status, reply.bytes.length == 0 ? -1 : reply.bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(reply.bytes);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        return out.toByteArray();
    }

    /** A 32x32 solid-colour PNG whose colour follows from the file name. */
    static Reply png(String name) throws IOException {
        int rgb = name.replaceFirst("\\.\\w+$", "").hashCode() & 0xFFFFFF;
        int size = 32;
        ByteArrayOutputStream raw = new ByteArrayOutputStream();
        for (int y = 0; y < size; y++) {
            raw.write(0);
            for (int x = 0; x < size; x++) {
                raw.write(rgb >> 16);
                raw.write(rgb >> 8);
                raw.write(rgb);
            }
        }
        ByteArrayOutputStream idat = new ByteArrayOutputStream();
        try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
            z.write(raw.toByteArray());
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(png);
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
        ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
        DataOutputStream h = new DataOutputStream(ihdr);
        h.writeInt(size);
        h.writeInt(size);
        h.write(new byte[]{8, 2, 0, 0, 0});
        chunk(out, "IHDR", ihdr.toByteArray());
        chunk(out, "IDAT", idat.toByteArray());
        chunk(out, "IEND", new byte[0]);
        return new Reply(200, "image/png", png.toByteArray());
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        out.writeInt(data.length);
        out.write(t);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }
}
