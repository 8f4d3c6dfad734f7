// Stand-in for the ActiveAndroid library (com.activeandroid), written for this app.
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Starts a SELECT: {@code new Select().from(Type.class).where(...).execute()}.
 */
public final class Select {
    public From from(Class<? extends Model> type) {
        return new From(type, false);
    }
}
