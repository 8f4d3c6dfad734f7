package ru.pelvaFen.helpers;

import android.content.Context;

/**
 * Counters and flags that decide when to ask the user for a rating.
 */
public class RateAppHelper {

    private static final String EVENT_COUNT = "rate_event_count_";
    private static final String WAS_ERROR = "rate_was_error";

    /**
     * Counts one event of the given type (for example 3 = app start).
     */
    public static void logEvent(int event, Context context) {
        DataStoreEditor store = new DataStoreEditor(context);
        String key = EVENT_COUNT + event;
        store.putInt(key, store.getInt(key, 0) + 1);
    }

    /**
     * Marks that the app crashed. Called from the crash handler, where the context may be null.
     */
    public static void setWasError(Context context) {
        if (context == null) return;
        new DataStoreEditor(context).putInt(WAS_ERROR, 1);
    }

    /**
     * The server asks to offer the rating again: forgets the stored answer.
     */
    public static void setWasNotRate(Context context) {
        SettingsPref.setRateApp(context, 0);
    }
}
