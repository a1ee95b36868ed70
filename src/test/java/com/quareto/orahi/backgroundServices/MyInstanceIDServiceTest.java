/*
 * Calls onTokenRefresh twice on one service built by Robolectric. The first call comes before the
 * Firebase shadow's static token is set here, and the stored reg_id must stay. The second comes
 * after setting it, and reg_id must be replaced.
 */
package com.quareto.orahi.backgroundServices;

import static org.junit.Assert.assertEquals;

import com.quareto.orahi.ShadowFirebaseInstanceId;
import com.quareto.orahi.utilities.OPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Token refresh: a token Firebase delivers is stored; without one the stored one stays. */
@RunWith(RobolectricTestRunner.class)
public class MyInstanceIDServiceTest {

    @Test
    public void tokenRefresh_storesTheDeliveredTokenAndKeepsTheStoredOneWithoutAToken() {
        OPref.saveData("reg_id", "old-token");
        MyInstanceIDService service = Robolectric.buildService(MyInstanceIDService.class).create().get();
        service.onTokenRefresh();
        assertEquals("old-token", OPref.getData("reg_id", ""));

        // A static field, so this value outlives the test.
        ShadowFirebaseInstanceId.token = "new-token";
        service.onTokenRefresh();
        assertEquals("new-token", OPref.getData("reg_id", ""));
    }
}
