/*
 * Pairs a stored POMGroup with a DummyGroup in one object. Both references start null and are set
 * independently, so either, both or neither may be present.
 */
package com.quareto.orahi.models.pom.groups;

import com.quareto.orahi.models.pom.dummy.DummyGroup;

public class POMGroupParent {
    private POMGroup pomGroup;
    private DummyGroup dummyGroup;

    public POMGroup getPomGroup() {
        return pomGroup;
    }

    public void setPomGroup(POMGroup pomGroup) {
        this.pomGroup = pomGroup;
    }

    public DummyGroup getDummyGroup() {
        return dummyGroup;
    }

    public void setDummyGroup(DummyGroup dummyGroup) {
        this.dummyGroup = dummyGroup;
    }
}
