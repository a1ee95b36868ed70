package com.quareto.orahi.listeners;

import com.quareto.orahi.models.travellers.SearchResult;

/**
 * Callback that delivers a SearchResult, passed as the parameter named history.
 */
public interface OnCardUpdateListener {
    void onResponse(SearchResult history);
}
