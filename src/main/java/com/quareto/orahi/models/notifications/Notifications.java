/*
 * ActiveAndroid table row for one stored notification. Each @Column field maps to one column, and
 * the accessors read or write the fields with no checks or conversion.
 */
package com.quareto.orahi.models.notifications;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;

public class Notifications extends Model {

    @Column
    private String date;

    @Column
    private String messa;
    @Column
    private String fromuser;
    @Column
    private String imgurl;
    /**
     * Primitive, so an unset value is false; getter and setter use the isRead/setRead boolean
     * naming.
     */
    @Column
    private boolean isRead;

    /**
     * Primitive int, so it reads as 0 until assigned.
     */
    @Column
    private int n_id;

    /**
     * Held as a String rather than a boolean, so callers compare text values. It is null until
     * set.
     */
    @Column
    private String isClicked;

    @Column
    private String etd;


    /**
     * Both this and date are stored as plain strings; nothing here parses or orders them.
     */
    @Column
    private String nDate;


    @Column
    private String nMode;

    @Column
    private String ntype;

    @Column
    private String userid;


    @Column
    private String tv_status;



    /**
     * The String accessors below all return null until their setters are called; values are stored
     * exactly as passed.
     */
    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getNtype() {
        return ntype;
    }

    public void setNtype(String ntype) {
        this.ntype = ntype;
    }


    public String getnMode() {
        return nMode;
    }

    public void setnMode(String nMode) {
        this.nMode = nMode;
    }


    public String getnDate() {
        return nDate;
    }

    public void setnDate(String nDate) {
        this.nDate = nDate;
    }

    public String getFromuser() {
        return fromuser;
    }

    public void setFromuser(String fromuser) {
        this.fromuser = fromuser;
    }

    public String getImgurl() {
        return imgurl;
    }

    public void setImgurl(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getMessa() {
        return messa;
    }

    public void setMessa(String messa) {
        this.messa = messa;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }


    /**
     * Persisted only when the model is saved, so calling setRead alone does not update the table.
     */
    public boolean isRead() {
        return isRead;
    }

    public void setRead(boolean read) {
        isRead = read;
    }

    public int getN_id() {
        return n_id;
    }

    public void setN_id(int n_id) {
        this.n_id = n_id;
    }


    public String getIsClicked() {
        return isClicked;
    }

    public void setIsClicked(String isClicked) {
        this.isClicked = isClicked;
    }

    public String getEtd() {
        return etd;
    }

    public void setEtd(String etd) {
        this.etd = etd;
    }



    public String getTv_status() {
        return tv_status;
    }

    public void setTv_status(String tv_status) {
        this.tv_status = tv_status;
    }
}
