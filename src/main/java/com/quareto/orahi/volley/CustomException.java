package com.quareto.orahi.volley;

import com.android.volley.VolleyError;
import com.quareto.orahi.listeners.VolleyListener;

/**
 * exceptionType codes used in AppVolley: 0 network or Volley error, 1 unparseable or null
 * response, 2 session expired or missing auth key, 3 unknown, 4 empty body, 5 no connection, 6
 * trial expired, 7 false status.
 */
public class CustomException extends Exception {


    private VolleyError volleyError;
    private int exceptionType;

    public VolleyError getVolleyError() {
        return volleyError;
    }

    public void setVolleyError(VolleyError volleyError) {
        this.volleyError = volleyError;
    }

    public int getExceptionType() {
        return exceptionType;
    }

    public void setExceptionType(int exceptionType) {
        this.exceptionType = exceptionType;
    }

    /**
     * Constructs a new {@code Exception} that includes the current stack trace.
     */
    public CustomException() {
    }

    /**
     * Constructs a new {@code Exception} with the current stack trace and the
     * specified detail message.
     *
     * @param detailMessage the detail message for this exception.
     */
    public CustomException(String detailMessage, int exceptionType) {
        super(detailMessage);
        this.exceptionType = exceptionType;
    }

    /**
     * Constructs a new {@code Exception} with the current stack trace, the
     * specified detail message and the specified cause.
     *
     * @param detailMessage the detail message for this exception.
     * @param cause         the cause of this exception (which is saved for later retrieval by
     *                      the {@link #getCause()} method). A {@code null} value is permitted,
     *                      and indicates that the cause is nonexistent or unknown.
     */
    public CustomException(String detailMessage, Throwable cause) {
        super(detailMessage, cause);
    }

    /**
     * Constructs a new {@code Exception} with the current stack trace and the
     * specified cause.
     *
     * @param cause the cause of this exception (which is saved for later retrieval by
     *              the {@link #getCause()} method). A {@code null} value is permitted,
     *              and indicates that the cause is nonexistent or unknown.
     */
    public CustomException(Throwable cause) {
        super(cause);
    }

    /**
     * Keeps the Volley error for callers and sets type 0, the code for request failures.
     */
    public CustomException(String msg, VolleyError volleyError) {
        super(msg);
        this.volleyError = volleyError;
        exceptionType = VolleyListener.VOLLEY_EXCEPTION;
    }
}
