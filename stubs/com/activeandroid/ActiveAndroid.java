// Stand-in for the ActiveAndroid library (com.activeandroid), written for this app.
package com.activeandroid;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

/**
 * Opens the app database and wraps its transactions.
 */
public final class ActiveAndroid {
    private static final String DEFAULT_DB_NAME = "Application.db";
    private static final int DEFAULT_DB_VERSION = 1;

    private ActiveAndroid() {
    }

    /**
     * Reads the database name and version from the application's manifest meta-data
     * AA_DB_NAME and AA_DB_VERSION ("Application.db" and 1 when absent).
     */
    public static void initialize(Context context) {
        String name = DEFAULT_DB_NAME;
        int version = DEFAULT_DB_VERSION;
        try {
            Bundle meta = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA)
                    .metaData;
            if (meta != null) {
                name = meta.getString("AA_DB_NAME", DEFAULT_DB_NAME);
                version = meta.getInt("AA_DB_VERSION", DEFAULT_DB_VERSION);
            }
        } catch (PackageManager.NameNotFoundException ignore) {
        }
        Cache.initialize(context, name, version);
    }

    public static void beginTransaction() {
        Cache.openDatabase().beginTransaction();
    }

    public static void setTransactionSuccessful() {
        Cache.openDatabase().setTransactionSuccessful();
    }

    public static void endTransaction() {
        Cache.openDatabase().endTransaction();
    }
}
