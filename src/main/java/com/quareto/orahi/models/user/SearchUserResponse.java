/*
 * Carries search results as a list of SearchUserModel under the field name SEARCH_RESULT. The list
 * starts empty until setSEARCH_RESULT replaces it.
 */
package com.quareto.orahi.models.user;

import java.util.ArrayList;
import java.util.List;

public class SearchUserResponse {
    private List<SearchUserModel> SEARCH_RESULT = new ArrayList<>();

    public List<SearchUserModel> getSEARCH_RESULT() {
        return SEARCH_RESULT;
    }

    public void setSEARCH_RESULT(List<SearchUserModel> SEARCH_RESULT) {
        this.SEARCH_RESULT = SEARCH_RESULT;
    }
}
