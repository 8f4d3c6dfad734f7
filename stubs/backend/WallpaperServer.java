// Stand-in for the app's wallpaper backend server (the /app/*.php endpoints), written for this app.
// It serves the sections, resolutions, domain and image lists of api.php and the image files, and
// takes feedback messages on support.php, from the data in stubs/backend/data/; the accounts and
// the captcha are in Accounts.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Local HTTP server for the app. Data files: config.json (the settings sent with the sections),
 * sections.json (rzr and a title per language), resolutions.json (screen sizes "WxH"),
 * images.json and img/ (the image catalogue, see ImageCatalogue).
 */
public class WallpaperServer {

    private static final String DEFAULT_LANG = "en";

    private final HttpServer mServer;
    private final JsonObject mConfig;
    private final JsonArray mSections;
    private final JsonArray mResolutions;
    private final ImageCatalogue mCatalogue;
    private final Gson mGson = new GsonBuilder().serializeNulls().disableHtmlEscaping().create();
    private final List<Map<String, String>> mMessages = new ArrayList<>();
    private final Accounts mAccounts = new Accounts();

    private WallpaperServer(HttpServer server, File dataDir) throws IOException {
        mServer = server;
        mConfig = read(new File(dataDir, "config.json")).getAsJsonObject();
        mSections = read(new File(dataDir, "sections.json")).getAsJsonArray();
        mResolutions = read(new File(dataDir, "resolutions.json")).getAsJsonArray();
        mCatalogue = new ImageCatalogue(dataDir);
        mServer.createContext("/", this::handle);
    }

    /**
     * Loads the data and starts listening on the loopback address. A port of 0 picks a free one.
     */
    public static WallpaperServer start(int port, File dataDir) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        WallpaperServer wallpaperServer = new WallpaperServer(server, dataDir);
        server.start();
        return wallpaperServer;
    }

    public void stop() {
        mServer.stop(0);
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
     * Arguments: port (default 8089), data directory (default stubs/backend/data).
     */
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
        File dataDir = new File(args.length > 1 ? args[1] : "stubs/backend/data");
        WallpaperServer server = start(port, dataDir);
        System.out.println("Wallpaper server on http://localhost:" + server.getPort() + "/");
    }

    private void handle(HttpExchange exchange) throws IOException {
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
            if ("/app/captcha.php".equals(path)) {
                send(exchange, 200, "image/png", mAccounts.captcha(exchange.getResponseHeaders()));
                return;
            } else if ("/app/api.php".equals(path) && "auch".equals(query.get("tip"))) {
                send(exchange, 200, "text/plain; charset=utf-8", mAccounts.login(query).getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonElement body = null;
            if ("/app/api.php".equals(path)) {
                body = api(exchange, query);
            } else if ("/app/support.php".equals(path)) {
                body = support(query);
            }
            if (body == null) {
                send(exchange, 404, "{\"mass\":\"not found\"}");
            } else {
                send(exchange, 200, mGson.toJson(body));
            }
        } finally {
            exchange.close();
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
        } else if ("resolutions".equals(tip)) {
            JsonObject res = new JsonObject();
            res.add("res", mResolutions.deepCopy());
            return res;
        }
        return null;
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
