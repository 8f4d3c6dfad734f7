// Stand-in for the app's backend server, written for this app: the developer's apps, for the
// notification checks of /app/new.php (another app to suggest) and /app/update.php (the latest
// version), from stubs/backend/data/apps.json and the icons in data/icons/.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Base64;
import java.util.Map;

/**
 * The apps by package (name) and store (market): their latest version code (ver) and icon file.
 */
class Apps {

    final JsonArray mApps;
    private final File mIcons;

    Apps(File dataDir) throws IOException {
        mApps = JsonParser.parseString(Files.readString(new File(dataDir, "apps.json").toPath(),
                StandardCharsets.UTF_8)).getAsJsonArray();
        mIcons = new File(dataDir, "icons");
    }

    /**
     * new.php: the first app of the asking app's market other than itself, {name, icon: its PNG in
     * Base64, when it has one}; {name: null} when there is none.
     */
    JsonObject suggest(Map<String, String> query) throws IOException {
        JsonObject res = new JsonObject();
        for (JsonElement element : mApps) {
            JsonObject app = element.getAsJsonObject();
            if (app.get("market").getAsString().equals(query.get("market"))
                    && !app.get("name").getAsString().equals(query.get("app"))) {
                res.add("name", app.get("name"));
                if (app.has("icon")) {
                    byte[] icon = Files.readAllBytes(new File(mIcons, app.get("icon").getAsString()).toPath());
                    res.addProperty("icon", Base64.getEncoder().encodeToString(icon));
                }
                return res;
            }
        }
        res.add("name", JsonNull.INSTANCE);
        return res;
    }

    /**
     * update.php: {name, ver} of the asking app on its market; {name: null} for an app not there.
     */
    JsonObject latest(Map<String, String> query) {
        JsonObject res = new JsonObject();
        res.add("name", JsonNull.INSTANCE);
        for (JsonElement element : mApps) {
            JsonObject app = element.getAsJsonObject();
            if (app.get("market").getAsString().equals(query.get("market"))
                    && app.get("name").getAsString().equals(query.get("app"))) {
                res.add("name", app.get("name"));
                res.add("ver", app.get("ver"));
            }
        }
        return res;
    }
}
