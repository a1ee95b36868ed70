/*
 * Ranking payload with one RanksModel entry for self and a list of entries for others.
 */
package com.quareto.orahi.models.directional;

import java.util.List;

public class RankingData {
    /**
     * Neither field has a default, so both getters return null until set.
     */
    private RanksModel self_info;
    private List<RanksModel> others_info;


    public RanksModel getSelf_info() {
        return self_info;
    }

    public void setSelf_info(RanksModel self_info) {
        this.self_info = self_info;
    }

    public List<RanksModel> getOthers_info() {
        return others_info;
    }

    public void setOthers_info(List<RanksModel> others_info) {
        this.others_info = others_info;
    }
}
