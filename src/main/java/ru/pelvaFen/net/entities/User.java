package ru.pelvaFen.net.entities;

import android.content.Context;
import android.text.TextUtils;

import ru.pelvaFen.FonApplication;
import ru.pelvaFen.helpers.DataStoreEditor;

/**
 * The logged-in account, kept in the preferences under "user" (name), "auch" (token) and "email".
 */
public class User {

    private static final String KEY_NAME = "user";
    private static final String KEY_AUCH = "auch";
    private static final String KEY_EMAIL = "email";

    private String name;
    private String auch;
    private String email;

    /**
     * Returns the stored user, or null when nobody is logged in (no auch token stored).
     */
    public static User init(Context context) {
        DataStoreEditor store = new DataStoreEditor(context);
        String auch = store.getString(KEY_AUCH, "");
        if (TextUtils.isEmpty(auch)) {
            return null;
        }
        User user = new User();
        user.name = store.getString(KEY_NAME, "");
        user.auch = auch;
        user.email = store.getString(KEY_EMAIL, "");
        return user;
    }

    /**
     * Stores the account and makes it the app's user (FonApplication.getCurrentUser).
     */
    public static void save(Context context, String name, String auch, String email) {
        DataStoreEditor store = new DataStoreEditor(context);
        store.putString(KEY_NAME, name);
        store.putString(KEY_AUCH, auch);
        store.putString(KEY_EMAIL, email);
        if (FonApplication.getInstance() != null) {
            FonApplication.getInstance().setUser(init(context));
        }
    }

    /**
     * Empties the stored account: getAuth gives "" and the app has no user.
     */
    public static void logout(Context context) {
        save(context, "", "", "");
    }

    /**
     * The stored auch token, or "" when logged out.
     */
    public static String getAuth(Context context) {
        return new DataStoreEditor(context).getString(KEY_AUCH, "");
    }

    public String getEmail() {
        return email;
    }

    public String getName() {
        return name;
    }
}
