/*
 * Holds the app's custom permission names as string constants, inside a nested permission class.
 */
package com.quareto.orahi;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.quareto.orahi.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE = "com.quareto.orahi.android.maps.path.permission.MAPS_RECEIVE";
    }
}
