/*
 * Pairs the shared ServerResponse fields with a GenericData payload, created eagerly so getData is
 * non-null by default.
 */
package com.quareto.orahi.models;

public class GenericResponse extends ServerResponse {

    GenericData data = new GenericData();


    public GenericData getData() {
        return data;
    }

    public void setData(GenericData data) {
        this.data = data;
    }
}
