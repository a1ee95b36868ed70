/*
 * Serializable holder of two ThirdPartyOffersModel lists, one for withdraw and one for recharge.
 * Neither list is created by default, so both getters return null until set.
 */
package com.quareto.orahi.models.profile;

import com.quareto.orahi.models.offers.ThirdPartyOffersModel;

import java.io.Serializable;
import java.util.List;

public class Offers implements Serializable {

    /**
     * Setters store the caller's list itself, not a copy, so later changes the caller makes to
     * that list show through here.
     */
    private List<ThirdPartyOffersModel> withdraw_offers;
    private List<ThirdPartyOffersModel> recharge_offers;

    public List<ThirdPartyOffersModel> getWithdraw_offers() {
        return withdraw_offers;
    }

    public void setWithdraw_offers(List<ThirdPartyOffersModel> withdraw_offers) {
        this.withdraw_offers = withdraw_offers;
    }

    public List<ThirdPartyOffersModel> getRecharge_offers() {
        return recharge_offers;
    }

    public void setRecharge_offers(List<ThirdPartyOffersModel> recharge_offers) {
        this.recharge_offers = recharge_offers;
    }
}
