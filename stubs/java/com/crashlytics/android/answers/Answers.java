// Stand-in for Crashlytics Answers (com.crashlytics.sdk.android:answers), which Maven Central does not serve.
package com.crashlytics.android.answers;

import android.util.Log;

/** The analytics service, here only writing each event to the device log (nothing leaves the process). */
public class Answers {

    private static final Answers INSTANCE = new Answers();

    public static Answers getInstance() {
        return INSTANCE;
    }

    public void logCustom(CustomEvent event) {
        Log.i("Answers", "custom event: " + event.eventName);
    }
}
