package com.quareto.orahi.backgroundServices;

import static org.junit.Assert.assertEquals;

import com.quareto.orahi.utilities.OPref;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J26 Token refresh: without Firebase's servers no token comes, and the stored one stays. */
@RunWith(RobolectricTestRunner.class)
public class MyInstanceIDServiceTest {

    @Test
    public void tokenRefresh_withoutATokenKeepsTheStoredOne() {
        OPref.saveData("reg_id", "old-token");
        Robolectric.buildService(MyInstanceIDService.class).create().get().onTokenRefresh();
        assertEquals("old-token", OPref.getData("reg_id", ""));
    }
}
