package com.quareto.orahi.models;

/**
 * Common envelope of the server's replies, {"status":bool,"msg":"..."}; the response classes
 * extend it with their own "data". AppVolley treats status false as a failure.
 */
public class ServerResponse {

    /**
     * A primitive defaulting to false, so unless the parser sets it the reply is treated as a
     * failure.
     */
    private boolean status;
    private String msg;

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
