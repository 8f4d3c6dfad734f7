package ru.pelvaFen.ui.settings;

import android.content.Context;
import android.text.TextUtils;

import ru.pelvaFen.R;
import ru.pelvaFen.helpers.DataStoreEditor;
import ru.pelvaFen.utils.Constants;

/**
 * Keeps the server domain the app talks to. The server reports it in the sections response; until
 * then the base_url setting is used.
 */
public class DomainHelper {

    private static final String KEY_DOMAIN = "domain";

    public DomainHelper() {
    }

    /**
     * Stores the domain. An empty one is ignored, so the last known domain stays.
     */
    public void saveDomain(Context context, String domain) {
        if (!TextUtils.isEmpty(domain)) {
            new DataStoreEditor(context).putString(KEY_DOMAIN, domain);
        }
    }

    /**
     * Sets Constants.BASE_URL to the stored domain, or to the base_url setting when none is stored,
     * and the preview URL templates to the same domain.
     */
    public void fetch(Context context) {
        String domain = new DataStoreEditor(context).getString(KEY_DOMAIN, "");
        if (TextUtils.isEmpty(domain)) {
            domain = context.getString(R.string.base_url);
        }
        Constants.BASE_URL = domain;
        String preview = withSlash(domain) + "preview/";
        Constants.PREVIEW_BIG_HORIZONTAL_URL = preview + "horizontal/%s.jpg";
        Constants.PREVIEW_BIG_TABLET_URL = preview + "tablet/%s.jpg";
        Constants.PREVIEW_BIG_VERTICAL_URL = preview + "vertical/%s.jpg";
        Constants.PREVIEW_BIG_VERTICAL_URL_1400 = preview + "vertical1400/%s.jpg";
        Constants.PREVIEW_BIG_VERTICAL_URL_1500 = preview + "vertical1500/%s.jpg";
        Constants.PREVIEW_BIG_VERTICAL_URL_1800 = preview + "vertical1800/%s.jpg";
    }

    /**
     * The image at the given quality (its width in px) on the current domain.
     */
    public static String getUrl(Context context, int quality, String sid) {
        return withSlash(Constants.BASE_URL) + quality + "/" + sid + ".jpg";
    }

    private static String withSlash(String domain) {
        return domain.endsWith("/") ? domain : domain + "/";
    }
}
