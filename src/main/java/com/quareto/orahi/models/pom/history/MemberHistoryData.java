/*
 * Carries one page of member history: a list of MemberHistory entries and a "more" string, both
 * non-null at construction so a fresh instance reads as empty.
 */
package com.quareto.orahi.models.pom.history;

import java.util.ArrayList;
import java.util.List;

public class MemberHistoryData {
    /**
     * Starts as an empty ArrayList and is replaced wholesale by the setter, which accepts null.
     */
    private List<MemberHistory> listing = new ArrayList<>();
    private String more="";

    public List<MemberHistory> getListing() {
        return listing;
    }

    public void setListing(List<MemberHistory> listing) {
        this.listing = listing;
    }

    public String getMore() {
        return more;
    }

    public void setMore(String more) {
        this.more = more;
    }
}
