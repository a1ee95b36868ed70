/*
 * Runs public utility calls as a caller would, with results checked in the database, the
 * preferences, files or recorded map calls. The geofence test stores entry and exit rows and
 * checks which one each call enables. The map test replaces Play services' engines with recording
 * proxies so a real GoogleMap can run the nearby-places task against the test server. The rest
 * check the image page, the preference store, the JSON helpers and the log file.
 */
package com.quareto.orahi.utilities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.widget.ImageView;

import com.activeandroid.query.Select;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.quareto.orahi.AppRun;
import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.R;
import com.quareto.orahi.models.pom.GeoFenceDetails;
import com.quareto.orahi.models.pom.GeoFenceDetailsDump;
import com.quareto.orahi.models.user.UserProfile;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * public calls of the utilities that nothing in the tree calls yet, each run as its caller
 * would run it.
 */
@RunWith(RobolectricTestRunner.class)
public class PublicCallsTest {
    private final AppRun app = new AppRun();

    @BeforeClass
    public static void backends() {
        AppRun.server();
    }

    private static GeoFenceDetails fence(String key, boolean enabled) {
        GeoFenceDetails row = new GeoFenceDetails();
        // place_id is the key up to its first underscore: "p1_place_entry" gives "p1", which links
        // an entry row to its exit row.
        row.setPlace_id(key.substring(0, key.indexOf('_')));
        row.setPlace_id_unique(key);
        row.setEnabled(enabled);
        row.save();
        return row;
    }

    private static boolean enabled(String key) {
        return new Select().from(GeoFenceDetails.class).where("place_id_unique = ?", key)
                .<GeoFenceDetails>executeSingle().isEnabled();
    }

    @Test
    public void geoFences_entryArmsTheExitAndTheExitReArmsTheEntry() {
        GeoFenceDetails entry = fence("p1_place_entry", true);
        fence("p1_place_exit", false);
        // A successful entry disables the entry fence and enables the exit; the reverse call
        // restores them.
        GeoFenceUtil.enableAlertsAfterEntrySuccess(entry);
        assertEquals(Arrays.asList(false, true), Arrays.asList(enabled("p1_place_entry"), enabled("p1_place_exit")));
        GeoFenceUtil.enableEntryAndDisableExit(entry);
        assertEquals(Arrays.asList(true, false), Arrays.asList(enabled("p1_place_entry"), enabled("p1_place_exit")));

        // a place whose exit row was never stored gets one, keyed by the place
        GeoFenceDetails other = fence("p2_place_entry", false);
        GeoFenceUtil.enableEntryAndDisableExit(other);
        assertEquals(Arrays.asList(true, false), Arrays.asList(enabled("p2_place_entry"), enabled("p2_place_exit")));

        // The dump keeps the unique key of the fence that failed.
        GeoFenceUtil.saveGeoFenceFailureDump(entry);
        assertEquals("p1_place_entry", new Select().from(GeoFenceDetailsDump.class)
                .<GeoFenceDetailsDump>executeSingle().getPlace_id_unique());
    }

    /**
     * Play services' map engine, which the host lacks, behind the real GoogleMap: every call is
     * answered with another such engine, and the markers and camera targets are noted.
     */
    private static Object engine(Class<?> type, List<String> noted) {
        return Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            // Only a first argument of MarkerOptions or LatLng is recorded, as the marker's title
            // or the camera target's latitude.
            if (args != null && args[0] instanceof MarkerOptions) {
                noted.add(((MarkerOptions) args[0]).getTitle());
            } else if (args != null && args[0] instanceof LatLng) {
                noted.add("camera " + ((LatLng) args[0]).latitude);
            }
            Class<?> type2 = method.getReturnType();
            // An interface return gets another engine so chained calls keep working, a primitive
            // gets its zero from a one-element array (0 for int, false for boolean), and void or
            // class returns get null.
            return type2.isInterface() ? engine(type2, noted) : type2.isPrimitive() && type2 != void.class
                    ? Array.get(Array.newInstance(type2, 1), 0) : null;
        });
    }

    private static void install(Class<?> factory, List<String> noted) throws Exception {
        // Each static interface-typed field of the factory class is replaced with an engine, so
        // calls made through the factory reach the recording proxy instead of the engine the host
        // lacks.
        for (Field field : factory.getDeclaredFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType().isInterface()) {
                field.setAccessible(true);
                field.set(null, engine(field.getType(), noted));
            }
        }
    }

    @Test
    public void nearbyPlaces_markEachPlaceAndEndOnTheLast() throws Exception {
        List<String> noted = new ArrayList<>();
        install(CameraUpdateFactory.class, noted);
        install(BitmapDescriptorFactory.class, noted);
        GoogleMap map = new GoogleMap((IGoogleMapDelegate) engine(IGoogleMapDelegate.class, noted));
        // The task gets the map and a nearby-search URL for a point in Gurugram, which the test
        // server answers.
        new GetNearbyPlacesData().execute(map, OrahiApi.PLACES_URL + "nearbysearch/json?location=28.4950,77.0895&radius=1500");
        // Four notes are two places, each giving a marker and a camera move.
        app.settleUntil(() -> noted.size() >= 4);
        // Each place is marked and then followed by the camera, so the last note is the second
        // place's latitude.
        assertEquals(Arrays.asList("Cyber City : Cyber City, DLF Phase 2, Gurugram, Haryana, India", "camera 28.495",
                "Udyog Vihar Phase 4 : Udyog Vihar Phase 4, Gurugram, Haryana, India", "camera 28.5018"), noted);
    }

    @Test
    public void imagePages_showTheirDrawable() {
        FragmentActivity host = Robolectric.setupActivity(FragmentActivity.class);
        host.getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, ImageFragment.newInstance(R.drawable.ic_call)).commitNow();
        ImageView image = host.findViewById(R.id.imagefragment_image);
        assertEquals(R.drawable.ic_call, shadowOf(image.getDrawable()).getCreatedFromResId());
        ViewPager pager = new ViewPager(host);
        pager.setAdapter(new ImagePagerAdapter(host.getSupportFragmentManager()));
        // The pager adapter is built with no pages, so its count is 0.
        assertEquals(0, pager.getAdapter().getCount());
    }

    @Test
    public void preferencesJsonAndLog_keepWhatTheyAreGiven() throws Exception {
        // A float saved and read back under one key, then gone after clearAll.
        OPref.saveData("zoom", 11.5f);
        assertEquals(11.5f, OPref.getData("zoom", 0f), 0f);
        OPref.clearAll();
        assertFalse(OPref.getSharedPreferences().contains("zoom"));

        assertEquals("101", JSONUtils.getJSONObjectFromString("{\"id\":\"101\"}").getString("id"));
        // Text that is not JSON gives null, not an exception, and so does a truncated array for
        // parseJson.
        assertNull(JSONUtils.getJSONObjectFromString("not json"));
        UserProfile profile = (UserProfile) JSONUtils.parseJson("{\"userID\":\"101\"}", UserProfile.class);
        assertEquals("101", profile.getUserID());
        assertNull(JSONUtils.parseJson("[", UserProfile.class));
        // The shared Gson builder writes the field under the name userID.
        assertTrue(JSONUtils.getGSONBuilder().create().toJson(profile).contains("\"userID\":\"101\""));

        // Each call adds one line to orahiLog.txt in external storage, in call order.
        Log.appendLog("first");
        Log.appendLog("second");
        assertEquals(Arrays.asList("first", "second"),
                Files.readAllLines(Environment.getExternalStorageDirectory().toPath().resolve("orahiLog.txt")));
    }
}
