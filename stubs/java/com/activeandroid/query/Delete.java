// Stand-in for ActiveAndroid's query.Delete (com.michaelpardo:activeandroid, not served by Maven Central).
package com.activeandroid.query;

import com.activeandroid.Model;

/** Starts a DELETE: {@code new Delete().from(X.class).execute()} empties the table. */
public final class Delete {

    public From from(Class<? extends Model> table) {
        return new From(table, "DELETE");
    }
}
