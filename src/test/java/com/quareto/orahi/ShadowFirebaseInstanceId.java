package com.quareto.orahi;

import com.google.firebase.iid.FirebaseInstanceId;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.Resetter;

/**
 * Firebase's part in a token refresh: its servers can't be reached here, so the token they would
 * hand out is the one a run delivers (null until then, as without a connection).
 */
@Implements(FirebaseInstanceId.class)
public class ShadowFirebaseInstanceId {
    /** The token Firebase has handed to this device. */
    public static String token;

    /**
     * Instance calls answer from the static field, so every FirebaseInstanceId object sees the
     * same token.
     */
    @Implementation
    protected String getToken() {
        return token;
    }

    /**
     * Robolectric runs this between tests, so a token delivered in one test never leaks into the
     * next.
     */
    @Resetter
    public static void reset() {
        token = null;
    }
}
