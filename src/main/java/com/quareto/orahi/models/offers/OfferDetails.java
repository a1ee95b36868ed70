package com.quareto.orahi.models.offers;

import java.io.Serializable;

/**
 * The user's progress on one offer: value redeemed, value earned and status (1 = still claimable).
 */
public class OfferDetails implements Serializable {
    /**
     * Whole numbers; an int defaults to 0, so a missing field reads the same as zero.
     */
    private int redeemedValue;
    private int earnedValue;
    private int status;

    public int getRedeemedValue() {
        return redeemedValue;
    }

    public int getEarnedValue() {
        return earnedValue;
    }

    public int getStatus() {
        return status;
    }
}
