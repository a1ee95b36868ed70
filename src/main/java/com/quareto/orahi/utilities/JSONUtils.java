/*
 * Parses and checks JSON text. The shared GsonBuilder skips final, transient and static fields
 * when binding. The three-argument parseJson first tries a static parseJson(String) on the target
 * class through reflection, and falls back to Gson when that method is missing, inaccessible or
 * throws.
 */
package com.quareto.orahi.utilities;

import android.text.TextUtils;

import com.google.gson.GsonBuilder;
import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.volley.CustomException;
import com.quareto.orahi.volley.SMResponse;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Json utility class
 *
 */
public final class JSONUtils {

    /**
     * Default gsonBuilder
     */
    private static final GsonBuilder gsonBuilder =
            new GsonBuilder().excludeFieldsWithModifiers(Modifier.FINAL,
                    Modifier.TRANSIENT, Modifier.STATIC);

    private JSONUtils() {
    }

    /**
     * The builder is shared, so any setting a caller adds to it also applies to every later Gson
     * parse in this class.
     */
    public synchronized static GsonBuilder getGSONBuilder() {
        return gsonBuilder;
    }

    /**
     * Throws CustomException with NO_DATA_EXCEPTION for null or empty input. Example: if cls
     * declares public static parseJson(String), it is invoked with a null receiver and its return
     * value becomes the result.
     */
    public synchronized static Object parseJson(SMResponse response, String json,
                                                Class<?> cls) throws CustomException {
        Log.d("orahi", "Server Response: " + json);
        if (json == null || TextUtils.isEmpty(json)) {
            throw new CustomException("No data found", VolleyListener.NO_DATA_EXCEPTION);
        }
        Object dataObject = null;
        try {
            Method parseJson = cls.getMethod("parseJson", String.class);
            dataObject = parseJson.invoke(null, json);
        } catch (NoSuchMethodException | InvocationTargetException | IllegalAccessException e) {
            // A fresh Gson instance is built from the shared builder on each fallback.
            dataObject = gsonBuilder.create().fromJson(json, cls);
        }
        return dataObject;

    }

    /**
     * Returns true if the text parses as a JSON object or, failing that, as a JSON array. Each
     * failed attempt is logged together with the text.
     */
    public static boolean isJSONValid(String json) throws java.text.ParseException {
        Log.d("orahi", "Server Response: " + json);

        if (json.contains("Session Expired")) {

        }
        try {
            new JSONObject(json);
        } catch (JSONException ex) {
            // in case JSONArray is valid as well...
            Log.i("orahi", "Invalid Json Object");
            Log.i("orahi", json);
            try {
                new JSONArray(json);
            } catch (JSONException ex1) {
                Log.i("orahi", "Invalid Json Array");
                Log.i("orahi", json);
                return false;
            }
        }
        return true;
    }

    /**
     * Returns null instead of throwing when the text is not a JSON object.
     */
    public static JSONObject getJSONObjectFromString(String jsonString) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject(jsonString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    /**
     * Unlike the three-argument overload, this one tries no custom parseJson, and any Gson error
     * is swallowed with null returned.
     */
    public static Object parseJson(String json, Class cls) {
        Object dataObject = null;
        try {
            dataObject = gsonBuilder.create().fromJson(json, cls);
        } catch (Exception e) {
        }
        return dataObject;
    }
}
