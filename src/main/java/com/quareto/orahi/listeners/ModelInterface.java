/*
 * Contract for a model that saves itself and returns a long.
 */
package com.quareto.orahi.listeners;

public interface ModelInterface {
    long saveData();
}
