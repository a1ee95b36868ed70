/*
 * Same four ActiveAndroid columns as AppDetails, as a separate table row type that is persisted
 * through the inherited Model save and load methods.
 */
package com.quareto.orahi.models.profile;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

public class AppRefferalDetails extends Model {

    /**
     * Unique with REPLACE on conflict, so a second save with an existing referralCode overwrites
     * the earlier row and the table never holds that code twice.
     */
    @Column(onUniqueConflict = Column.ConflictAction.REPLACE, unique = true)
    private String referralCode;

    @Column
    private boolean isRefferralAvailed;

    @Column
    private String sharingURL;

    @Column
    private String referrerID;

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public boolean isRefferralAvailed() {
        return isRefferralAvailed;
    }

    public void setRefferralAvailed(boolean refferralAvailed) {
        isRefferralAvailed = refferralAvailed;
    }

    public String getSharingURL() {
        return sharingURL;
    }

    public void setSharingURL(String sharingURL) {
        this.sharingURL = sharingURL;
    }

    public String getReferrerID() {
        return referrerID;
    }

    public void setReferrerID(String referrerID) {
        this.referrerID = referrerID;
    }
}
