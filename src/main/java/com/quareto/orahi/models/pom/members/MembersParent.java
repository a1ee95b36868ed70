/*
 * Pairs a Member with a group_id and an int view type, making one item of a list.
 */
package com.quareto.orahi.models.pom.members;

import java.io.Serializable;

/**
 * Marked Serializable so instances can be passed as serialized data; the member field must
 * serialize as well for that to work.
 */
public class MembersParent implements Serializable{
    private String group_id;
    private Member member;
    /**
     * An int that defaults to 0 when never set.
     */
    private int viewType;

    public Member getMember() {
        return member;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public String getGroup_id() {
        return group_id;
    }

    public void setGroup_id(String group_id) {
        this.group_id = group_id;
    }
}
