package com.quareto.orahi.listeners;

/**
 * Callback taking a boxed Boolean named isAdapter, which callers could pass as null.
 */
public interface OnChildListener {
    void onResponse(Boolean isAdapter);
}
