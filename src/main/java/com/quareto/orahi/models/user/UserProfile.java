/*
 * Keeps the signed-in user's profile, travel preferences, company, car and status flags as one
 * ActiveAndroid row. Text columns start as "" and the four booleans as false, so a freshly built
 * profile reads empty and isLoginStatus returns false until setters fill it. uniqueUserId is the
 * unique key: saving another object with the same value replaces the stored row, so saves that
 * always use one key keep a single row. Setters change only the in-memory object; nothing persists
 * until the row is saved.
 */
package com.quareto.orahi.models.user;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

/**
 * The signed-in user's local profile, the single row read through AppController.getUserProfile().
 * Text columns start as "" because callers compare them without null checks.
 */
public class UserProfile extends Model {

    /**
     * This is the only text column left null by default, so it must be set before saving. With a
     * null key the unique constraint merges nothing, because SQLite treats every NULL as distinct
     * and each save of a new object adds a row.
     */
    @Column(unique = true, onUniqueConflict = Column.ConflictAction.REPLACE)
    private String uniqueUserId;

    /**
     * userID is an ordinary column, separate from uniqueUserId; changing it does not change which
     * row a save replaces.
     */
    @Column
    private String userID = "";

    @Column
    private String name = "";

    @Column
    private String email = "";

    @Column
    private String mobile = "";

    @Column
    private String gender = "";

    @Column
    private String userType = "";

    @Column
    private String userTravelMode = "";

    @Column
    private String photo = "";

    @Column
    private String status = "";

    /**
     * home and office are stored apart from home_loc and ofc_loc below; setting one never updates
     * the other, so callers must keep each pair in step.
     */
    @Column
    private String home = "";

    @Column
    private String office = "";

    @Column
    private String home_loc = "";

    @Column
    private String ofc_loc = "";

    /**
     * The etd columns and homeTimeMilli and officeTimeMilli are independent text; nothing here
     * derives one from the other, so a changed time needs both set.
     */
    @Column
    private String home_etd = "";

    @Column
    private String ofc_etd = "";

    @Column
    private String homeTimeMilli = "";

    @Column
    private String officeTimeMilli = "";

    @Column
    private String comp_id = "";

    @Column
    private String company_name = "";

    /**
     * Make and model are each held as a name plus an id in separate columns, and each setter
     * changes only its own column.
     */
    @Column
    private String car_make = "";

    @Column
    private String car_make_id = "";

    @Column
    private String car_model = "";

    @Column
    private String car_model_id = "";

    @Column
    private String Intra_Company_Only = "";

    /**
     * can_enable_carpool is text and independent of the boolean carPoolEnabled; setting one leaves
     * the other unchanged.
     */
    @Column
    private String can_enable_carpool = "";

    @Column
    private String ridesDone = "";

    @Column
    private String referralCode = "";

    @Column
    private String gaLog = "";

    @Column
    private String faLog = "";

    @Column
    private String ansLog = "";

    /**
     * fbLog has no setter, so it keeps "" or whatever value was loaded with the row.
     */
    @Column
    private String fbLog = "";

    @Column
    private String drn_status_send = "";

    @Column
    private String drn_status_receive = "";

    @Column
    private String show_phone = "";

    @Column
    private String reg_by = "";

    /**
     * stage also has only a getter; it stays "" unless the loaded row holds another value.
     */
    @Column
    private String stage = "";

    /**
     * accuracy is text: Double.parseDouble on the default "" throws NumberFormatException, so
     * check for empty before any numeric use.
     */
    @Column
    private String accuracy = "";

    @Column
    private boolean loginStatus;

    @Column
    private boolean carPoolEnabled;

    /**
     * homeDetailsSaved and destDetailsSaved are plain flags; setHome and setOffice do not touch
     * them, so callers set them alongside.
     */
    @Column
    private boolean homeDetailsSaved;

    @Column
    private boolean destDetailsSaved;

    /**
     * Call before the first save; the value picks which stored row a save replaces, and two
     * different values give two rows.
     */
    public void setUniqueUserId(String uniqueUserId) {
        this.uniqueUserId = uniqueUserId;
    }

    public String getUserID() {
        return userID;
    }

    public void setUserID(String userID) {
        this.userID = userID;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getUserType() {
        return userType;
    }

    public void setUserType(String userType) {
        this.userType = userType;
    }

    public String getUserTravelMode() {
        return userTravelMode;
    }

    public void setUserTravelMode(String userTravelMode) {
        this.userTravelMode = userTravelMode;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getHome() {
        return home;
    }

    public void setHome(String home) {
        this.home = home;
    }

    public String getOffice() {
        return office;
    }

    public void setOffice(String office) {
        this.office = office;
    }

    public String getHome_loc() {
        return home_loc;
    }

    public void setHome_loc(String home_loc) {
        this.home_loc = home_loc;
    }

    public String getOfc_loc() {
        return ofc_loc;
    }

    public void setOfc_loc(String ofc_loc) {
        this.ofc_loc = ofc_loc;
    }

    public String getHome_etd() {
        return home_etd;
    }

    public void setHome_etd(String home_etd) {
        this.home_etd = home_etd;
    }

    public String getOfc_etd() {
        return ofc_etd;
    }

    public void setOfc_etd(String ofc_etd) {
        this.ofc_etd = ofc_etd;
    }

    public void setHomeTimeMilli(String homeTimeMilli) {
        this.homeTimeMilli = homeTimeMilli;
    }

    public void setOfficeTimeMilli(String officeTimeMilli) {
        this.officeTimeMilli = officeTimeMilli;
    }

    public String getComp_id() {
        return comp_id;
    }

    public void setComp_id(String comp_id) {
        this.comp_id = comp_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public String getCar_make() {
        return car_make;
    }

    public void setCar_make(String car_make) {
        this.car_make = car_make;
    }

    public String getCar_make_id() {
        return car_make_id;
    }

    public void setCar_make_id(String car_make_id) {
        this.car_make_id = car_make_id;
    }

    public String getCar_model() {
        return car_model;
    }

    public void setCar_model(String car_model) {
        this.car_model = car_model;
    }

    public String getCar_model_id() {
        return car_model_id;
    }

    public void setCar_model_id(String car_model_id) {
        this.car_model_id = car_model_id;
    }

    public void setIntra_Company_Only(String Intra_Company_Only) {
        this.Intra_Company_Only = Intra_Company_Only;
    }

    public String getCan_enable_carpool() {
        return can_enable_carpool;
    }

    public void setCan_enable_carpool(String can_enable_carpool) {
        this.can_enable_carpool = can_enable_carpool;
    }

    public void setRidesDone(String ridesDone) {
        this.ridesDone = ridesDone;
    }

    public String getReferralCode() {
        return referralCode;
    }

    public void setReferralCode(String referralCode) {
        this.referralCode = referralCode;
    }

    public String getGaLog() {
        return gaLog;
    }

    public void setGaLog(String gaLog) {
        this.gaLog = gaLog;
    }

    public String getFaLog() {
        return faLog;
    }

    public void setFaLog(String faLog) {
        this.faLog = faLog;
    }

    public String getAnsLog() {
        return ansLog;
    }

    public void setAnsLog(String ansLog) {
        this.ansLog = ansLog;
    }

    public String getFbLog() {
        return fbLog;
    }

    public String getDrn_status_send() {
        return drn_status_send;
    }

    public void setDrn_status_send(String drn_status_send) {
        this.drn_status_send = drn_status_send;
    }

    public String getDrn_status_receive() {
        return drn_status_receive;
    }

    public void setDrn_status_receive(String drn_status_receive) {
        this.drn_status_receive = drn_status_receive;
    }

    public String getShow_phone() {
        return show_phone;
    }

    public void setShow_phone(String show_phone) {
        this.show_phone = show_phone;
    }

    public String getReg_by() {
        return reg_by;
    }

    public void setReg_by(String reg_by) {
        this.reg_by = reg_by;
    }

    public String getStage() {
        return stage;
    }

    public String getAccuracy() {
        return accuracy;
    }

    public void setAccuracy(String accuracy) {
        this.accuracy = accuracy;
    }

    public boolean isLoginStatus() {
        return loginStatus;
    }

    /**
     * Changes only the in-memory flag; the row must be saved before a fresh query can see it.
     */
    public void setLoginStatus(boolean loginStatus) {
        this.loginStatus = loginStatus;
    }

    public boolean isCarPoolEnabled() {
        return carPoolEnabled;
    }

    public void setCarPoolEnabled(boolean carPoolEnabled) {
        this.carPoolEnabled = carPoolEnabled;
    }

    public boolean isHomeDetailsSaved() {
        return homeDetailsSaved;
    }

    public void setHomeDetailsSaved(boolean homeDetailsSaved) {
        this.homeDetailsSaved = homeDetailsSaved;
    }

    public boolean isDestDetailsSaved() {
        return destDetailsSaved;
    }

    public void setDestDetailsSaved(boolean destDetailsSaved) {
        this.destDetailsSaved = destDetailsSaved;
    }
}
