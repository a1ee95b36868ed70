package unnamed;

import android.util.Log;

/**
 * The shared logger of this package: writes debug lines to the Android log.
 */
public final class AppLogger {

    /**
     * Created once when the class loads, so getInstance never returns null.
     */
    private static final AppLogger INSTANCE = new AppLogger();

    public static AppLogger getInstance() {
        return INSTANCE;
    }

    public void log(String tag, String msg) {
        // Debug priority, under the caller's tag as given.
        Log.d(tag, msg);
    }
}
