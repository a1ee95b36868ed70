/*
 * Response wrapper holding a list of Detail_data entries, empty at construction.
 */
package com.quareto.orahi.models.pom.locations;

import java.util.ArrayList;
import java.util.List;

public class LatestLocGPSDeskResponse  {
    /**
     * Non-null by default, so callers can iterate at once; the setter can still store null.
     */
    private List<Detail_data> detail_data = new ArrayList<>();

    public List<Detail_data> getDetail_data() {
        return detail_data;
    }

    public void setDetail_data(List<Detail_data> detail_data) {
        this.detail_data = detail_data;
    }
}
