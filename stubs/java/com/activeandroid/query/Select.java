// Stand-in for ActiveAndroid's query.Select (com.michaelpardo:activeandroid, not served by Maven Central).
package com.activeandroid.query;

import com.activeandroid.Model;

/** Starts a SELECT of whole rows: {@code new Select().from(X.class)...execute()}. */
public final class Select {

    public From from(Class<? extends Model> table) {
        return new From(table, "SELECT *");
    }
}
