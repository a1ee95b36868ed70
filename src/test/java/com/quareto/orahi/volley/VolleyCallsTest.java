/*
 * Calls three volley-package entry points the way app code would, with the answers collected in
 * shared test state. A VolleyListener appends "profile", "ok" or the failure message to heard. The
 * three calls are a cache-then-network profile request, an ImageLoader backed by
 * BitmapLruImageCache, and a compressed form POST through AppVolley. Every call is asynchronous,
 * so each test fires its request and then uses settleUntil to wait for the expected count before
 * it asserts. The cache test ends by deleting the cache folder its request wrote.
 */
package com.quareto.orahi.volley;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.quareto.orahi.AppController;
import com.quareto.orahi.AppRun;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.GenericResponse;
import com.quareto.orahi.models.profile.ProfileOutput;
import com.quareto.orahi.utilities.OrahiApi;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * public calls of the volley package, run as their callers would: the cache-then-network
 * request, Volley's image cache, and a gzip-compressed form post, against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class VolleyCallsTest {
    private final AppRun app = new AppRun();
    /**
     * The order of entries is the order of the callbacks, and the offline assertion depends on
     * that order.
     */
    private final List<String> heard = new ArrayList<>();
    private final VolleyListener listener = new VolleyListener() {
        @Override
        public void onSuccessResponse(SMResponse response, int taskCode) {
            // Only a ProfileOutput is recorded as "profile"; any other parsed type, such as the
            // GenericResponse of the gzip test, is recorded as "ok".
            heard.add(response.getResponse() instanceof ProfileOutput ? "profile" : "ok");
        }

        @Override
        public void onFailureResponse(SMResponse response, int taskCode) {
            heard.add(response.getCustomException().getMessage());
        }
    };

    @BeforeClass
    public static void backends() {
        AppRun.server();
    }

    /**
     * answers is the total size of heard to wait for, not a count of new answers, because heard
     * keeps earlier entries until a test clears it.
     */
    private void profile(int answers) {
        Map<String, String> params = new HashMap<>();
        params.put("id", "101");
        params.put("RT", "profile");
        // Task code 2, with caching on under the key "profile"; the test later reads the written
        // copy back through getFile("profile_new").
        AppVolleyCacheManager.processRequest(2, ProfileOutput.class, true, "profile", OrahiApi.URL_GET_PROFILE, params,
                RequestMethod.GET, listener);
        // This waits only for the count. A late extra callback could still land after the wait,
        // which is why the test compares the whole list.
        app.settleUntil(() -> heard.size() >= answers);
    }

    @Test
    public void cachedRequest_servesTheCopyThenTheNetworkAndGenericErrorsOffline() throws Exception {
        // With no cached copy yet, only the network answer arrives, giving one "profile" and
        // writing the response to the cache file.
        profile(1);
        assertEquals(List.of("profile"), heard);
        File copy = AppVolleyCacheManager.getFile("profile_new");
        assertTrue(new String(Files.readAllBytes(copy.toPath()), "UTF-8").contains("\"user_id\":\"101\""));
        // With the copy present, both the cached and the network answer reach the listener, so
        // heard grows from 1 to 3.
        profile(3);
        assertEquals(List.of("profile", "profile", "profile"), heard);

        shadowOf((ConnectivityManager) AppController.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        heard.clear();
        // Offline, the network half fails with the generic download message, and this failure is
        // heard before the cached copy is delivered.
        profile(2);
        assertEquals(List.of("Error while downloading", "profile"), heard);

        AppVolleyCacheManager.deleteCacheFolder();
        // deleteCacheFolder removes the directory that held profile_new, not just the file.
        assertFalse(copy.getParentFile().exists());
    }

    @Test
    public void imageCache_keepsLoadedImagesByTheirBytes() {
        // 1 << 20 is 1,048,576; the assertion below shows that the cache measures its size in
        // bitmap bytes.
        BitmapLruImageCache cache = new BitmapLruImageCache(1 << 20);
        ImageLoader loader = new ImageLoader(AppController.getInstance().getRequestQueue(), cache);
        String url = OrahiApi.IMAGE_HOST + "/images/offer_fuel.png";
        List<Bitmap> loaded = new ArrayList<>();
        ImageLoader.ImageListener into = new ImageLoader.ImageListener() {
            @Override
            public void onResponse(ImageLoader.ImageContainer response, boolean isImmediate) {
                if (response.getBitmap() != null) {
                    loaded.add(response.getBitmap());
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
            }
        };
        loader.get(url, into);
        app.settleUntil(() -> !loaded.isEmpty());
        assertEquals(1, loaded.size());
        // After one load the cache holds exactly this bitmap: its size equals the bitmap's
        // getByteCount.
        assertEquals(loaded.get(0).getByteCount(), cache.size());
        // the next request for it is answered from the cache at once
        loader.get(url, into);
        // No settle runs between the second get and this check, so the listener must have been
        // called from inside get itself.
        assertEquals(2, loaded.size());
    }

    @Test
    public void gzipRequest_reachesTheServerCompressed() {
        Map<String, String> params = new HashMap<>();
        params.put("user_acc", "9876500001");
        // isCompressed=true is what makes the form body go out gzip-compressed.
        params.put("isCompressed", "true");
        AppVolley.processRequest(1, GenericResponse.class, "otp", OrahiApi.URL_SEND_OTP, params, RequestMethod.POST,
                listener, false);
        app.settleUntil(() -> !heard.isEmpty());
        assertEquals(List.of("ok"), heard);
        // An OTP stored for the account shows that the server decoded the compressed body and read
        // user_acc.
        assertNotNull(AppRun.server().state().otps.get("9876500001"));
    }
}
