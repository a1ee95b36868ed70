package com.quareto.orahi.models.travellers;

import com.quareto.orahi.models.ServerResponse;

/**
 * Reply of the co-traveller search: the searching user and the travellers found for the ride.
 */
public class TravellersResponse extends ServerResponse {
    /**
     * Starts as an empty TravellersData, so a reply without "data" gives no null.
     */
    private TravellersData data = new TravellersData();

    public TravellersData getData() {
        return data;
    }
}
