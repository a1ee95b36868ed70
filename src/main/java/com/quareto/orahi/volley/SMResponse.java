package com.quareto.orahi.volley;

import java.util.Map;

/**
 * What AppVolley hands its listener: the parsed reply (or the raw string when no class type was
 * given), the error on failure, and the url and params of the request that produced it.
 */
public class SMResponse {

    /**
     * Holds either an instance of the requested class or the raw reply String, so readers must
     * check the type before casting.
     */
    private Object response;
    private CustomException customException;
    private String url;
    private Map<String, String> params;

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    public CustomException getCustomException() {
        return customException;
    }

    public void setCustomException(CustomException customException) {
        this.customException = customException;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    /**
     * Stores the map given, not a copy; later changes to it are seen here.
     */
    public void setParams(Map<String, String> params) {
        this.params = params;
    }
}
