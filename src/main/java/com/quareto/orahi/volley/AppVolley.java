/*
 * Sends HTTP requests through the shared Volley queue in AppController and turns replies into
 * listener callbacks. The main `processRequest` overload checks login/background state and
 * connectivity, picks a base URL by task code, and appends GET parameters to the query string. It
 * then hands off to `sendPlainRequest` or `sendGzipRequest`, which differ only in whether the form
 * body is gzip-compressed. Both route successful bodies into `onApiResponse`, which optionally
 * decrypts and Gson-parses them off the main thread, maps server-side failures to
 * `CustomException` types, and reports success or failure on the main thread.
 */
package com.quareto.orahi.volley;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonSyntaxException;
import com.quareto.orahi.AppController;
import com.quareto.orahi.CustomLogger.Log;
import com.quareto.orahi.enums.RequestMethod;
import com.quareto.orahi.listeners.ResponseListener;
import com.quareto.orahi.listeners.VolleyListener;
import com.quareto.orahi.models.ParamObject;
import com.quareto.orahi.models.ServerResponse;
import com.quareto.orahi.others.Analytics;
import com.quareto.orahi.utilities.ActivityUtils;
import com.quareto.orahi.utilities.JSONUtils;
import com.quareto.orahi.utilities.OrahiApi;
import com.quareto.orahi.utilities.Util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.text.ParseException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;
import java.util.zip.GZIPOutputStream;

public class AppVolley {
    /**
     * Shared by every parse in `onApiResponse`. Passing this modifier set replaces Gson's default
     * exclusions, so final fields are skipped as well as transient and static ones.
     */
    private static final GsonBuilder gsonBuilder = new GsonBuilder()
            .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT,
                    Modifier.STATIC);
    /**
     * These retry settings are shared by every request built in this class and are passed straight
     * into each `DefaultRetryPolicy`.
     */
    private static int retryTimeout = 0;
    private static int maxRetries = -1;
    private boolean cancelled = false;


    public static final int START_POM = 69;
    public static final int END_POM = 101;


    /**
     * Simpler path for `ResponseListener` callers with no parsing, no connectivity check and no
     * base URL. `url` must already be complete, and the listener only ever gets the raw string or
     * a `VolleyError`.
     */
    public static void processRequest(final String tag, final String url, final Map<String, String> params,
                                      RequestMethod requestMethod, final ResponseListener listener) {

        ActivityUtils.printMap((HashMap) params, "AppVolley");

        String finalUrl = url;
        if (requestMethod.equals(RequestMethod.GET) &&
                params != null && params.size() != 0) {
            boolean firstParam = true;
            String getParams = "";
            for (Map.Entry<String, String> entry : params.entrySet()) {
                String key = entry.getKey();
                String value = entry.getValue();
                if (firstParam == true) {
                    getParams = "?" + key + "=" + Util.getURLEncodedString(value);
                    firstParam = false;
                } else {
                    getParams += "&" + key + "=" + Util.getURLEncodedString(value);
                }
            }
            if (!TextUtils.isEmpty(getParams)) {
                finalUrl = url + getParams;
            }
        }

        // The HTTP verb comes from `RequestMethod.getRequestSerial`, which maps the enum to
        // Volley's method constant.
        StringRequest request = new StringRequest(RequestMethod.getRequestSerial(requestMethod), finalUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }


                    public void handleResponse(String response) {
                        try {
                            // A 2xx reply whose body is not valid JSON is reported as a failure
                            // with an empty `VolleyError`, so the listener cannot tell it apart by
                            // message.
                            if (JSONUtils.isJSONValid(response)) {
                                HashMap<String, String> map = new HashMap<String, String>();
                                if (params != null && params.containsKey("RT")) {
                                    map.put("RT", "" + params.get("RT"));
                                }
                                listener.onSuccessResponse(response);
                            } else {
                                HashMap<String, String> map = new HashMap<String, String>();
                                if (params != null && params.containsKey("RT")) {
                                    map.put("RT", params.get("RT"));
                                }
                                listener.onFailureResponse(new VolleyError());
                            }
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        HashMap<String, String> map = new HashMap<String, String>();
                        if (params != null && params.containsKey("RT")) {
                            map.put("RT", params.get("RT"));
                        }
                        listener.onFailureResponse(error);
                    }
                }) {
            // Volley encodes this map as the form body only for methods that carry one. For GET
            // the same entries have already been placed in the URL above.
            @Override
            protected Map<String, String> getParams() {
                return params;
            }
        };
        // Each request gets its own policy object built from the shared static settings.
        RetryPolicy policy = new DefaultRetryPolicy(retryTimeout, maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(request, tag);

    }


    /**
     * Unpacks a `ParamObject` into the full overload, carrying its encryption flag along.
     */
    public static void processRequest(ParamObject paramObject, VolleyListener listener){
        processRequest(paramObject.getTaskCode(), paramObject.getClassType(), paramObject.getTag(), paramObject.getUrl(),
                paramObject.getParams(), paramObject.getRequestMethod(), listener, paramObject.isEncryptionEnabled());
    }

    /**
     * Entry point for typed requests. `classType` selects Gson parsing in `onApiResponse`, and
     * null delivers the raw string. `taskcode` is echoed back to the listener and also steers URL
     * and executor choice below.
     */
    public static void processRequest(final int taskcode, final Class classType, final String tag, final String url, final Map<String, String> params,
                                      RequestMethod requestMethod, final VolleyListener listener, boolean isEncrypted) {
        // The request runs only when a profile is logged in or the app is in the foreground.
        // Otherwise the method returns without sending anything and without calling the listener.
        if ((AppController.getUserProfile() != null && AppController.getUserProfile().isLoginStatus())
                || !AppController.activityInBackground) {
            ActivityUtils.printMap((HashMap) params, "AppVolley");

            // With no connection the request is never queued. The listener gets a synthetic
            // `SMResponse` carrying `NO_INETERNET_EXCEPTION` instead.
            if (!Util.haveNetworkConnection(AppController.getInstance())) {
                SMResponse response = new SMResponse();
                response.setCustomException(new CustomException("Please check your internet connection.", VolleyListener.NO_INETERNET_EXCEPTION));
                // Only task codes 5, 17 and 84 receive their own code on this failure. Every other
                // caller is told task code 0, so listeners switching on the code must allow for
                // that.
                if (taskcode == 5 || taskcode == 17 || taskcode == 84) {
                    listener.onFailureResponse(response, taskcode);
                } else {
                    listener.onFailureResponse(response, 0);
                }

                // The toast is shown only while an activity is visible, which avoids popping it
                // over other apps.
                if (AppController.isActivityVisible()) {
                    Toast.makeText(AppController.getInstance(), "Please check your internet connection", Toast.LENGTH_SHORT).show();
                }
                return;
            }
            // The default URL is `OrahiApi.getBaseUrl()` plus the relative `url`. The checks below
            // may replace it, and since each one assigns a fresh builder, the last matching task
            // code wins.
            StringBuilder finalUrlBuilder = new StringBuilder(OrahiApi.getBaseUrl() + url);
            if (taskcode == 27 || taskcode == 41) {
                finalUrlBuilder = new StringBuilder(OrahiApi.BASE_URL_IMAGE + url);
            }

            if (taskcode == 33) {
                finalUrlBuilder = new StringBuilder(OrahiApi.BASE_URL_LIVE + url);
            }



            // Task 45 ignores `url` entirely and uses the fixed `ORAHI_GEN_DATA_URL`.
            if (taskcode == 45) {
                finalUrlBuilder = new StringBuilder(OrahiApi.ORAHI_GEN_DATA_URL);
            }

            // Tasks 65 and 68 treat `url` as already absolute, with no base prepended.
            if (taskcode == 65) {
                finalUrlBuilder = new StringBuilder(url);
            }
            if (taskcode == 68) {
                finalUrlBuilder = new StringBuilder(url);
            }

            if(taskcode == 106){
                finalUrlBuilder = new StringBuilder(OrahiApi.STATS_BASE_URL + url);
            }





            // Appends GET parameters after the base URL is final. Example: base `B`, url `/x`,
            // params `{k="v w"}` gives `B/x?k=` followed by the encoded `v w`.
            if (requestMethod.equals(RequestMethod.GET) &&
                    params != null && params.size() != 0) {
                boolean firstParam = true;
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    String key = entry.getKey();
                    String value = entry.getValue();
                    if (firstParam == true) {
                        finalUrlBuilder.append("?").append(key).append("=").append(Util.getURLEncodedString(value));
                        firstParam = false;
                    } else {
                        finalUrlBuilder.append("&").append(key).append("=").append(Util.getURLEncodedString(value));
                    }
                }
            }
            String finalUrl = finalUrlBuilder.toString();
            Log.v("AppVolley", "Final URL :" + finalUrl);
            // The `isCompressed` parameter, compared case-insensitively against "true", picks the
            // gzip sender. The parameter itself is still sent along with the others.
            String params_isCompressed = params.get("isCompressed");
            if (params_isCompressed != null && params_isCompressed.equalsIgnoreCase("true")) {
                sendGzipRequest(taskcode, classType, tag, finalUrl, params, requestMethod, listener, isEncrypted, finalUrl);
            } else {
                sendPlainRequest(taskcode, classType, tag, finalUrl, params, requestMethod, listener, isEncrypted, finalUrl);
            }
        }

    }

    /**
     * Queues a form-encoded request. `requestUrl` is passed separately so `onApiResponse` can
     * record which URL produced the reply.
     */
    private static void sendPlainRequest(final int taskcode, final Class classType, final String tag, String finalUrl, final Map<String, String> params, RequestMethod requestMethod, final VolleyListener listener, final boolean isEncrypted, final String requestUrl) {
        StringRequest request = new StringRequest(RequestMethod.getRequestSerial(requestMethod), finalUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }


                    public void handleResponse(String response) {
                        // All parsing, decryption and status checks happen in `onApiResponse`, so
                        // plain and gzip requests share identical success handling.
                        onApiResponse(params, classType, response, listener, taskcode, requestUrl, isEncrypted);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SMResponse smResponse = new SMResponse();
                        // A transport error whose message contains "isConnected failed" becomes
                        // "No network available.". Every other error, including one with a null
                        // message, gets the generic text. The original `VolleyError` is kept
                        // inside the `CustomException` either way.
                        if (error != null && error.getMessage() != null && error.getMessage().contains("isConnected failed")) {
                            smResponse.setCustomException(new CustomException("No network available.", error));
                        } else {
                            smResponse.setCustomException(new CustomException("Oops some unknown error occurred ", error));
                        }
                        // This block only feeds analytics. A null message makes `contains` throw,
                        // and the catch absorbs it so the failure callback below still runs.
                        try {
                            if (error != null) {
                                if (error.getMessage().contains("ssl") || error.getMessage().contains("SSL")) {
                                    HashMap<String, Object> sslPropertiesMap = new HashMap<>();
                                    sslPropertiesMap.put("error", error.getMessage());
                                    sslPropertiesMap.put("api_name", ActivityUtils.getAPINameFromTaskCode(taskcode));
                                    Analytics.trackEventWithProperties("ACTION_USER", "API_SSL_FAILED", sslPropertiesMap);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // The listener receives exactly one failure callback per transport error,
                        // with the caller's real task code.
                        listener.onFailureResponse(smResponse, taskcode);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            // Replaces Volley's default headers with a single Content-Type, so no extra headers
            // are sent on this path.
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                return headers;
            }

            // Volley uses this value as the Content-Type of the encoded body from `getParams`.
            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        RetryPolicy policy = new DefaultRetryPolicy(retryTimeout, maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(request, tag);
    }

    /**
     * Same contract as `sendPlainRequest`, except that the form body is gzip-compressed and
     * labelled with a Content-Encoding header.
     */
    private static void sendGzipRequest(final int taskcode, final Class classType, final String tag, String finalUrl, final Map<String, String> params, RequestMethod requestMethod, final VolleyListener listener, final boolean isEncrypted, final String requestUrl) {
        StringRequest request = new StringRequest(RequestMethod.getRequestSerial(requestMethod), finalUrl,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        handleResponse(response);
                    }


                    public void handleResponse(String response) {
                        onApiResponse(params, classType, response, listener, taskcode, requestUrl, isEncrypted);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        SMResponse smResponse = new SMResponse();
                        if (error != null && error.getMessage() != null && error.getMessage().contains("isConnected failed")) {
                            smResponse.setCustomException(new CustomException("No network available.", error));
                        } else {
                            smResponse.setCustomException(new CustomException("Oops some unknown error occurred ", error));
                        }
                        try {
                            if (error != null) {
                                if (error.getMessage().contains("ssl") || error.getMessage().contains("SSL")) {
                                    HashMap<String, Object> sslPropertiesMap = new HashMap<>();
                                    sslPropertiesMap.put("error", error.getMessage());
                                    sslPropertiesMap.put("api_name", ActivityUtils.getAPINameFromTaskCode(taskcode));
                                    Analytics.trackEventWithProperties("ACTION_USER", "API_SSL_FAILED", sslPropertiesMap);
                                }
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        listener.onFailureResponse(smResponse, taskcode);
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> headers = new HashMap<String, String>();
                // Announces that the body bytes are gzip-compressed, matching `getBody` below.
                headers.put("Content-Encoding", "gzip");
                headers.put("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                return headers;
            }


            @Override
            public byte[] getBody() throws AuthFailureError {
                try {
                    // `super.getBody()` is the form-encoded parameter string, which is then
                    // compressed. If compression throws, the uncompressed bytes are sent instead.
                    return gzip(super.getBody());
                } catch (IOException e) {
                    Log.d("AppVolley", e.getMessage());
                    return super.getBody();
                }
            }


            @Override
            public String getBodyContentType() {
                return "application/x-www-form-urlencoded; charset=UTF-8";
            }
        };
        RetryPolicy policy = new DefaultRetryPolicy(retryTimeout, maxRetries, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT);
        request.setRetryPolicy(policy);
        AppController.getInstance().addToRequestQueue(request, tag);
    }

    /**
     * Compresses a byte array in memory. The stream is closed before `toByteArray` because
     * `GZIPOutputStream` writes its final deflate block and trailer on close, and reading earlier
     * would give a truncated archive. Empty input still yields a short non-empty array holding the
     * header and trailer.
     */
    public static byte[] gzip(byte[] data) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        GZIPOutputStream gzip = null;
        try {
            gzip = new GZIPOutputStream(bos);
            gzip.write(data);
        } finally {
            if (gzip != null) {
                try {
                    gzip.close();
                } catch (IOException ignore) {
                }
            }
        }
        return bos.toByteArray();

    }

    /**
     * Turns a raw response string into the listener callback. The `SMResponse` records the URL and
     * params first, so both success and failure callers can see what was requested.
     * `AppVolleyCacheManager` also calls this for cached strings.
     */
    public static void onApiResponse(final Map<String, String> params, final Class classType, final String response, final VolleyListener listener, final int taskcode, String requestUrl, final boolean isEncrpted) {
        Log.v("AppVolley", response);
        final SMResponse smResponse = new SMResponse();
        smResponse.setUrl(requestUrl);
        smResponse.setParams(params);
        // With no target class the string is passed through synchronously on the calling thread,
        // so the success callback runs before this method returns. If decryption is requested but
        // yields null, the original string is used.
        if (classType == null) {
            String decryptedResponse = null;
            if (isEncrpted) {
                decryptedResponse = AppVolleyCacheManager.getEncryptedData(response);
            }
            if (decryptedResponse != null) {
                smResponse.setResponse(decryptedResponse);
            } else {
                smResponse.setResponse(response);
            }
            listener.onSuccessResponse(smResponse, taskcode);
        } else {
            // Parsing happens in `doInBackground` off the main thread, and the result flag is
            // handed to `onPostExecute`, which delivers the callback on the main thread.
            AsyncTask<Object, Object, Object> task = new AsyncTask<Object, Object, Object>() {
                @Override
                protected Object doInBackground(Object... voids) {
                    boolean error = false;
                    try {

                        String body = response;
                        if (isEncrpted) {
                            String decryptedResponse = AppVolleyCacheManager.getEncryptedData(response);
                            if (decryptedResponse != null) {
                                body = decryptedResponse;
                            }
                        }

                        Log.d("AppVolley", "Server Response: " + body);


                        // A null or empty body becomes a `NO_DATA_EXCEPTION` failure rather than a
                        // parse attempt.
                        if (body != null && !TextUtils.isEmpty(body)) {
                            Gson gson = gsonBuilder.create();
                            try {
                                // Lets the response class run its own static parser first, if it has one
                                Method method = classType.getMethod("parseJson", String.class);
                                // `parseJson` is called as a static method with a null receiver. A
                                // missing method or any exception it throws is ignored, and the
                                // Gson parse below runs regardless.
                                method.invoke(null, body);
                            } catch (NoSuchMethodException nsme) {
                            } catch (InvocationTargetException ite) {
                            } catch (IllegalAccessException iae) {
                            }
                            // A body of JSON `null` makes Gson return null, which is reported as
                            // `JSON_PARSE_EXCEPTION`. Malformed JSON throws `JsonSyntaxException`
                            // and is caught below with the same type.
                            Object object = gson.fromJson(body, classType);
                            if (object != null) {
                                // The parsed object is stored before the status checks, so a
                                // failure callback still carries the parsed object alongside the
                                // exception.
                                smResponse.setResponse(object);
                                if (object instanceof ServerResponse) {
                                    ServerResponse serverResponse = (ServerResponse) object;
                                    if (serverResponse.getMsg() != null) {
                                        // The order of checks matters. "Session Expired" or
                                        // "Missing AuthKey" in the message gives type 2. Otherwise
                                        // an upper-cased message containing "VERSION EXPIRED"
                                        // gives type 6. Only if neither matches does a false
                                        // status give `STATUS_FALSE_EXCEPTION`.
                                        if (serverResponse.getMsg().contains(ErrorType.SESSION_EXPIRED) || serverResponse.getMsg().contains(ErrorType.MISSING_AUTHKEY)) {
                                            error = true;
                                            throw new CustomException(ErrorType.SESSION_EXPIRED, 2);
                                        } else if (serverResponse.getMsg().toUpperCase().contains(ErrorType.TRIAL_EXPIRED)) {
                                            error = true;
                                            throw new CustomException("" + serverResponse.getMsg(), 6);
                                        }
                                    }
                                    if (!serverResponse.isStatus()) {
                                        error = true;
                                        throw new CustomException("" + serverResponse.getMsg(), VolleyListener.STATUS_FALSE_EXCEPTION);
                                    }
                                }
                            } else {
                                error = true;
                                throw new CustomException("Invalid Server Response, Object After Parsing is Null", VolleyListener.JSON_PARSE_EXCEPTION);
                            }
                        } else {
                            error = true;
                            throw new CustomException("No data found", VolleyListener.NO_DATA_EXCEPTION);
                        }
                    } catch (CustomException ce) {
                        error = true;
                        smResponse.setCustomException(ce);
                        ce.printStackTrace();
                    } catch (JsonSyntaxException ex) {
                        error = true;
                        ex.printStackTrace();
                        smResponse.setCustomException(new CustomException("Invalid Server Response", VolleyListener.JSON_PARSE_EXCEPTION));
                    } catch (Exception e) {
                        error = true;
                        e.printStackTrace();
                        smResponse.setCustomException(new CustomException("Unknown Error", VolleyListener.UNKNOWN_EXCEPTION));
                    }
                    // Returned boxed as `Boolean` and unboxed in `onPostExecute`. It is never null
                    // because every path assigns it.
                    return error;
                }

                @Override
                protected void onPostExecute(Object aVoid) {
                    boolean error = (boolean) aVoid;
                    if (error) {
                        listener.onFailureResponse(smResponse, taskcode);
                    } else {
                        listener.onSuccessResponse(smResponse, taskcode);
                    }
                }
            };
            // Task 95 uses the serial executor, so its parses complete one at a time in submission
            // order. Every other task parses concurrently on the thread pool, and callbacks may
            // arrive in any order.
            if (taskcode == 95)
                task.executeOnExecutor(AsyncTask.SERIAL_EXECUTOR);
            else
                task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }
    }

    /**
     * Used for strings that are never encrypted, such as cached data. The URL is recorded as
     * empty.
     */
    public static void onApiResponse(final Map<String, String> params, final Class classType, final String response, final VolleyListener listener, final int taskcode) {
        onApiResponse(params, classType, response, listener, taskcode, "", false);
    }

    /**
     * Skips any `RT` already present in `AppController.rtSet`. Otherwise it copies the params
     * without the credential-like keys listed below and adds the exception message under "msg".
     */
    public static void trackServerError(Map<String, String> params, SMResponse smResponse) {
        String rt = params.get("RT");
        if (TextUtils.isEmpty(rt) || !AppController.rtSet.contains(rt)) {
            HashMap<String, String> map = new HashMap<String, String>();

            if (params != null && params.size() > 0) {
                Set set = params.entrySet();
                Iterator iterator = set.iterator();
                while (iterator.hasNext()) {
                    Map.Entry mentry = (Map.Entry) iterator.next();

                    String tmp = (String) mentry.getKey();
                    // These keys are left out of the copied map, and every other parameter is
                    // kept.
                    if (tmp.equals("api_version") || tmp.equals("authkey")
                            || tmp.equals("appsource") || tmp.equals("keytime")
                            || tmp.equals("hashkey")) {
                        continue;
                    }
                    map.put((String) mentry.getKey(), (String) mentry.getValue());
                }
            }
            map.put("msg", "" + smResponse.getCustomException().getMessage());
        }
    }


    public static void processRequest(final int taskcode, final Class classType, final String tag, final String url, final Map<String, String> params,
                                      RequestMethod requestMethod, final VolleyListener listener) {

        processRequest(taskcode, classType, tag, url, params, requestMethod, listener, false);

    }

    /**
     * Substrings matched against the server's `msg` with `contains`. `TRIAL_EXPIRED` is compared
     * after upper-casing the message, so it must stay upper-case to ever match.
     */
    public interface ErrorType {

        static final String FALSE_STATUS = "FALSE STATUS";
        static final String STATUS_ERROR = "StatusError";
        static final String JSON_ERROR = "Invalid JSON";
        static final String MISSING_AUTHKEY = "Missing AuthKey";
        static final String SESSION_EXPIRED = "Session Expired";
        static final String HTTP_ERROR = "ServerError";
        static final String UNKNOWN_ERROR = "UnknownError";
        static final String TRIAL_EXPIRED = "VERSION EXPIRED";

    }
}
