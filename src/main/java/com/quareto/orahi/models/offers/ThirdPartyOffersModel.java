package com.quareto.orahi.models.offers;

import java.io.Serializable;

/**
 * A partner offer listed with the profile's recharge and withdrawal offers.
 */
public class ThirdPartyOffersModel implements Serializable {
}
