package ru.pelvaFen.utils;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

/**
 * Base context of the activities, with the app's language instead of the device one.
 */
public class ContextWrapper extends android.content.ContextWrapper {

    public ContextWrapper(Context base) {
        super(base);
    }

    public static ContextWrapper wrap(Context context, Locale locale) {
        Configuration configuration = new Configuration(context.getResources().getConfiguration());
        configuration.setLocale(locale);
        return new ContextWrapper(context.createConfigurationContext(configuration));
    }
}
