/*
 * Stores the list inside a JSON object under its res field, so load and save must keep that field
 * name for old data to read back.
 */
package ru.pelvaFen.ui.helpers;

import android.content.Context;

import com.google.gson.Gson;

import java.util.List;

import ru.pelvaFen.helpers.DataStoreEditor;

/** The server's list of wallpaper resolutions ("WxH"), kept as JSON in the preferences. */
public class ResPrefHelpers {
    private static final String KEY = "server_resolutions";
    private List<String> res;

    public List<String> getRes() {
        return res;
    }

    public static ResPrefHelpers load(Context context) {
        // The default "{}" parses to an instance whose res is null, so getRes gives null until
        // something has been saved.
        ResPrefHelpers helpers = new Gson().fromJson(new DataStoreEditor(context).getString(KEY, "{}"), ResPrefHelpers.class);
        return helpers == null ? new ResPrefHelpers() : helpers;
    }

    public static void save(Context context, List<String> res) {
        ResPrefHelpers helpers = new ResPrefHelpers();
        helpers.res = res;
        new DataStoreEditor(context).putString(KEY, new Gson().toJson(helpers));
    }
}
