package com.quareto.orahi.models.account;

import com.quareto.orahi.models.ServerResponse;

/**
 * Reply of URL_ACCOUNT_SUMM: the account summary in "data".
 */
public class SummaryResponse extends ServerResponse {
    /**
     * Initialised so callers get an empty Summary, not null, when "data" is absent.
     */
    private Summary data = new Summary();

    public Summary getData() {
        return data;
    }
}
