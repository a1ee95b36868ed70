/*
 * Groups a search reply: one User with info and planner lists, an error string and the list of
 * SearchResult entries.
 */
package com.quareto.orahi.models.travellers;

import java.util.ArrayList;
import java.util.List;

public class TravellersData {
    private User USER;
    private String error;
    /**
     * Starts as an empty ArrayList so callers can iterate without a null check, but
     * setSEARCH_RESULT stores whatever it receives, including null.
     */
    private List<SearchResult> SEARCH_RESULT = new ArrayList<>();

    public User getUSER() {
        return USER;
    }

    public void setUSER(User USER) {
        this.USER = USER;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public List<SearchResult> getSEARCH_RESULT() {
        return SEARCH_RESULT;
    }

    public void setSEARCH_RESULT(List<SearchResult> rs) {
        this.SEARCH_RESULT = rs;
    }

}
