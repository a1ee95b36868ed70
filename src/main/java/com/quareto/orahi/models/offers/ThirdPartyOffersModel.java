package com.quareto.orahi.models.offers;

import java.io.Serializable;

/**
 * A partner offer listed with the profile's recharge and withdrawal offers.
 */
public class ThirdPartyOffersModel implements Serializable {
    /**
     * Implementing Serializable lets an offer travel in an Intent extra; keep every field a
     * serializable type.
     */
    private String offer_name;
    private String offer_image;
    private String offer_url;

    public String getOffer_name() {
        return offer_name;
    }

    public String getOffer_image() {
        return offer_image;
    }

    public String getOffer_url() {
        return offer_url;
    }
}
