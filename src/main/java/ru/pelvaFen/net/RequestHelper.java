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

    /**
     * Parameters of an image list page: listing type (tip), sort (top), search text (sch), offset
     * of the first image (spn), section (rzr, nrzr) and colour. Null values are left out.
     */
    public static Map<String, String> getSearchData(String tip, int top, String sch, int spn, String rzr,
                                                    String color, int nrzr, String p1, String p2, String p3) {
        Map<String, String> params = new HashMap<>();
        putIfNotNull(params, "tip", tip);
        params.put("top", String.valueOf(top));
        putIfNotNull(params, "sch", sch);
        params.put("spn", String.valueOf(spn));
        putIfNotNull(params, "rzr", rzr);
        putIfNotNull(params, "color", color);
        params.put("nrzr", String.valueOf(nrzr));
        putIfNotNull(params, "p1", p1);
        putIfNotNull(params, "p2", p2);
        putIfNotNull(params, "p3", p3);
        // the resolution chosen in the settings; 0x0 ("all sizes") asks for every size
        if (HttpHelper.mScreenWidth != 0 && HttpHelper.mScreenHeight != 0) {
            params.put("w", String.valueOf(HttpHelper.mScreenWidth));
            params.put("h", String.valueOf(HttpHelper.mScreenHeight));
        }
        return params;
    }

    private static void putIfNotNull(Map<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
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

    /** The info panel of one image, with this user's vote. */
    public static Map<String, String> getInfoData(String sid) {
        Map<String, String> params = new HashMap<>();
        params.put("tip", "info");
        params.put("id", sid);
        putAuthData(params);
        return params;
    }

    /** This user's vote (1 to 5) on an image. */
    public static Map<String, String> rateData(String sid, int rate) {
        Map<String, String> params = new HashMap<>();
        params.put("tip", "rate");
        params.put("id", sid);
        params.put("rate", String.valueOf(rate));
        putAuthData(params);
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
