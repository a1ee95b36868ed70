/*
 * Drives AppVolley's request path under Robolectric, with the test itself as the VolleyListener:
 * the callbacks store the SMResponse in success or failure and the task code in code, and each
 * test asserts on those fields after the request has settled. The post helper builds a POST
 * ParamObject, passes it to AppVolley.processRequest and then calls app.settle(2000), so the
 * callbacks have run before post returns. AppRun.server() is called once per class before any
 * test, so the backend the requests reach is already in place. The last test checks
 * AppController's profile cache against saved UserProfile rows and makes no request.
 */
package com.quareto.orahi.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.quareto.orahi.AppController;
import com.quareto.orahi.AppRun;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.fragments.HelperOne;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.gendata.CompanyListResponse;
import com.quareto.orahi.models.login.LoginOutput;
import com.quareto.orahi.models.profile.UpdateProfileResponse;
import com.quareto.orahi.models.user.UserProfile;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.Utility;

import java.util.HashMap;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The request path every job rests on: ParamObject -> AppVolley -> the server -> Gson -> the
 * VolleyListener, for a true status, a false status and no network.
 */
@RunWith(RobolectricTestRunner.class)
public class AppVolleyTest implements VolleyListener {
    private final AppRun app = new AppRun();
    /**
     * JUnit makes a fresh instance for each test method, so both start null in every test and only
     * the callback that actually fires sets one.
     */
    private SMResponse success, failure;
    /**
     * Starting at -1 lets a test that expects 0 tell a real callback with task code 0 apart from
     * no callback at all.
     */
    private int code = -1;

    @BeforeClass
    public static void backends() {
        // Static @BeforeClass, so this runs once before the first request of any test in the
        // class.
        AppRun.server();
    }

    @Override
    public void onSuccessResponse(SMResponse response, int taskCode) {
        success = response;
        code = taskCode;
    }

    @Override
    public void onFailureResponse(SMResponse response, int taskCode) {
        failure = response;
        code = taskCode;
    }

    private void post(int task, String url, Class<?> type, HashMap<String, String> params) {
        ParamObject object = new ParamObject();
        object.setTaskCode(task);
        object.setUrl(url);
        object.setClassType(type);
        object.setRequestMethod(RequestMethod.POST);
        // The raw params go through Utility.getInitialParams first, the same way the fragment
        // shorthand test passes them.
        object.setParams(Utility.getInitialParams(params));
        AppVolley.processRequest(object, this);
        // processRequest returns before any answer arrives; without this settle the assertions
        // would read null fields and code -1.
        app.settle(2000);
    }

    @Test
    public void statusTrue_reachesTheListenerParsed() {
        // seedUser(null) adds a user to the server state, and its id is the row the quick profile
        // update must change.
        String id = AppRun.server().state().seedUser(null).get("id");
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("name", "Asha");
        post(29, OrahiApi.URL_UPDATE_PROFILE_QUICK, UpdateProfileResponse.class, params);
        assertEquals(29, code);
        assertTrue(((UpdateProfileResponse) success.getResponse()).isStatus());
        // The server's stored row is checked as well as the parsed status, so a response that
        // parses but never changed the user still fails.
        assertEquals("Asha", AppRun.server().state().users.get(id).get("name"));
    }

    @Test
    public void statusFalse_failsWithTheServerMessageAndTheTaskCode() {
        HashMap<String, String> params = new HashMap<>();
        params.put("user_acc", "9000000001");
        params.put("otp", "0000");
        post(5, OrahiApi.URL_VERIFY_OTP, LoginOutput.class, params);
        assertEquals(5, code);
        // For a false status the listener still receives the parsed LoginOutput, and the exception
        // message must equal its msg.
        assertEquals(VolleyListener.STATUS_FALSE_EXCEPTION, failure.getCustomException().getExceptionType());
        assertEquals(((LoginOutput) failure.getResponse()).getMsg(), failure.getCustomException().getMessage());
    }

    @Test
    public void noNetwork_failsAtOnceWithTaskCodeZero() {
        ConnectivityManager connectivity = (ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, AppVolley fails before sending anything, and the expected task
        // code is 0 rather than the 29 set on the ParamObject.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        post(29, OrahiApi.URL_UPDATE_PROFILE_QUICK, UpdateProfileResponse.class, new HashMap<String, String>());
        assertEquals(0, code);
        assertEquals(VolleyListener.NO_INETERNET_EXCEPTION, failure.getCustomException().getExceptionType());
    }

    @Test
    public void fragmentShorthand_getsTheNamedPathUnderTheBaseUrl() {
        HashMap<String, String> params = new HashMap<>();
        params.put("text", "Bright");
        new HelperOne().processRequest(CompanyListResponse.class, OrahiApi.URL_SEARCH_COMPANY,
                Utility.getInitialParams(params), this);
        app.settle(2000);
        // The first company result must be Brightline Software, which shows that the shorthand
        // reached the search path under the base URL.
        assertEquals("Brightline Software", ((CompanyListResponse) success.getResponse()).getData().getResults().get(0).getComp_name());
    }

    @Test
    public void profileCache_keepsTheReadRowUntilDropped() {
        UserProfile saved = new UserProfile();
        saved.setName("Ravi");
        saved.save();
        // This first read fills AppController's cache, so the rename saved after it does not show
        // up until deleteProfileCache drops the cached copy.
        AppController.getUserProfile();
        saved.setName("Ravi K");
        saved.save();
        assertEquals("Ravi", AppController.getUserProfile().getName());
        AppController.deleteProfileCache();
        assertEquals("Ravi K", AppController.getUserProfile().getName());
    }
}
