// Stand-in for the ActiveAndroid library (com.activeandroid), written for this app.
package com.activeandroid.query;

import com.activeandroid.Model;

/**
 * Starts an UPDATE: {@code new Update(Type.class).set("a = ?", x).where("b = ?", y).execute()}.
 */
public final class Update {
    private final Class<? extends Model> mType;

    public Update(Class<? extends Model> type) {
        mType = type;
    }

    public Set set(String set, Object... args) {
        return new Set(mType, set, args);
    }
}
