package com.quareto.orahi;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host can't end its own process: after CustomActivityOnCrash starts the error screen or the
 * restarted app, the test JVM goes on instead of exiting.
 */
@Implements(className = "cat.ereza.customactivityoncrash.CustomActivityOnCrash", isInAndroidSdk = false)
public class ShadowCustomActivityOnCrash {
    /**
     * Left empty so the call returns and the test JVM keeps running after the crash screen or
     * restart starts.
     */
    @Implementation
    protected static void killCurrentProcess() {
    }
}
