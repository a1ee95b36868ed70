// Stand-in for ActiveAndroid (com.michaelpardo:activeandroid), which Maven Central does not serve.
package com.activeandroid;

import android.content.Context;

/**
 * Entry point of the small ORM: opens (or creates) the app's database "orahi.db". Tables are made
 * the first time a model class is saved or queried.
 */
public final class ActiveAndroid {

    private ActiveAndroid() {
    }

    /** Opens the database; a second call closes the earlier one and opens it afresh. */
    public static void initialize(Context context) {
        // A repeat call reopens here; ActiveAndroid ignores it.
        Cache.initialize(context);
    }
}
