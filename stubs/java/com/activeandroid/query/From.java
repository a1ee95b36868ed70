// Stand-in for ActiveAndroid's query.From (com.michaelpardo:activeandroid, not served by Maven Central).
package com.activeandroid.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.activeandroid.Cache;
import com.activeandroid.Model;

import java.util.ArrayList;
import java.util.List;

/** The FROM part of a Select or Delete, with its conditions; every value is bound as a parameter. */
public final class From {

    private final Class<? extends Model> type;
    private final String verb;
    private final StringBuilder where = new StringBuilder();
    private final List<String> args = new ArrayList<>();
    private Integer limit;

    From(Class<? extends Model> type, String verb) {
        this.type = type;
        this.verb = verb;
    }

    /** Sets the condition; each {@code ?} takes the next of args. */
    public From where(String clause, Object... args) {
        where.setLength(0);
        this.args.clear();
        return and(clause, args);
    }

    /** Adds a condition joined with AND. */
    public From and(String clause, Object... args) {
        where.append(where.length() == 0 ? "(" : " AND (").append(clause).append(')');
        for (Object arg : args) {
            this.args.add(Cache.toSql(arg));
        }
        return this;
    }

    public From limit(int limit) {
        this.limit = limit;
        return this;
    }

    /** The SQL text with {@code ?} placeholders; makes sure the table exists. */
    public String toSql() {
        return verb + " FROM " + Cache.getTableName(type)
                + (where.length() == 0 ? "" : " WHERE " + where)
                + (limit == null ? "" : " LIMIT ?");
    }

    /** The matching rows as models (for a Delete: deletes them and returns an empty list). */
    @SuppressWarnings("unchecked")
    public <T extends Model> List<T> execute() {
        String sql = toSql();
        List<String> bound = new ArrayList<>(args);
        if (limit != null) {
            bound.add(limit.toString());
        }
        String[] values = bound.toArray(new String[0]);
        SQLiteDatabase db = Cache.openDatabase();
        List<T> rows = new ArrayList<>();
        if (verb.startsWith("DELETE")) {
            db.execSQL(sql, values);
            // Empty list here; ActiveAndroid returns null from a delete.
            return rows;
        }
        Cursor cursor = db.rawQuery(sql, values);
        try {
            while (cursor.moveToNext()) {
                rows.add((T) Cache.load(type, cursor));
            }
        } finally {
            cursor.close();
        }
        return rows;
    }

    /** The first matching row, or null. */
    public <T extends Model> T executeSingle() {
        List<T> rows = limit(1).execute();
        return rows.isEmpty() ? null : rows.get(0);
    }
}
