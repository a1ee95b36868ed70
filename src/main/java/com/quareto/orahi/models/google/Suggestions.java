/*
 * Wraps the list of place predictions behind one getter.
 */
package com.quareto.orahi.models.google;

import java.util.ArrayList;

/**
 * Google place autocomplete reply: {"predictions":[...]}.
 */
public class Suggestions {
    /**
     * Starts empty, so a fresh instance never returns null.
     */
    private ArrayList<Predictions> predictions = new ArrayList<>();

    public ArrayList<Predictions> getPredictions() {
        return predictions;
    }
}
