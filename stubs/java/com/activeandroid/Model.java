// Stand-in for ActiveAndroid's Model (com.michaelpardo:activeandroid, not served by Maven Central).
package com.activeandroid;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.annotation.Column;
import com.activeandroid.query.Select;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * A row of the table named after the subclass; its {@link Column} fields (those of superclasses
 * too) are the columns, and {@link #getId()} is the row's Id.
 */
public abstract class Model {

    private Long id;

    public final Long getId() {
        return id;
    }

    /** Inserts the row, or updates the row with this model's Id; returns the Id (null if not saved). */
    public final Long save() {
        String table = Cache.getTableName(getClass());
        SQLiteDatabase db = Cache.openDatabase();
        ContentValues values = new ContentValues();
        try {
            for (Field field : columns(getClass())) {
                values.put(field.getName(), Cache.toSql(field.get(this)));
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        if (id != null) {
            if (db.update(table, values, "Id = ?", new String[]{id.toString()}) > 0) {
                return id;
            }
            // An Id with no row is inserted under that Id; ActiveAndroid only updates.
            values.put("Id", id);
        }
        long row = db.insert(table, "Id", values);
        // A failed insert gives null here; ActiveAndroid keeps -1.
        id = row == -1 ? null : row;
        return id;
    }

    /** The {@link Column} fields of the class and its superclasses, made accessible. */
    static List<Field> columns(Class<?> type) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Model.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(Column.class)) {
                    field.setAccessible(true);
                    fields.add(field);
                }
            }
        }
        return fields;
    }

    /** Fills the Id and the columns from the cursor's current row; a NULL leaves a primitive as is. */
    @SuppressWarnings("unchecked")
    void load(Cursor cursor) throws IllegalAccessException {
        id = cursor.getLong(cursor.getColumnIndexOrThrow("Id"));
        for (Field field : columns(getClass())) {
            int i = cursor.getColumnIndex(field.getName());
            Class<?> type = field.getType();
            if (i < 0 || cursor.isNull(i)) {
                if (i >= 0 && !type.isPrimitive()) {
                    field.set(this, null);
                }
                continue;
            }
            Object value;
            if (type == boolean.class || type == Boolean.class) {
                value = cursor.getInt(i) != 0;
            } else if (type == int.class || type == Integer.class) {
                value = cursor.getInt(i);
            } else if (type == long.class || type == Long.class) {
                value = cursor.getLong(i);
            } else if (type == float.class || type == Float.class) {
                value = cursor.getFloat(i);
            } else if (type == double.class || type == Double.class) {
                value = cursor.getDouble(i);
            } else if (type == Date.class) {
                value = new Date(cursor.getLong(i));
            } else if (Model.class.isAssignableFrom(type)) {
                value = new Select().from((Class<? extends Model>) type)
                        .where("Id = ?", cursor.getLong(i)).executeSingle();
            } else {
                value = cursor.getString(i);
            }
            field.set(this, value);
        }
    }
}
