/*
 * Runs the general-data service through Robolectric's service lifecycle and checks what it leaves
 * behind. The make, model and company tables must match the sizes of the server's JSON files, the
 * update time must be fresh, and the register_geofence flag shows whether another download is
 * requested. Each test ends the service and idles the main looper, so work posted after the
 * download also runs before the asserts.
 */
package com.quareto.orahi.backgroundServices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.activeandroid.query.Select;
import com.quareto.orahi.AppRun;
import com.quareto.orahi.models.gendata.Companylist;
import com.quareto.orahi.models.gendata.Makelist;
import com.quareto.orahi.models.gendata.Modellist;
import com.quareto.orahi.utilities.OPref;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/**
 * Gen data: GenDataBackgroundService started as Android starts it, against the stand-in
 * server, and ReceiverCall hearing its request for another download.
 */
@RunWith(RobolectricTestRunner.class)
public class GenDataTest {
    private final AppRun app = new AppRun();

    @BeforeClass
    public static void backends() {
        // Called once, so the AppRun server is in place before any service starts.
        AppRun.server();
    }

    private static int served(String file) throws Exception {
        // Counts the entries of the top-level JSON array in the named UTF-8 file. The result is
        // the expected row count for the matching table.
        return new JSONArray(new String(Files.readAllBytes(Paths.get("stubs/server/data", file)), "UTF-8")).length();
    }

    /** The service ends as Android ends it, and two minutes pass. */
    private static void finish(ServiceController<GenDataBackgroundService> service) {
        service.destroy();
        // Idles the main looper for three minutes, so delayed work posted during or after destroy
        // has run before anything is checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(3));
    }

    @Test
    public void genData_serviceSavesMakesModelsCompaniesAndTheTime() throws Exception {
        ServiceController<GenDataBackgroundService> service =
                Robolectric.buildService(GenDataBackgroundService.class).create().startCommand(0, 1);
        // the download, then its save in the background
        app.settleUntil(() -> !new Select().from(Companylist.class).execute().isEmpty());
        finish(service);
        assertEquals(served("makes.json"), new Select().from(Makelist.class).execute().size());
        assertEquals(served("models.json"), new Select().from(Modellist.class).execute().size());
        assertEquals(served("companies.json"), new Select().from(Companylist.class).execute().size());
        // The stored update time must be under 60000 ms old, which means it was written during
        // this test.
        assertTrue(System.currentTimeMillis() - OPref.getData("last_gen_data_updated_timestamp", 0L) < 60000);
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
        // fresh data: no further download is asked for
        assertFalse(OPref.getData("register_geofence", false));
    }

    @Test
    public void genData_offlineWithWeekOldDataAsksReceiverCallForAnotherDownload() {
        // An update time eight days back makes the data stale. With no active network, the service
        // is expected to set register_geofence instead of downloading.
        OPref.saveData("last_gen_data_updated_timestamp", System.currentTimeMillis() - TimeUnit.DAYS.toMillis(8));
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(null);
        finish(Robolectric.buildService(GenDataBackgroundService.class).create().startCommand(0, 1));
        assertTrue(OPref.getData("register_geofence", false));
    }
}
