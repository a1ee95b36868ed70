package com.quareto.orahi.models.drn;

import java.util.ArrayList;
import java.util.List;

/**
 * One DRN template from URL_DRN_INFO: its id and its levels.
 */
public class DRNData {
    private String drn_id;
    /**
     * Starts empty so a loop over levels still works when the reply has none.
     */
    private List<DRNInfo> levels = new ArrayList<>();

    public String getDrn_id() {
        return drn_id;
    }

    public List<DRNInfo> getLevels() {
        return levels;
    }
}
