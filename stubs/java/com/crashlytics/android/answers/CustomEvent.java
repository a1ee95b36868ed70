// Stand-in for Crashlytics Answers' CustomEvent (com.crashlytics.sdk.android:answers), which Maven Central does not serve.
package com.crashlytics.android.answers;

/** A named analytics event. */
public class CustomEvent {

    final String eventName;

    public CustomEvent(String eventName) {
        this.eventName = eventName;
    }
}
