package com.quareto.orahi.listeners;

import com.quareto.orahi.volley.SMResponse;

public interface VolleyListener {

    /**
     * These are the codes CustomException.getExceptionType() gives. Keep the values distinct,
     * since receivers compare the numbers.
     */
    int VOLLEY_EXCEPTION = 0;
    int JSON_PARSE_EXCEPTION = 1;
    int SESSION_EXPIRED = 2;
    int UNKNOWN_EXCEPTION = 3;
    int NO_DATA_EXCEPTION = 4;
    int NO_INETERNET_EXCEPTION = 5;
    int TRIAL_EXPIRED_EXCEPTION = 6;
    int STATUS_FALSE_EXCEPTION = 7;

    void onSuccessResponse(SMResponse response, int taskCode);

    void onFailureResponse(SMResponse response, int taskCode);
}
