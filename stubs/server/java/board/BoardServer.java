package board;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * STAND-IN for the school board's servers (every https host the app names), which cannot be reached
 * from here. An HTTPS server on this machine's port 443; the build's hosts file and key store point
 * the app's host names at it, so the app's URLs stay as written. It keeps its own data: the seed
 * files in stubs/server/seed/ (merged by top-level key) plus what requests change. Every reply is
 * computed from that data and the request, in the shapes the app parses. Paths are matched by their
 * last segment; the areas register their endpoints in the Api classes beside this one.
 * Admin calls for tests and the README: /stub/reset (reload the seed), /stub/approve?device=TOKEN
 * (the board approves a registered device).
 */
public class BoardServer {

    /** One endpoint: form fields in, a JSONObject, a String or a byte[] out. */
    public interface Endpoint {
        Object handle(Map<String, String> p) throws Exception;
    }

    private final Map<String, Endpoint> open = new HashMap<String, Endpoint>();
    private final Map<String, Endpoint> keyed = new HashMap<String, Endpoint>();
    /** Files the server hands out by URL (photos, documents): name → bytes. */
    public final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();
    public JSONObject db;
    private int counter;

    private BoardServer() throws Exception {
        StartApi.register(this);
        SchoolApi.register(this);
        HelpDeskApi.register(this);
        ResultsApi.register(this);
        PaymentApi.register(this);
        RecordApi.register(this);
        ProfileApi.register(this);
        PhotoApi.register(this);
    }

    /** Starts the server once per JVM and reloads the seed. */
    public static synchronized void ensureRunning() throws Exception {
        if (System.getProperty("stub.running") == null) {
            new BoardServer().listen();
            System.setProperty("stub.running", "yes");
        }
        admin("reset", "");
    }

    /** Sends an admin call to the running server, e.g. admin("approve", "device=abc"). */
    public static String admin(String call, String query) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("https://localhost/stub/" + call + "?" + query).openConnection();
        return new String(readAll(c.getInputStream()), StandardCharsets.UTF_8);
    }

    /** An endpoint that any caller may use. */
    public void open(String name, Endpoint e) {
        open.put(name, e);
    }

    /** An endpoint that needs the api key and pass handed out at login. */
    public void keyed(String name, Endpoint e) {
        keyed.put(name, e);
    }

    public synchronized String nextId() {
        return String.valueOf(++counter);
    }

    /** The base URL under which a stored file is served. */
    public String fileUrl(String name) {
        return "https://www.photoportal.example/files/" + name;
    }

    public static JSONObject reply(Object... keysAndValues) throws Exception {
        JSONObject o = new JSONObject();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            o.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return o;
    }

    /** The records of array key whose field equals value. */
    public JSONArray where(String key, String field, String value) throws Exception {
        JSONArray all = db.getJSONArray(key), out = new JSONArray();
        for (int i = 0; i < all.length(); i++) {
            if (value.equals(all.getJSONObject(i).optString(field))) {
                out.put(all.getJSONObject(i));
            }
        }
        return out;
    }

    public JSONObject first(String key, String field, String value) throws Exception {
        JSONArray found = where(key, field, value);
        return found.length() == 0 ? null : found.getJSONObject(0);
    }

    private synchronized void reset() throws Exception {
        db = new JSONObject();
        files.clear();
        counter = 1000;
        File[] seeds = new File(System.getProperty("stub.dir", "stubs"), "server/seed").listFiles();
        Arrays.sort(seeds);
        for (File f : seeds) {
            JSONObject part = new JSONObject(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
            for (java.util.Iterator<String> it = part.keys(); it.hasNext(); ) {
                String k = it.next();
                db.put(k, part.get(k));
            }
        }
    }

    private void listen() throws Exception {
        char[] pass = System.getProperty("javax.net.ssl.trustStorePassword", "changeit").toCharArray();
        KeyStore ks = KeyStore.getInstance("JKS");
        ks.load(new FileInputStream(System.getProperty("javax.net.ssl.trustStore")), pass);
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(ks, pass);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(System.getProperty("stub.ip", "127.0.0.1"), 443), 50);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::serve);
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "board-stub");
            t.setDaemon(true);
            return t;
        }));
        server.start();
    }

    private void serve(HttpExchange ex) {
        int status = 200;
        Object out;
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> p = form(ex.getRequestURI().getRawQuery());
            p.putAll(form(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8)));
            synchronized (this) {
                if (path.startsWith("/stub/")) {
                    out = admin(name, p);
                } else if (path.startsWith("/files/")) {
                    out = files.get(name);
                    if (out == null) {
                        status = 404;
                        out = "not found";
                    }
                } else if (open.containsKey(name)) {
                    out = open.get(name).handle(p);
                } else if (!keyed.containsKey(name)) {
                    status = 404;
                    out = reply("Status", false, "msg", "Unknown endpoint " + name);
                } else if (staff(p) == null) {
                    status = 401;
                    out = reply("Status", false, "msg", "Invalid api key or pass");
                } else {
                    out = keyed.get(name).handle(p);
                }
            }
        } catch (Exception e) {
            status = 500;
            out = String.valueOf(e);
        }
        try {
            byte[] body = out instanceof byte[] ? (byte[]) out : String.valueOf(out).getBytes(StandardCharsets.UTF_8);
            ex.getResponseHeaders().set("Content-Type", out instanceof byte[] ? "application/octet-stream"
                    : out instanceof JSONObject ? "application/json" : "text/plain; charset=utf-8");
            ex.sendResponseHeaders(status, body.length);
            OutputStream os = ex.getResponseBody();
            os.write(body);
            os.close();
        } catch (Exception ignored) {
            ex.close();
        }
    }

    private Object admin(String call, Map<String, String> p) throws Exception {
        if (call.equals("reset")) {
            reset();
        } else if (call.equals("approve")) {
            db.getJSONObject("devices").getJSONObject(p.get("device")).put("status", "3");
        }
        return "done";
    }

    /** The staff member whose api key and pass the request carries, or null. */
    public JSONObject staff(Map<String, String> p) throws Exception {
        JSONArray all = db.getJSONArray("staff");
        for (int i = 0; i < all.length(); i++) {
            JSONObject s = all.getJSONObject(i);
            if (!s.optString("api_key").equals("") && s.optString("api_key").equals(p.get("api_key"))
                    && s.optString("api_pass").equals(p.get("api_pass"))) {
                return s;
            }
        }
        return null;
    }

    private static Map<String, String> form(String raw) throws Exception {
        Map<String, String> p = new HashMap<String, String>();
        if (raw != null && !raw.isEmpty()) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    p.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
                }
            }
        }
        return p;
    }

    public static byte[] readAll(InputStream in) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[8192];
        for (int n; (n = in.read(b)) > 0; ) {
            buf.write(b, 0, n);
        }
        in.close();
        return buf.toByteArray();
    }
}
