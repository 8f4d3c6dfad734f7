// Stand-in for the ActiveAndroid library (com.activeandroid), written for this app.
package com.activeandroid.query;

import android.database.Cursor;
import android.database.DatabaseUtils;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The table, WHERE and ORDER BY parts of a Select or a Delete. Clauses are SQL fragments with ?
 * placeholders; the arguments are bound as parameters (Boolean as 1/0, anything else as
 * String.valueOf).
 */
public final class From {
    private final Class<? extends Model> mType;
    private final boolean mDelete;
    private final StringBuilder mWhere = new StringBuilder();
    private final List<Object> mArgs = new ArrayList<>();
    private String mOrderBy;

    From(Class<? extends Model> type, boolean delete) {
        mType = type;
        mDelete = delete;
    }

    /**
     * Several calls are joined with AND.
     */
    public From where(String clause, Object... args) {
        appendWhere(mWhere, clause);
        Collections.addAll(mArgs, args);
        return this;
    }

    public From orderBy(String orderBy) {
        mOrderBy = orderBy;
        return this;
    }

    /**
     * Select: the matching rows as a new mutable list. Delete: removes the matching rows and
     * returns null, as the library does.
     */
    public <T extends Model> List<T> execute() {
        if (mDelete) {
            Cache.openDatabase().delete(Cache.getTableName(mType),
                    mWhere.length() == 0 ? null : mWhere.toString(), toSqlArgs(mArgs));
            return null;
        }
        return query("");
    }

    /**
     * The first matching row, or null.
     */
    public <T extends Model> T executeSingle() {
        List<T> items = query(" LIMIT 1");
        return items.isEmpty() ? null : items.get(0);
    }

    public int count() {
        return (int) DatabaseUtils.longForQuery(Cache.openDatabase(),
                "SELECT COUNT(*) FROM " + Cache.getTableName(mType) + whereSql(), toSqlArgs(mArgs));
    }

    @SuppressWarnings("unchecked")
    private <T extends Model> List<T> query(String limit) {
        String sql = "SELECT * FROM " + Cache.getTableName(mType) + whereSql()
                + (mOrderBy == null ? "" : " ORDER BY " + mOrderBy) + limit;
        List<T> items = new ArrayList<>();
        try (Cursor cursor = Cache.openDatabase().rawQuery(sql, toSqlArgs(mArgs))) {
            Constructor<? extends Model> constructor = mType.getDeclaredConstructor();
            constructor.setAccessible(true);
            while (cursor.moveToNext()) {
                Model item = constructor.newInstance();
                item.loadFromCursor(cursor);
                items.add((T) item);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + mType.getName(), e);
        }
        return items;
    }

    private String whereSql() {
        return mWhere.length() == 0 ? "" : " WHERE " + mWhere;
    }

    static void appendWhere(StringBuilder where, String clause) {
        if (where.length() > 0) {
            where.append(" AND ");
        }
        where.append('(').append(clause).append(')');
    }

    static String[] toSqlArgs(List<Object> args) {
        String[] result = new String[args.size()];
        for (int i = 0; i < result.length; i++) {
            Object arg = args.get(i);
            if (arg instanceof Boolean) {
                result[i] = (Boolean) arg ? "1" : "0";
            } else {
                result[i] = String.valueOf(arg);
            }
        }
        return result;
    }
}
