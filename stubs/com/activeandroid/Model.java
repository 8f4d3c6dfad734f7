// Stand-in for the ActiveAndroid library (com.activeandroid), written for this app.
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;

/**
 * Base class of the stored entities: one row of the @Table, with the @Column fields as columns
 * and the row id in column "Id".
 */
public abstract class Model {
    /**
     * Transient so that Gson neither writes nor reads it: a model built from JSON has no id yet.
     */
    private transient Long mId;

    public Long getId() {
        return mId;
    }

    /**
     * Inserts the row when the model has no id yet, else updates the row with its id.
     */
    public Long save() {
        String table = Cache.getTableName(getClass());
        ContentValues values = new ContentValues();
        for (Field field : Cache.getColumnFields(getClass())) {
            String name = field.getAnnotation(Column.class).name();
            Object value = get(field);
            if (value == null) {
                values.putNull(name);
            } else if (value instanceof Boolean) {
                values.put(name, (Boolean) value ? 1 : 0);
            } else if (value instanceof Integer) {
                values.put(name, (Integer) value);
            } else if (value instanceof Long) {
                values.put(name, (Long) value);
            } else if (value instanceof Float) {
                values.put(name, (Float) value);
            } else if (value instanceof Double) {
                values.put(name, (Double) value);
            } else {
                values.put(name, (String) value);
            }
        }
        if (mId == null) {
            mId = Cache.openDatabase().insert(table, null, values);
        } else {
            Cache.openDatabase().update(table, values, "Id = ?", new String[]{mId.toString()});
        }
        return mId;
    }

    public void delete() {
        Cache.openDatabase().delete(Cache.getTableName(getClass()), "Id = ?",
                new String[]{String.valueOf(mId)});
    }

    /**
     * Fills the id and the @Column fields from the current row of the cursor.
     */
    public final void loadFromCursor(Cursor cursor) {
        mId = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        for (Field field : Cache.getColumnFields(getClass())) {
            int index = cursor.getColumnIndex(field.getAnnotation(Column.class).name());
            if (index < 0) {
                continue;
            }
            Class<?> type = field.getType();
            Object value;
            if (cursor.isNull(index)) {
                if (type.isPrimitive()) {
                    continue;
                }
                value = null;
            } else if (type == String.class) {
                value = cursor.getString(index);
            } else if (type == int.class || type == Integer.class) {
                value = cursor.getInt(index);
            } else if (type == long.class || type == Long.class) {
                value = cursor.getLong(index);
            } else if (type == boolean.class || type == Boolean.class) {
                value = cursor.getInt(index) != 0;
            } else if (type == float.class || type == Float.class) {
                value = cursor.getFloat(index);
            } else {
                value = cursor.getDouble(index);
            }
            set(field, value);
        }
    }

    private Object get(Field field) {
        try {
            return field.get(this);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private void set(Field field, Object value) {
        try {
            field.set(this, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }
}
