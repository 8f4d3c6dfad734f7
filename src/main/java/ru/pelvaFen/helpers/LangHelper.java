package ru.pelvaFen.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;

import androidx.core.os.ConfigurationCompat;

import java.util.Locale;

public class LangHelper {

    private static final String LANG = "lang";
    private static final String DEF_SEARCH_LANG = "def_search_lang";

    /**
     * The language chosen in the app (stored by FonApplication.changeLang). Without one: the
     * device language when useDefault, else "".
     */
    public static String getLang(Context context, boolean useDefault) {
        String lang = new DataStoreEditor(context).getString(LANG, "");
        if (!TextUtils.isEmpty(lang)) return lang;
        if (useDefault) {
            // The system configuration, because Locale.getDefault() follows the app's choice.
            Locale locale = ConfigurationCompat.getLocales(Resources.getSystem().getConfiguration()).get(0);
            return locale.getLanguage();
        }
        return "";
    }

    public static Locale getLocale(String lang) {
        return Locale.forLanguageTag(lang);
    }

    public static void setDefSearchLang(Context context, String lang) {
        new DataStoreEditor(context).putString(DEF_SEARCH_LANG, lang);
    }

    /** The language of an entry of R.array.lang_list; null for the first, the device's language. */
    public static String getLangPos(int pos) {
        String[] langs = {null, "en", "ru", "uk", "de", "es", "fr"};
        return pos > 0 && pos < langs.length ? langs[pos] : null;
    }
}
