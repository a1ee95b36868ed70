package com.quareto.orahi.models.favourite;

import com.quareto.orahi.models.ServerResponse;

/**
 * Wraps a FavouriteData payload; unlike most responses here the field has no default, so getData
 * returns null until set.
 */
public class FavouriteResponse extends ServerResponse {
    FavouriteData data;

    public FavouriteData getData() {
        return data;
    }

    public void setData(FavouriteData data) {
        this.data = data;
    }
}
