// Stand-in for ActiveAndroid's Cache (com.michaelpardo:activeandroid, not served by Maven Central).
package com.activeandroid;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.activeandroid.annotation.Column;

import java.lang.reflect.Field;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

/**
 * Holds the open database and makes each model's table on first use: table = the class's simple
 * name, "Id INTEGER PRIMARY KEY AUTOINCREMENT" plus one column per {@link Column} field.
 */
public final class Cache {

    private static SQLiteOpenHelper helper;
    private static final Set<Class<?>> tables = new HashSet<>();

    private Cache() {
    }

    static synchronized void initialize(Context context) {
        if (helper != null) {
            helper.close();
        }
        tables.clear();
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "orahi.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // tables are made lazily by getTableName
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public static synchronized SQLiteDatabase openDatabase() {
        if (helper == null) {
            throw new IllegalStateException("ActiveAndroid.initialize(Context) was not called");
        }
        return helper.getWritableDatabase();
    }

    /**
     * The table of a model class, created if missing; columns a newer class version adds are added
     * with ALTER TABLE. Used by Model and the query classes.
     */
    public static synchronized String getTableName(Class<? extends Model> type) {
        // Always the simple class name; ActiveAndroid uses the name from @Table when one is given.
        String table = type.getSimpleName();
        if (tables.contains(type)) {
            return table;
        }
        // Made on first use here; ActiveAndroid creates every model's table when it creates the
        // database.
        SQLiteDatabase db = openDatabase();
        StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(table)
                .append(" (Id INTEGER PRIMARY KEY AUTOINCREMENT");
        for (Field field : Model.columns(type)) {
            Column column = field.getAnnotation(Column.class);
            sql.append(", ").append(field.getName()).append(' ').append(sqlType(field.getType()));
            if (column.unique()) {
                sql.append(" UNIQUE ON CONFLICT ").append(column.onUniqueConflict().name());
            }
        }
        db.execSQL(sql.append(')').toString());
        Set<String> present = new HashSet<>();
        Cursor info = db.rawQuery("PRAGMA table_info(" + table + ")", null);
        try {
            while (info.moveToNext()) {
                present.add(info.getString(info.getColumnIndex("name")));
            }
        } finally {
            info.close();
        }
        // Missing columns are added here; ActiveAndroid adds them only through migration scripts.
        for (Field field : Model.columns(type)) {
            if (!present.contains(field.getName())) {
                db.execSQL("ALTER TABLE " + table + " ADD COLUMN " + field.getName() + " "
                        + sqlType(field.getType()));
            }
        }
        tables.add(type);
        return table;
    }

    /** A new model of the given class filled from the cursor's current row. Used by the queries. */
    public static <T extends Model> T load(Class<T> type, Cursor cursor) {
        try {
            T model = type.getDeclaredConstructor().newInstance();
            model.load(cursor);
            return model;
        } catch (Exception e) {
            throw new IllegalStateException("Cannot load " + type.getName(), e);
        }
    }

    /**
     * A Java value as it is stored and bound: booleans as 1/0, dates as millis, models as their
     * Id, anything else as its text (SQLite's column types turn numbers back into numbers).
     */
    public static String toSql(Object value) {
        if (value instanceof Boolean) {
            return (Boolean) value ? "1" : "0";
        }
        if (value instanceof Date) {
            return String.valueOf(((Date) value).getTime());
        }
        if (value instanceof Model) {
            value = ((Model) value).getId();
        }
        return value == null ? null : value.toString();
    }

    private static String sqlType(Class<?> type) {
        if (type == String.class) {
            return "TEXT";
        }
        if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "REAL";
        }
        if (type == boolean.class || type == Boolean.class || type == int.class || type == Integer.class
                || type == long.class || type == Long.class || type == Date.class
                || Model.class.isAssignableFrom(type)) {
            return "INTEGER";
        }
        throw new IllegalArgumentException("Unsupported column type " + type.getName());
    }
}
