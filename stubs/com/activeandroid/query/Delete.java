// Stand-in for the ActiveAndroid library (com.activeandroid), written for this app.
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Starts a DELETE: {@code new Delete().from(Type.class).where(...).execute()}.
 */
public final class Delete {
    public From from(Class<? extends Model> type) {
        return new From(type, true);
    }
}
