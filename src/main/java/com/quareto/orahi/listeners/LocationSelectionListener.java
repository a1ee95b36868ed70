/*
 * Callback reporting whether a place was selected, along with the place string.
 */
package com.quareto.orahi.listeners;

public interface LocationSelectionListener {
    void onResponse(Boolean isSelected, String place);
}
