// Stand-in for the ActiveAndroid library (com.activeandroid), written for this app.
package com.activeandroid.query;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The SET and WHERE parts of an UPDATE. Arguments are bound to the ? placeholders in order.
 */
public final class Set {
    private final Class<? extends Model> mType;
    private final String mSet;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArgs = new ArrayList<>();

    Set(Class<? extends Model> type, String set, Object[] args) {
        mType = type;
        mSet = set;
        Collections.addAll(mArgs, args);
    }

    /**
     * Several calls are joined with AND.
     */
    public Set where(String clause, Object... args) {
        From.appendWhere(mWhere, clause);
        Collections.addAll(mArgs, args);
        return this;
    }

    public void execute() {
        String sql = "UPDATE " + Cache.getTableName(mType) + " SET " + mSet
                + (mWhere.length() == 0 ? "" : " WHERE " + mWhere);
        Cache.openDatabase().execSQL(sql, From.toSqlArgs(mArgs));
    }
}
