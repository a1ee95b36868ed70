/*
 * Callback invoked with the MaterialSection that was clicked.
 */
package com.quareto.orahi.listeners;

import com.quareto.orahi.drawer.MaterialSection;

public interface MaterialSectionListener {
    void onClick(MaterialSection section);
}
