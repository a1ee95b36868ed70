// Stand-in for ActiveAndroid's util.Log (com.michaelpardo:activeandroid, not served by Maven Central).
package com.activeandroid.util;

/** Verbose logging through android.util.Log. */
public final class Log {

    private Log() {
    }

    public static int v(String tag, String msg) {
        // Always logs, unlike ActiveAndroid, which logs only when logging is enabled.
        return android.util.Log.v(tag, msg);
    }
}
