/*
 * Static helpers for an Android tracking SDK, covering several jobs. It logs through
 * android.util.Log behind three shared static flags, builds URLs and posts JSON over HTTPS, and
 * works out which push and callback rules have not yet been handled. It also coerces loose JSON
 * values to typed results, compares JSON trees deeply, and stores typed values in
 * SharedPreferences. postJsonPayload wraps postJsonPayloadString, which relies on getUserAgent and
 * readStream. valuesEqual and the two JSON comparisons call each other recursively. putPreference
 * and getPreference share one encoding scheme, so a change to one must be mirrored in the other.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.webkit.WebSettings;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public final class Utils
{
    /* Constants */
    private static final String TAG = "KochavaTracker";
    /**
     * Gates the info, debug and verbose logs on its own, and together with alwaysLog gates the
     * error and warning logs.
     */
    public static boolean loggingEnabled = false;
    /**
     * True by default, so errors and warnings print even while loggingEnabled is false; the info,
     * debug and verbose methods ignore this flag.
     */
    public static boolean alwaysLog = true;
    /**
     * Gates only the *Dev logging methods, independently of the other two flags.
     */
    static boolean devLogging = false;
    private static final String HTTP_PREFIX = "http://";
    private static final String HTTPS_PREFIX = "https://";
    /**
     * Host that buildUrl substitutes when the given host is null or blank.
     */
    private static final String DEFAULT_HOST = "control.kochava.com";

    /** User Agent */
    private static final String NO_USER_AGENT = "";

    /* Methods */

    static void logError(@NonNull final String subTag, @NonNull final String method, @NonNull final String message, @Nullable final Throwable ex)
    {
        // The log tag is the fixed tag plus "/" plus subTag, and a stack trace is appended only
        // when ex is non-null.
        if (Utils.loggingEnabled || Utils.alwaysLog) {
            final String details = ((ex != null) ? (": StackTrace: " + Log.getStackTraceString(ex)) : "");
            Log.e(Utils.TAG + "/" + subTag, method + ": " + message + details);
        }
    }

    /**
     * Each *Dev variant formats exactly like its counterpart but checks only devLogging.
     */
    static void logErrorDev(@NonNull final String subTag, @NonNull final String method, @NonNull final String message, @Nullable final Throwable ex)
    {
        if (Utils.devLogging) {
            final String details = ((ex != null) ? (": StackTrace: " + Log.getStackTraceString(ex)) : "");
            Log.e(Utils.TAG + "/" + subTag, method + ": " + message + details);
        }
    }

    public static void logWarning(@NonNull final String subTag, @NonNull final String method, @NonNull final String message, @Nullable final Throwable ex)
    {
        if (Utils.loggingEnabled || Utils.alwaysLog) {
            final String details = ((ex != null) ? (": StackTrace: " + Log.getStackTraceString(ex)) : "");
            Log.w(Utils.TAG + "/" + subTag, method + ": " + message + details);
        }
    }

    static void logWarningDev(@NonNull final String subTag, @NonNull final String method, @NonNull final String message, @Nullable final Throwable ex)
    {
        if (Utils.devLogging) {
            final String details = ((ex != null) ? (": StackTrace: " + Log.getStackTraceString(ex)) : "");
            Log.w(Utils.TAG + "/" + subTag, method + ": " + message + details);
        }
    }

    /**
     * Info, debug and verbose take no Throwable and print only when loggingEnabled is true.
     */
    public static void logInfo(@NonNull final String subTag, @NonNull final String method, @NonNull final String message)
    {
        if (Utils.loggingEnabled) {
            Log.i(Utils.TAG + "/" + subTag, method + ": " + message);
        }
    }

    static void logInfoDev(@NonNull final String subTag, @NonNull final String method, @NonNull final String message)
    {
        if (Utils.devLogging) {
            Log.i(Utils.TAG + "/" + subTag, method + ": " + message);
        }
    }

    static void logDebug(@NonNull final String subTag, @NonNull final String method, @NonNull final String message)
    {
        if (Utils.loggingEnabled) {
            Log.d(Utils.TAG + "/" + subTag, method + ": " + message);
        }
    }

    static void logDebugDev(@NonNull final String subTag, @NonNull final String method, @NonNull final String message)
    {
        if (Utils.devLogging) {
            Log.d(Utils.TAG + "/" + subTag, method + ": " + message);
        }
    }

    static void logVerbose(@NonNull final String subTag, @NonNull final String method, @NonNull final String message)
    {
        if (Utils.loggingEnabled) {
            Log.v(Utils.TAG + "/" + subTag, method + ": " + message);
        }
    }

    static void logVerboseDev(@NonNull final String subTag, @NonNull final String method, @NonNull final String message)
    {
        if (Utils.devLogging) {
            Log.v(Utils.TAG + "/" + subTag, method + ": " + message);
        }
    }

    static int clamp(final int lower, final int upper, final int value)
    {
        // Lower is tested first, so clamp(0, 10, -3) gives 0 and clamp(0, 10, 15) gives 10. With
        // inverted bounds the lower one wins for small values: clamp(10, 0, 5) gives 10.
        return ((value < lower) ? lower : ((value > upper) ? upper : value));
    }

    static double clampDouble(final double lower, final double upper, final double value)
    {
        // NaN fails both comparisons and is returned unchanged.
        return ((value < lower) ? lower : ((value > upper) ? upper : value));
    }

    @NonNull
    static String buildUrl(@Nullable final String host, @NonNull final String path, final boolean useSsl)
    {
        return (useSsl ? Utils.HTTPS_PREFIX : Utils.HTTP_PREFIX) +
                ((host == null || host.trim().isEmpty()) ? Utils.DEFAULT_HOST : host) +
                path;
    }

    @NonNull
    static String getUserAgent(@NonNull final Context context)
    {
        // Tries the JVM http.agent property first, then the WebView default agent on API 17 and
        // above.
        String userAgent = null;

        try {
            // Pull from system if possible.
            userAgent = System.getProperty("http.agent");

            // An empty property also falls through to the WebView lookup.
            if ((userAgent == null || userAgent.isEmpty())) {
                // Pull from WebView if possible.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    userAgent = WebSettings.getDefaultUserAgent(context);
                }
            }
        } catch (final Exception e) {
            // Any failure is logged only for dev logging; userAgent keeps whatever value it
            // already had.
            Utils.logWarningDev("Utils", "GetUserAgent", " Failed. Cause: ", e);
        }

        // Only null triggers the fallback. An empty property value on a device below API 17 is
        // returned as "" without this warning.
        if (userAgent == null) {
            userAgent = Utils.NO_USER_AGENT;
            Utils.logWarningDev("Utils", "GetUserAgent", " Returning Empty String: ", null);
        }

        return userAgent;
    }

    @NonNull
    static String readStream(@NonNull final InputStream in) throws IOException
    {
        // Decodes with the platform default charset. readLine drops line terminators and lines are
        // joined with no separator, so "a\nb" becomes "ab".
        BufferedReader reader = new BufferedReader(new InputStreamReader(in));
        StringBuilder out = new StringBuilder();
        String line;
        while ((line = reader.readLine()) != null) {
            out.append(line);
        }
        // Closing the reader also closes the wrapped stream.
        reader.close();
        return out.toString();
    }

    @NonNull
    static JSONObject postJsonPayload(@NonNull final Context context, @NonNull final String url, @NonNull final String jsonPayload) throws IOException, JSONException
    {
        // Throws JSONException when the response body is not a single JSON object.
        return new JSONObject(Utils.postJsonPayloadString(context, url, jsonPayload));
    }

    @NonNull
    static String postJsonPayloadString(@NonNull final Context context, @NonNull final String url, @NonNull final String jsonPayload) throws IOException
    {
        Utils.logDebugDev("Utils", "postJsonPayloadString", " Send: " + url + " Payload: " + jsonPayload);
        // The cast requires an https URL, so a URL built with useSsl false cannot be posted here.
        final HttpsURLConnection urlConnection = (HttpsURLConnection)(new URL(url)).openConnection();
        final String userAgent = Utils.getUserAgent(context);
        if (!userAgent.isEmpty()) {
            urlConnection.setRequestProperty("User-Agent", userAgent);
        }
        urlConnection.setRequestProperty("Content-Type", "application/json; charset=UTF-8");
        urlConnection.setRequestMethod("POST");
        // Connect and read each time out after 30 seconds.
        urlConnection.setConnectTimeout(30 * 1000);
        urlConnection.setReadTimeout(30 * 1000);
        urlConnection.setDoInput(true);
        urlConnection.setDoOutput(true);
        urlConnection.connect();

        final OutputStreamWriter wr = new OutputStreamWriter(urlConnection.getOutputStream());
        wr.write(jsonPayload);
        wr.close();
        // HttpURLConnection throws IOException from getInputStream for error status codes, so
        // failed requests reach the caller as IOException rather than as a body.
        final String rawStatus = Utils.readStream(urlConnection.getInputStream());
        Utils.logDebugDev("Utils", "postJsonPayloadString", " Result: " + rawStatus);
        return rawStatus;
    }

    @NonNull
    static PayloadSpec.Rule[] collectNewRules(@NonNull final PayloadSpec.Settings2 settings, @NonNull final PayloadSpec.Rule[] previousPushRequestCompletedRules, @NonNull final PayloadSpec.Rule[] previousCallbackPayloadRules, @NonNull final PayloadSpec.Rule[] ruleCallbackOutputs)
    {
        // Result order is configured push rules first, in configuration order, then accepted
        // callback outputs. All membership checks use object identity through containsRule.
        final List<PayloadSpec.Rule> newPushRequestProcessedRules = new ArrayList<>();

        // Keep configured rules that were not handled before.
        for (final PayloadSpec.Rule rule : settings.ruleSet.pushRules) {
            if ((rule != null) && !containsRule(previousPushRequestCompletedRules, rule) && !containsRule(previousCallbackPayloadRules, rule)) {
                newPushRequestProcessedRules.add(rule);
            }
        }

        // Keep allowed callback rules that were not handled before and are not already added.
        for (final PayloadSpec.Rule rule : ruleCallbackOutputs) {
            // Example: pushRules [A,B], completed [A], callbackRules [B,C], outputs [C,B]. A is
            // skipped as completed and B is added in the first loop. C is then added, while B is
            // skipped because it is a push rule, giving [B,C].
            if ((rule != null) && containsRule(settings.ruleSet.callbackRules, rule) && !containsRule(previousPushRequestCompletedRules, rule) && !containsRule(previousCallbackPayloadRules, rule) && !containsRule(settings.ruleSet.pushRules, rule)) {
                newPushRequestProcessedRules.add(rule);
            }
        }

        // Return new set.
        return newPushRequestProcessedRules.toArray(new PayloadSpec.Rule[newPushRequestProcessedRules.size()]);
    }

    static boolean isValidEmail(@NonNull final String email)
    {
        return (Pattern.compile("^[\\w\\.-]+@([\\w\\-]+\\.)+[A-Z]{2,4}$", Pattern.CASE_INSENSITIVE).matcher(email).matches());
    }

    static boolean containsRule(@Nullable final PayloadSpec.Rule[] array, @Nullable final PayloadSpec.Rule rule)
    {
        if (array == null || rule == null) {
            return false;
        }

        // Verify inside array.
        for (final PayloadSpec.Rule arrayItem : array) {
            // Uses reference identity, not equals, so a separately parsed Rule with identical
            // content is not found.
            if ((arrayItem != null) && (arrayItem == rule)) {
                return true;
            }
        }

        // Return not found.
        return false;
    }

    static boolean containsString(@Nullable final String[] array, @Nullable final String string)
    {
        if (array == null || string == null) {
            return false;
        }

        // Verify inside array.
        for (final String arrayItem : array) {
            // Unlike containsRule, this compares by equals, so matching is by content and
            // case-sensitive.
            if ((arrayItem != null) && (arrayItem.equals(string))) {
                return true;
            }
        }

        // Return not found.
        return false;
    }

    @Nullable
    static String[] toStringArray(@Nullable final JSONArray jsonArray)
    {
        if (jsonArray == null) {
            return null;
        } else {
            // The output length always equals the JSON length.
            final String[] stringArray = new String[jsonArray.length()];
            for (int i = 0; i < jsonArray.length(); i++) {
                // Elements that are not strings or JSON containers, such as numbers and booleans,
                // become null entries.
                stringArray[i] = Utils.asString(jsonArray.opt(i));
            }
            return stringArray;
        }
    }

    @Nullable
    static PayloadSpec.Rule[] toRuleArray(@Nullable final JSONArray jsonArray, final boolean includeInMainRequest)
    {
        if (jsonArray == null) {
            return null;
        } else {
            final List<PayloadSpec.Rule> ruleList = new ArrayList<>();
            for (int i = 0; i < jsonArray.length(); i++) {
                // Each element may expand to any number of rules, so the result length can differ
                // from the JSON length. Elements that asString cannot convert reach parse as null.
                ruleList.addAll(PayloadSpec.Rule.parse(asString(jsonArray.opt(i)), includeInMainRequest));
            }
            return ruleList.toArray(new PayloadSpec.Rule[ruleList.size()]);
        }
    }

    @Nullable
    static JSONObject mapToJsonObject(@Nullable final Map<String, String> map)
    {
        if (map == null) {
            return null;
        }

        // Build JSON object.
        try {
            final JSONObject jsonObject = new JSONObject();
            for (final Map.Entry<String, String> pair : map.entrySet()) {
                final String key = pair.getKey();
                // Entries with null keys are skipped.
                if (key != null) {
                    // org.json's put with a null value removes the key, so entries with null
                    // values are left out of the object.
                    jsonObject.put(key, pair.getValue());
                }
            }
            return jsonObject;
        } catch (final JSONException e) {
            // On failure the error is logged for dev logging only and null is returned.
            Utils.logWarningDev("Utils", "convertMapToJsonObject", "", e);
        }

        // Failed.
        return null;
    }

    static boolean valuesEqual(@Nullable final Object s1, @Nullable final Object s2)
    {
        // Null on either side, including both, counts as unequal.
        if (s1 == null || s2 == null) {
            return false;
        }

        // Boolean.
        if (s1.getClass().equals(Boolean.class) && s2.getClass().equals(Boolean.class)) {
            return s1.equals(s2);
        }

        // Integer.
        if (s1.getClass().equals(Integer.class) && s2.getClass().equals(Integer.class)) {
            return s1.equals(s2);
        }

        // Double.
        if (s1.getClass().equals(Double.class) && s2.getClass().equals(Double.class)) {
            // Double.compare treats NaN as equal to NaN, and 0.0 as different from -0.0.
            return (Double.compare((double)s1, (double)s2) == 0);
        }

        // String.
        if (s1.getClass().equals(String.class) && s2.getClass().equals(String.class)) {
            return s1.equals(s2);
        }

        // JSONObject.
        if (s1.getClass().equals(JSONObject.class) && s2.getClass().equals(JSONObject.class)) {
            // Recurses through jsonObjectsEqual and jsonArraysEqual for nested containers.
            return Utils.jsonObjectsEqual((JSONObject)s1, (JSONObject)s2);
        }

        // JSONArray.
        if (s1.getClass().equals(JSONArray.class) && s2.getClass().equals(JSONArray.class)) {
            return Utils.jsonArraysEqual((JSONArray)s1, (JSONArray)s2);
        }

        // Unsupported value or instance types.
        return false;
    }

    static boolean jsonObjectsEqual(@Nullable final JSONObject s1, @Nullable final JSONObject s2)
    {
        // Handle root.
        if (s1 == null || s2 == null || s1.length() != s2.length()) {
            return false;
        }

        // Both objects are empty here, since their lengths already matched.
        if (s1.length() == 0) {
            return true;
        }

        // Check each item in the object.
        for (final Iterator<String> objectKeys = s1.keys(); objectKeys.hasNext(); ) {
            final String key = objectKeys.next();
            // A key missing from s2 yields null, which valuesEqual rejects. With equal lengths,
            // this forces both objects to have the same key set.
            if (!Utils.valuesEqual(s1.opt(key), s2.opt(key))) {
                return false;
            }
        }

        // Return equal.
        return true;
    }

    static boolean jsonArraysEqual(@Nullable final JSONArray s1, @Nullable final JSONArray s2)
    {
        // Handle root.
        if (s1 == null || s2 == null || s1.length() != s2.length()) {
            return false;
        }

        if (s1.length() == 0) {
            return true;
        }

        // Check each item in the array.
        final boolean[] found = new boolean[s1.length()];
        for (int i = 0; i < s1.length(); i += 1) {
            final Object object = s1.opt(i);
            boolean objectFound = false;
            for (int u = 0; u < s2.length(); u += 1) {
                if (found[u]) {
                    continue;
                }

                // Compare to pool.
                if (Utils.valuesEqual(object, s2.opt(u))) {
                    found[u] = true;
                    objectFound = true;
                    break;
                }
            }

            // One object not found means the arrays are different.
            if (!objectFound) {
                return false;
            }
        }

        // Return equal.
        return true;
    }

    /**
     * Storing a key replaces any earlier value of another type, and each branch applies its own
     * edit asynchronously. The encoding here must stay in step with getPreference. Unsupported
     * types such as Long or Float write nothing and return false.
     */
    static boolean putPreference(@NonNull final SharedPreferences sp, @NonNull final String key, @NonNull final Object value)
    {
        // Boolean.
        if (Boolean.class.equals(value.getClass())) {
            sp.edit()
                    .putBoolean(key, (boolean)value)
                    .apply();
            return true;
        }

        // Integer.
        if (Integer.class.equals(value.getClass())) {
            sp.edit()
                    .putInt(key, (int)value)
                    .apply();
            return true;
        }

        // Double.
        if (Double.class.equals(value.getClass())) {
            // SharedPreferences has no double type, so the raw IEEE bits are stored as a long and
            // restored with longBitsToDouble.
            sp.edit()
                    .putLong(key, Double.doubleToRawLongBits((double)value))
                    .apply();
            return true;
        }

        // String.
        if (String.class.equals(value.getClass())) {
            // Strings are prefixed so getPreference can tell them apart from JSON text; "abc" is
            // stored as "STR::abc".
            sp.edit()
                    .putString(key, "STR::" + value)
                    .apply();
            return true;
        }

        // JSONObject.
        if (JSONObject.class.equals(value.getClass())) {
            sp.edit()
                    .putString(key, "JSO::" + value.toString())
                    .apply();
            return true;
        }

        // JSONArray.
        if (JSONArray.class.equals(value.getClass())) {
            sp.edit()
                    .putString(key, "JSA::" + value.toString())
                    .apply();
            return true;
        }

        // Return failed.
        return false;
    }

    @Nullable
    static Object getPreference(@NonNull final SharedPreferences sp, @NonNull final String key)
    {
        try {
            // Found.
            final Object value = sp.getAll().get(key);
            if (value != null) {
                // Boolean.
                if (Boolean.class.equals(value.getClass())) {
                    return value;
                }

                // Integer.
                if (Integer.class.equals(value.getClass())) {
                    return value;
                }

                // Double.
                if (Long.class.equals(value.getClass())) {
                    // Any Long under the key is read back as double bits, which is correct only
                    // for values written by putPreference.
                    return Double.longBitsToDouble((Long)value);
                }

                // String.
                if (String.class.equals(value.getClass())) {
                    // Strings without one of the three prefixes fall through and return null.
                    if (((String)value).startsWith("STR::")) {
                        return ((String)value).substring("STR::".length());
                    }
                    if (((String)value).startsWith("JSO::")) {
                        // Malformed JSON throws, which the catch turns into a logged null.
                        return new JSONObject(((String)value).substring("JSO::".length()));
                    }
                    if (((String)value).startsWith("JSA::")) {
                        return new JSONArray(((String)value).substring("JSA::".length()));
                    }
                }
            }
        } catch (final Exception e) {
            // Float and string-set values also end up as null.
            Utils.logWarningDev("Utils", "get", " Failed. Cause: " + key, e);
        }

        // Not found or failed.
        return null;
    }

    @NonNull
    static String asStringOr(@Nullable final Object object, @NonNull final String nullValue)
    {
        final String value = Utils.asString(object);
        return ((value != null) ? value : nullValue);
    }

    @Nullable
    static String asString(@Nullable final Object object)
    {
        // Numbers and booleans give null rather than their text, and JSON containers give their
        // serialized form.
        if (object instanceof String) {
            return ((String)object);
        } else if (object instanceof JSONObject) {
            return ((JSONObject)object).toString();
        } else if (object instanceof JSONArray) {
            return ((JSONArray)object).toString();
        } else {
            return null;
        }
    }

    static boolean asBooleanOr(@Nullable final Object object, final boolean nullValue)
    {
        Boolean value = Utils.asBoolean(object);
        return ((value != null) ? value : nullValue);
    }

    @Nullable
    static Boolean asBoolean(@Nullable final Object object)
    {
        if (object instanceof Boolean) {
            return (Boolean)object;
        } else if (object instanceof String) {
            // Only "true" and "false" in any case are accepted; "1" or "yes" give null.
            if ("true".equalsIgnoreCase((String)object)) {
                return true;
            } else if ("false".equalsIgnoreCase((String)object)) {
                return false;
            }
        }

        // Return null value.
        return null;
    }

    static int asIntOr(@Nullable final Object object, final int nullValue)
    {
        Integer value = Utils.asInteger(object);
        return ((value != null) ? value : nullValue);
    }

    @Nullable
    static Integer asInteger(@Nullable final Object object)
    {
        if (object instanceof Number) {
            // intValue truncates toward zero, so 2.9 becomes 2. A Long outside int range keeps
            // only its low 32 bits, so 4294967297L becomes 1.
            return ((Number)object).intValue();
        } else if (object instanceof String) {
            try {
                // parseInt rejects decimals and surrounding whitespace, so "2.5" and " 5" give
                // null.
                return Integer.parseInt((String)object);
            } catch (final NumberFormatException e) {
                // Do nothing.
            }
        }

        // Return null value.
        return null;
    }

    @Nullable
    static JSONObject asJsonObject(@Nullable final Object object)
    {
        if (object instanceof JSONObject) {
            return ((JSONObject)object);
        } else if (object instanceof String) {
            try {
                // Text that does not parse as a JSON object gives null.
                return new JSONObject((String)object);
            } catch (final JSONException e) {
                // Do nothing.
            }
        }

        // Return null value.
        return null;
    }

    @Nullable
    static JSONArray asJsonArray(@Nullable final Object object)
    {
        if (object instanceof JSONArray) {
            return ((JSONArray)object);
        } else if (object instanceof String) {
            try {
                // Text that does not parse as a JSON array gives null.
                return new JSONArray((String)object);
            } catch (final JSONException e) {
                // Do nothing.
            }
        }

        // Return null value.
        return null;
    }

    @SuppressWarnings("unchecked")
    @Nullable
    static Map<String, String> asStringMap(@Nullable final Object object)
    {
        if (object instanceof Map) {
            try {
                final Map<String, String> stringMap = new HashMap<>();
                // The checked view throws ClassCastException for any non-String key or value, so
                // {"a":1} gives null. Null keys and values pass the type check. The source map is
                // only read and is never modified.
                Collections.checkedMap(stringMap, String.class, String.class).putAll((Map)object);
                return stringMap;
            } catch (final Exception e) {
                // Do nothing.
            }
        }

        // Return null value.
        return null;
    }
}
