/*
 * Holds the favourites list under the field LIST and also extends ServerResponse, so it carries
 * those shared fields too.
 */
package com.quareto.orahi.models.favourite;

import com.quareto.orahi.models.ServerResponse;

import java.util.List;

public class FavouriteData extends ServerResponse {
    private List<Favourites> LIST;

    public List<Favourites> getLIST() {
        return LIST;
    }

    public void setLIST(List<Favourites> LIST) {
        this.LIST = LIST;
    }
}
