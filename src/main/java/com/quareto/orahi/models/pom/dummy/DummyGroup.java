package com.quareto.orahi.models.pom.dummy;

/**
 * A group entry of DummyGroupData, held beside a POMGroup in POMGroupParent.
 */
public class DummyGroup {
}
