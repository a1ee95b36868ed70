/*
 * Keeps four values as one row of an ActiveAndroid table, read and written only through plain
 * getters and setters. Saving and loading come from the inherited Model methods, not from code in
 * this class.
 */
package com.quareto.orahi.models.profile;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

public class AppDetails extends Model {

    /**
     * This is a unique column. Saving a row whose referralCode already exists replaces the stored
     * row instead of failing, so at most one row is kept per code.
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
