/*
 * Holds a ride's cost breakdown as eleven string fields on top of ServerResponse: distance, rate,
 * private and sharing costs and rates, three offer fields, ride_cost and final_ride_cost. Every
 * amount stays as text, so callers must parse it before doing arithmetic. The class computes
 * nothing, and no field is derived from another here. Getters and setters are plain pass-throughs.
 */
package com.quareto.orahi.models.travellers;

import com.quareto.orahi.models.ServerResponse;

public class RideCostDetails extends ServerResponse{
    /**
     * Every field defaults to null, so an instance from the empty constructor, as RideCostResponse
     * creates, returns null from each getter until populated.
     */
    private String distance;
    /**
     * final_ride_cost is stored on its own; nothing in this class recomputes it when ride_cost or
     * the offer fields change.
     */
    private String final_ride_cost;
    private String offer_sub_type;
    private String offer_type;
    private String offer_value;
    private String rate;
    private String ride_cost;
    private String ride_cost_private;
    /**
     * Cost and rate come in separate private and sharing pairs, each set independently of the
     * other.
     */
    private String ride_cost_sharing;
    private String ride_rate_private;
    private String ride_rate_sharing;

    public RideCostDetails() {
    }

    public String getRide_cost_sharing() {
        return ride_cost_sharing;
    }

    public void setRide_cost_sharing(String ride_cost_sharing) {
        this.ride_cost_sharing = ride_cost_sharing;
    }

    public String getOffer_value() {
        return offer_value;
    }

    public void setOffer_value(String offer_value) {
        this.offer_value = offer_value;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getRate() {
        return rate;
    }

    public void setRate(String rate) {
        this.rate = rate;
    }

    public String getOffer_sub_type() {
        return offer_sub_type;
    }

    public void setOffer_sub_type(String offer_sub_type) {
        this.offer_sub_type = offer_sub_type;
    }

    public String getOffer_type() {
        return offer_type;
    }

    public void setOffer_type(String offer_type) {
        this.offer_type = offer_type;
    }

    public String getRide_cost_private() {
        return ride_cost_private;
    }

    public void setRide_cost_private(String ride_cost_private) {
        this.ride_cost_private = ride_cost_private;
    }

    public String getRide_rate_private() {
        return ride_rate_private;
    }

    public void setRide_rate_private(String ride_rate_private) {
        this.ride_rate_private = ride_rate_private;
    }

    public String getRide_cost() {
        return ride_cost;
    }

    public void setRide_cost(String ride_cost) {
        this.ride_cost = ride_cost;
    }

    public String getRide_rate_sharing() {
        return ride_rate_sharing;
    }

    public void setRide_rate_sharing(String ride_rate_sharing) {
        this.ride_rate_sharing = ride_rate_sharing;
    }

    public String getFinal_ride_cost() {
        return final_ride_cost;
    }

    public void setFinal_ride_cost(String final_ride_cost) {
        this.final_ride_cost = final_ride_cost;
    }
}
