package ru.pelvaFen.helpers;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Key-value store of the app, kept in one private SharedPreferences file.
 * The constructor only keeps the context: FonApplication creates one in a field initialiser, before
 * its base context is attached, so the preferences are opened on first use.
 */
public class DataStoreEditor {

    private static final String PREFS_NAME = "data_store";

    private final Context mContext;
    private SharedPreferences mPrefs;

    public DataStoreEditor(Context context) {
        mContext = context;
    }

    private SharedPreferences getPrefs() {
        if (mPrefs == null) {
            Context appContext = mContext.getApplicationContext();
            mPrefs = (appContext != null ? appContext : mContext)
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        }
        return mPrefs;
    }

    public int getInt(String key, int defValue) {
        return getPrefs().getInt(key, defValue);
    }

    /**
     * Writes are committed at once: they come from worker threads and from the crash handler,
     * right before the process ends.
     */
    public void putInt(String key, int value) {
        getPrefs().edit().putInt(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return getPrefs().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        getPrefs().edit().putLong(key, value).commit();
    }

    public String getString(String key, String defValue) {
        return getPrefs().getString(key, defValue);
    }

    /**
     * A null value removes the key, so the next read gives the default.
     */
    public void putString(String key, String value) {
        if (value == null) {
            getPrefs().edit().remove(key).commit();
        } else {
            getPrefs().edit().putString(key, value).commit();
        }
    }
}
