package ru.pelvaFen.net;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.helpers.DataStoreEditor;
import ru.pelvaFen.net.entities.User;

/**
 * Builds the query parameters of the api.php requests.
 */
public class RequestHelper {

    /**
     * Returns the stored install id, or a new random one when none is stored yet. FonApplication
     * stores the new id.
     */
    public static String getIdentificator(Context context) {
        String id = new DataStoreEditor(context).getString("install_id", "");
        if (TextUtils.isEmpty(id)) {
            id = UUID.randomUUID().toString();
        }
        return id;
    }

    public static Map<String, String> getSectionData(String lang, String langDef) {
        Map<String, String> params = new HashMap<>();
        params.put("tip", "sections");
        params.put("lang", lang);
        params.put("langdef", langDef);
        return params;
    }

    public static Map<String, String> getResolutionData() {
        Map<String, String> params = new HashMap<>();
        params.put("tip", "resolutions");
        return params;
    }

    public static Map<String, String> getDomains() {
        Map<String, String> params = new HashMap<>();
        params.put("tip", "domains");
        return params;
    }

    /**
     * Adds the install id as user and, when the user is logged in, the auch token.
     */
    public static void putAuthData(Map<String, String> params) {
        FonApplication application = FonApplication.getInstance();
        params.put("user", application.getIdentificator());
        String auch = User.getAuth(application);
        if (!TextUtils.isEmpty(auch)) {
            params.put("auch", auch);
        }
    }
}
