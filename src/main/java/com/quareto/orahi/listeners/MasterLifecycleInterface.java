package com.quareto.orahi.listeners;

/**
 * Common lifecycle steps for screens.
 */
public interface MasterLifecycleInterface {
    /**
     * Requests the data shown on the screen.
     */
    void callScreenDataRequest();

    /**
     * Initializes the views.
     */
    void findViewById();

    /**
     * Adjusts view sizes to the screen size.
     */
    void setViewSizes();

    /**
     * Reloads the screen's data.
     */
    void reloadRequest();
}
