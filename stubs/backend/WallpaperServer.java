// Stand-in for the app's wallpaper backend server (the /app/*.php endpoints), written for this app.
// It serves the sections, resolutions, domain and image lists of api.php and the image files, the
// image info, votes, downloads and favourites sync of api.php and the QR codes of qr.php, and takes feedback messages
// on support.php, from the data in stubs/backend/data/; the accounts and the captcha are in
// Accounts. For the notification checks it serves the best image of the day, week and month, the
// developer's apps (Apps: new.php, update.php) and notification.php's returning users. It answers
// HTTPS on port 443 too, for the hosts the app names literally (the run maps
// them to this machine: data/hosts, pom.xml).
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.awt.image.BufferedImage;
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
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Local HTTP server for the app. Data files: config.json (the settings sent with the sections),
 * sections.json (rzr and a title per language), resolutions.json (screen sizes "WxH"),
 * images.json and img/ (the image catalogue, see ImageCatalogue).
 */
public class WallpaperServer {

    private static final String DEFAULT_LANG = "en";
    /** The wallpaper's web page, as the app shares it. */
    private static final String QR_PAGE = "https://wallpaper-site.example/Wall/";

    private static final int TLS_PORT = 443;
    private static final String TLS_PASSWORD = "backend";

    private final HttpServer mServer;
    private HttpsServer mTlsServer;
    private final JsonObject mConfig;
    private final JsonArray mSections;
    private final JsonArray mResolutions;
    private final ImageCatalogue mCatalogue;
    private final Gson mGson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final List<Map<String, String>> mMessages = new ArrayList<>();
    private final Accounts mAccounts = new Accounts();
    private final Apps mApps;
    /** The install ids (user) of api.php's requests: the users who came back. */
    private final Set<String> mSeenUsers = ConcurrentHashMap.newKeySet();
    /** Exchanges being answered, and when the last one ended (tests wait for a quiet backend). */
    private static final AtomicInteger sOpen = new AtomicInteger();
    private static volatile long sLastEnd;

    private WallpaperServer(HttpServer server, File dataDir) throws IOException {
        mServer = server;
        mConfig = read(new File(dataDir, "config.json")).getAsJsonObject();
        mSections = read(new File(dataDir, "sections.json")).getAsJsonArray();
        mResolutions = read(new File(dataDir, "resolutions.json")).getAsJsonArray();
        mCatalogue = new ImageCatalogue(dataDir);
        mApps = new Apps(dataDir);
        mServer.createContext("/", this::handle);
    }

    /**
     * Loads the data and starts listening on the loopback address. A port of 0 picks a free one.
     */
    public static WallpaperServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        WallpaperServer wallpaperServer = new WallpaperServer(server, dataDir);
        server.start();
        wallpaperServer.startTls(new File(dataDir, "tls.p12"));
        return wallpaperServer;
    }

    /** The same service over HTTPS on port 443, with the certificate of data/tls.p12. */
    private void startTls(File keyStoreFile) throws IOException {
        try {
            KeyStore keyStore = KeyStore.getInstance("PKCS12", "SUN");
            try (InputStream in = Files.newInputStream(keyStoreFile.toPath())) {
                keyStore.load(in, TLS_PASSWORD.toCharArray());
            }
            // the JDK's own TLS, whatever provider the host (Robolectric) puts first
            KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509", "SunJSSE");
            keys.init(keyStore, TLS_PASSWORD.toCharArray());
            SSLContext context = SSLContext.getInstance("TLS", "SunJSSE");
            context.init(keys.getKeyManagers(), null, null);
            mTlsServer = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), TLS_PORT), 0);
            mTlsServer.setHttpsConfigurator(new HttpsConfigurator(context));
            mTlsServer.createContext("/", this::handle);
            mTlsServer.start();
        } catch (GeneralSecurityException e) {
            throw new IOException(e);
        }
    }

    public void stop() {
        mServer.stop(0);
        mTlsServer.stop(0);
    }

    public int getPort() {
        return mServer.getAddress().getPort();
    }

    /**
     * The query parameters of every accepted support.php message, oldest first.
     */
    public List<Map<String, String>> getMessages() {
        synchronized (mMessages) {
            return new ArrayList<>(mMessages);
        }
    }

    public Accounts getAccounts() {
        return mAccounts;
    }

    /**
     * The settings sent with the sections (config.json as read at start); a test or the start may
     * change them, e.g. "rate" to ask the app for a rating.
     */
    public JsonObject getConfig() {
        return mConfig;
    }

    /** The developer's apps (apps.json as read at start); a test may change them. */
    public JsonArray getApps() {
        return mApps.mApps;
    }

    /**
     * Arguments: port (default 8089), data directory (default stubs/backend/data).
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/backend/data");
        WallpaperServer server = start(port, dataDir);
        System.out.println("Wallpaper server on http://localhost:" + server.getPort() + "/");
    }

    /** Whether no exchange is being answered and none ended within the last milliseconds given. */
    public static boolean quietFor(long millis) {
        return sOpen.get() == 0 && System.currentTimeMillis() - sLastEnd >= millis;
    }

    private void handle(HttpExchange exchange) throws IOException {
        sOpen.incrementAndGet();
        try {
            String path = exchange.getRequestURI().getPath();
            if (path.matches("/\\d+/[^/]+\\.jpg") || path.matches("/preview/[^/]+/[^/]+\\.jpg")) {
                String name = path.substring(path.lastIndexOf('/') + 1);
                byte[] image = mCatalogue.image(name.substring(0, name.length() - ".jpg".length()));
                if (image == null) {
                    send(exchange, 404, "{\"mass\":\"not found\"}");
                } else {
                    send(exchange, 200, "image/jpeg", image);
                }
                return;
            }
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            // passwords are taken only from a POST form's body (login, register), never from the address
            query.remove("pass");
            query.remove("pass2");
            if ("POST".equals(exchange.getRequestMethod())) {
                query.putAll(parseQuery(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
            }
            if ("/app/api.php".equals(path) && query.containsKey("user")) {
                mSeenUsers.add(query.get("user"));
            }
            if ("/app/captcha.php".equals(path)) {
                send(exchange, 200, "image/png", mAccounts.captcha(exchange.getResponseHeaders()));
                return;
            } else if ("/app/api.php".equals(path) && "auch".equals(query.get("tip"))) {
                send(exchange, 200, "text/plain; charset=utf-8", mAccounts.login(query).getBytes(StandardCharsets.UTF_8));
                return;
            } else if ("/app/api.php".equals(path) && "down".equals(query.get("tip"))) {
                download(exchange, query);
                return;
            } else if ("/app/qr.php".equals(path)) {
                byte[] qr = qr(query.getOrDefault("code", ""));
                if (qr == null) {
                    send(exchange, 404, "{\"mass\":\"not found\"}");
                } else {
                    send(exchange, 200, "image/png", qr);
                }
                return;
            }
            JsonElement body = null;
            if ("/app/api.php".equals(path)) {
                body = api(exchange, query);
            } else if ("/app/support.php".equals(path)) {
                body = support(query);
            } else if (path.matches("/app/(best|week|month)/[^/]+")) {
                body = best(exchange, path.split("/"));
            } else if ("/app/new.php".equals(path)) {
                body = mApps.suggest(query);
            } else if ("/app/update.php".equals(path)) {
                body = mApps.latest(query);
            } else if ("/app/notification.php".equals(path) && "old".equals(query.get("tip"))) {
                JsonObject res = new JsonObject();
                res.addProperty("old", mSeenUsers.contains(query.getOrDefault("user", "")));
                body = res;
            } else if ("/app/delete-user.php".equals(path)) {
                // the install's account is forgotten: it counts as a new user from now on
                JsonObject res = new JsonObject();
                res.addProperty("mess", mSeenUsers.remove(query.getOrDefault("user", "")) || query.containsKey("user") ? "ok" : "no user");
                body = res;
            }
            if (body == null) {
                send(exchange, 404, "{\"mass\":\"not found\"}");
            } else {
                send(exchange, 200, mGson.toJson(body));
            }
        } finally {
            exchange.close();
            sLastEnd = System.currentTimeMillis();
            sOpen.decrementAndGet();
        }
    }

    /**
     * api.php by tip; null for an unknown tip.
     */
    private JsonElement api(HttpExchange exchange, Map<String, String> query) {
        String tip = query.get("tip");
        if (tip == null || tip.isEmpty() || "sch".equals(tip) || "color".equals(tip) || "similar".equals(tip)) {
            // a listing may be kept an hour: the app fetches the next page ahead into its cache
            exchange.getResponseHeaders().set("Cache-Control", "public, max-age=3600");
            return mCatalogue.page(query);
        } else if ("sections".equals(tip)) {
            return sections(exchange, query.get("lang"));
        } else if ("domains".equals(tip)) {
            JsonObject res = new JsonObject();
            res.addProperty("domain", domain(exchange));
            return res;
        } else if ("reg".equals(tip)) {
            return mAccounts.register(query);
        } else if ("pass".equals(tip)) {
            return mAccounts.forgotPassword(query);
        } else if ("info".equals(tip)) {
            return mCatalogue.info(query.get("id"), query.getOrDefault("user", ""), domain(exchange));
        } else if ("rate".equals(tip)) {
            try {
                return mCatalogue.rate(query.get("id"), query.getOrDefault("user", ""), Integer.parseInt(query.get("rate")));
            } catch (NumberFormatException e) {
                return null;
            }
        } else if ("fav_sync".equals(tip)) {
            return favorites(query);
        } else if ("resolutions".equals(tip)) {
            JsonObject res = new JsonObject();
            res.add("res", mResolutions.deepCopy());
            return res;
        }
        return null;
    }

    /**
     * tip=fav_sync: the favourites of the logged-in user (auch), else of the install (user); a
     * mass for an auch no login gave.
     */
    private JsonObject favorites(Map<String, String> query) {
        String auch = query.get("auch");
        String user = auch == null ? query.get("user") : mAccounts.email(auch);
        if (user == null || user.isEmpty()) {
            JsonObject res = new JsonObject();
            res.addProperty("mass", "Log in again");
            return res;
        }
        return mCatalogue.favorites(user, query.get("like"), query.get("unlike"));
    }

    /**
     * The sections with titles in the requested language (else English) and their image counts,
     * then the settings from config.json, the count of the best images, the server time in epoch
     * seconds and this server's own address as domain.
     */
    private JsonObject sections(HttpExchange exchange, String lang) {
        JsonArray sort = new JsonArray();
        for (JsonElement element : mSections) {
            JsonObject section = element.getAsJsonObject();
            JsonObject titles = section.getAsJsonObject("title");
            JsonElement title = lang != null && titles.has(lang) ? titles.get(lang) : titles.get(DEFAULT_LANG);
            JsonObject item = new JsonObject();
            item.add("rzr", section.get("rzr"));
            item.add("title", title);
            item.addProperty("count", mCatalogue.count(section.get("rzr").getAsString()));
            sort.add(item);
        }
        JsonObject res = new JsonObject();
        res.add("sort", sort);
        for (Map.Entry<String, JsonElement> entry : mConfig.entrySet()) {
            res.add(entry.getKey(), entry.getValue().deepCopy());
        }
        res.addProperty("nice", mCatalogue.count("nice"));
        res.addProperty("utime", System.currentTimeMillis() / 1000);
        res.addProperty("domain", domain(exchange));
        return res;
    }

    /**
     * tip=down: the image id as a JPEG of w x h (full=1: its full size), counted as a download
     * when count=1; stat=1 only counts a download served from a kept file (204).
     */
    private void download(HttpExchange exchange, Map<String, String> query) throws IOException {
        String sid = query.getOrDefault("id", "");
        if ("1".equals(query.get("stat"))) {
            int status = mCatalogue.countDownload(sid) ? 204 : 404;
            exchange.sendResponseHeaders(status, -1);
            return;
        }
        byte[] image;
        try {
            image = mCatalogue.download(sid, Integer.parseInt(query.getOrDefault("w", "0")),
                    Integer.parseInt(query.getOrDefault("h", "0")), "1".equals(query.get("full")));
        } catch (NumberFormatException e) {
            image = null;
        }
        if (image == null) {
            send(exchange, 404, "{\"mass\":\"not found\"}");
            return;
        }
        if ("1".equals(query.get("count"))) {
            mCatalogue.countDownload(sid);
        }
        send(exchange, 200, "image/jpeg", image);
    }

    /**
     * A QR code (PNG) of the wallpaper's page for code "sid:anything"; null for an unknown sid.
     */
    private byte[] qr(String code) throws IOException {
        String sid = code.split(":")[0];
        if (mCatalogue.info(sid, "", "").get("id").isJsonNull()) {
            return null;
        }
        try {
            BitMatrix matrix = new QRCodeWriter().encode(QR_PAGE + sid, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage image = new BufferedImage(matrix.getWidth(), matrix.getHeight(), BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < matrix.getWidth(); x++) {
                for (int y = 0; y < matrix.getHeight(); y++) {
                    image.setRGB(x, y, matrix.get(x, y) ? 0x000000 : 0xffffff);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(image, "png", out);
            return out.toByteArray();
        } catch (WriterException e) {
            throw new IOException(e);
        }
    }

    /**
     * /app/{best|week|month}/{app}: the best image of the catalogue's last 1, 7 or 30 days; null
     * (404) for an app other than config.json's.
     */
    private JsonElement best(HttpExchange exchange, String[] path) {
        if (!path[3].equals(mConfig.get("app").getAsString())) {
            return null;
        }
        int days = "best".equals(path[2]) ? 1 : "week".equals(path[2]) ? 7 : 30;
        return mCatalogue.best(days, domain(exchange));
    }

    /**
     * Keeps a message with a non-empty text and confirms it with "ok".
     */
    private JsonObject support(Map<String, String> query) {
        JsonObject res = new JsonObject();
        String text = query.get("text");
        if (text == null || text.isEmpty()) {
            res.addProperty("mass", "empty message");
        } else {
            synchronized (mMessages) {
                mMessages.add(query);
            }
            res.addProperty("mass", "ok");
        }
        return res;
    }

    /**
     * The address the client used to reach this server, so the app stays on it.
     */
    private String domain(HttpExchange exchange) {
        return "http://" + exchange.getRequestHeaders().getFirst("Host") + "/";
    }

    private static Map<String, String> parseQuery(String rawQuery) {
        Map<String, String> query = new LinkedHashMap<>();
        if (rawQuery == null || rawQuery.isEmpty()) {
            return query;
        }
        for (String pair : rawQuery.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            query.put(URLDecoder.decode(key, StandardCharsets.UTF_8),
                    URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return query;
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        send(exchange, status, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static JsonElement read(File file) throws IOException {
        return JsonParser.parseString(Files.readString(file.toPath(), StandardCharsets.UTF_8));
    }
}
