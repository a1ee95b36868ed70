package com.quareto.orahi.listeners;

import com.quareto.orahi.models.gendata.Companylist;

/**
 * Callback that delivers a Companylist value through the parameter named company.
 */
public interface OnCompanyUpdateListener {
    void onResponse(Companylist company);
}
