// Stand-in for the ActiveAndroid library (com.activeandroid), written for this app.
package com.activeandroid.util;

/**
 * ActiveAndroid's logger. Logging is off, as in the library when it is initialised without the
 * logging flag, so calls print nothing.
 */
public final class Log {
    private static boolean sEnabled = false;

    private Log() {
    }

    public static void d(String tag, String msg) {
        if (sEnabled) {
            android.util.Log.d(tag, msg);
        }
    }
}
