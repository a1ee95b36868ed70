/*
 * Callback pair for a request: a raw response string on success, or a VolleyError on failure.
 */
package com.quareto.orahi.listeners;

import com.android.volley.VolleyError;

public interface ResponseListener {
    public void onSuccessResponse(String response);

    public void onFailureResponse(VolleyError error);
}
