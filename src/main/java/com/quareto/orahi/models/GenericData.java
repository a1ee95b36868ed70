/*
 * Carries an error flag and a user name as the payload of GenericResponse; both start as empty
 * strings, so unset reads return "" rather than null.
 */
package com.quareto.orahi.models;

public class GenericData {
    private String error = "";
    private String u_name = "";

    public String getError_flag() {
        return error;
    }

    public void setError_flag(String error) {
        this.error = error;
    }

    public String getU_name() {
        return u_name;
    }

    public void setU_name(String u_name) {
        this.u_name = u_name;
    }
}
