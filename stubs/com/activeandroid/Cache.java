// Stand-in for the ActiveAndroid library (com.activeandroid), written for this app.
package com.activeandroid;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Holds the application context, the database and what is known about each model class.
 */
public final class Cache {
    private static Context sContext;
    private static SQLiteOpenHelper sHelper;
    private static final Map<Class<?>, List<Field>> sColumns = new ConcurrentHashMap<>();
    private static final Set<Class<?>> sCreatedTables = ConcurrentHashMap.newKeySet();

    private Cache() {
    }

    /**
     * A second call (a new Application, as in tests) replaces the context and the database.
     */
    static synchronized void initialize(Context context, String name, int version) {
        if (sHelper != null) {
            sHelper.close();
        }
        sCreatedTables.clear();
        sContext = context;
        sHelper = new SQLiteOpenHelper(context, name, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // Tables are created on the first use of each model class.
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static Context getContext() {
        return sContext;
    }

    public static SQLiteDatabase openDatabase() {
        return sHelper.getWritableDatabase();
    }

    /**
     * Returns the @Table name of the model class and creates its table on first use. The lock is
     * not held while the CREATE runs, so a thread inside a transaction is never blocked by one
     * that waits for that transaction; CREATE TABLE IF NOT EXISTS may safely run twice.
     */
    public static String getTableName(Class<? extends Model> type) {
        String table = type.getAnnotation(Table.class).name();
        if (!sCreatedTables.contains(type)) {
            StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ")
                    .append(table)
                    .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
            for (Field field : getColumnFields(type)) {
                sql.append(", ")
                        .append(field.getAnnotation(Column.class).name())
                        .append(' ')
                        .append(getSqlType(field.getType()));
            }
            openDatabase().execSQL(sql.append(')').toString());
            sCreatedTables.add(type);
        }
        return table;
    }

    /**
     * The @Column fields of the class and of its superclasses up to Model, made accessible.
     */
    static List<Field> getColumnFields(Class<?> type) {
        return sColumns.computeIfAbsent(type, key -> {
            List<Field> fields = new ArrayList<>();
            for (Class<?> c = key; c != Model.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (field.isAnnotationPresent(Column.class)) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            return fields;
        });
    }

    private static String getSqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "INTEGER";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        throw new IllegalArgumentException("Unsupported column type " + type.getName());
    }
}
