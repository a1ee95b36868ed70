/*
 * Resolves a place id to coordinates by calling the Places details endpoint and parsing the JSON
 * reply. The single static method builds the request URL, reads the whole response body into
 * memory, disconnects, and only then parses it into a LocationDetails tree, walking result,
 * geometry and location. Every failure path returns a fresh, unfilled LocationParam rather than
 * null.
 */
package com.quareto.orahi.models.google;

import android.os.StrictMode;

import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.utilities.JSONUtils;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.volley.CustomException;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class GoogleLocationFromPlace {
    private static final String TAG = "GoogleLocationFromPlace";

    /**
     * Blocks the calling thread for the full network round trip, so its result is available as
     * soon as it returns.
     */
    public static LocationParam getLocationFromPlaceId(String placeId) {
        HttpURLConnection conn = null;
        StringBuilder jsonResults = new StringBuilder();
        // Default result: when the request or parsing fails, callers get this empty object rather
        // than null.
        LocationParam locationParams = new LocationParam();
        // A permit-all policy lets network I/O run on whatever thread calls this. The policy stays
        // set on that thread after the method returns.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        try {
            StringBuilder sb = new StringBuilder(OrahiApi.PLACES_URL + "details/json");
            sb.append("?key=YOUR_GOOGLE_API_KEY");
            sb.append("&placeid=" + placeId);
            Log.v(TAG, "LocationReverse URL " + sb);
            URL url = new URL(sb.toString());
            conn = (HttpURLConnection) url.openConnection();
            InputStreamReader in = new InputStreamReader(conn.getInputStream());
            // Load the results into a StringBuilder
            int read;
            char[] buff = new char[1024];
            // Reads in 1024-char chunks until end of stream and appends only the chars actually
            // read on each pass.
            while ((read = in.read(buff)) != -1) {
                jsonResults.append(buff, 0, read);
            }
        } catch (MalformedURLException e) {
            Log.e(TAG, "Error processing Places API URL", e);
            return locationParams;
        } catch (IOException e) {
            Log.e(TAG, "Error connecting to Places API", e);
            return locationParams;
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        try {
            Log.v(TAG, jsonResults.toString());
            LocationDetails locationDetails = (LocationDetails) JSONUtils.parseJson(null, jsonResults.toString(), LocationDetails.class);
            // A reply without a result object keeps the empty default instead of overwriting it.
            if (locationDetails != null && locationDetails.getResult() != null) {
                locationParams = locationDetails.getResult().getGeometry().getLocation();
            }
        } catch (CustomException e) {
            e.printStackTrace();
        }

        return locationParams;
    }
}
