package com.quareto.orahi.uiHelpers.observeScroll;

/**
 * Direction of the last scroll when a touch ends: none, up or down.
 */
public enum ScrollState {
    /**
     * STOP when a touch ends without a direction.
     */
    STOP, UP, DOWN
}
