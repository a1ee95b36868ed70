/*
 * Holds a user type string and two boolean flags, companyFlag and groupFlag, as a ServerResponse
 * subtype with plain getters and setters.
 */
package com.quareto.orahi.models.settings;

import com.quareto.orahi.models.ServerResponse;

public class UserPref extends ServerResponse {
    private String userType;
    /**
     * Primitive booleans default to false, so a freshly constructed UserPref reports neither flag
     * until a setter runs.
     */
    private boolean companyFlag;
    private boolean groupFlag;

    public UserPref() {
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public boolean isCompanyFlag() {
        return companyFlag;
    }

    public void setCompanyFlag(boolean companyFlag) {
        this.companyFlag = companyFlag;
    }

    public boolean isGroupFlag() {
        return groupFlag;
    }

    public void setGroupFlag(boolean groupFlag) {
        this.groupFlag = groupFlag;
    }
}
