/*
 * Serializable record of nine strings with pass-through getters and setters and no defaults, so
 * each getter returns null until its setter runs.
 */
package com.quareto.orahi.models.profile;

import java.io.Serializable;

public class UserEtdDetails implements Serializable {

    /**
     * Money and flag values such as account_balance and free_ride are also kept as text, and
     * nothing here parses or validates them.
     */
    private String free_ride, account_balance;
    /**
     * TimeStamp is capitalised, unlike its neighbours, and setTimeStamp assigns it without this.
     * because its parameter differs in case.
     */
    private String date, travel_status, etd, mode, TimeStamp, etd_morning, etd_evening;

    public String getFree_ride() {
        return free_ride;
    }

    public void setFree_ride(String free_ride) {
        this.free_ride = free_ride;
    }

    public String getAccount_balance() {
        return account_balance;
    }

    public void setAccount_balance(String account_balance) {
        this.account_balance = account_balance;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getTravel_status() {
        return travel_status;
    }

    public void setTravel_status(String travel_status) {
        this.travel_status = travel_status;
    }

    public String getEtd() {
        return etd;
    }

    public void setEtd(String etd) {
        this.etd = etd;
    }

    public String getMode() {
        return mode;
    }

    public void setMode(String mode) {
        this.mode = mode;
    }

    public String getTimeStamp() {
        return TimeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        TimeStamp = timeStamp;
    }

	/**
	 * etd_evening and etd_morning are stored separately from etd, and each setter touches only its
	 * own field, so setting one never updates the others.
	 */
	public String getEtd_evening() {
		return etd_evening;
	}

	public void setEtd_evening(String etd_evening) {
		this.etd_evening = etd_evening;
	}

	public String getEtd_morning() {
		return etd_morning;
	}

	public void setEtd_morning(String etd_morning) {
		this.etd_morning = etd_morning;
	}
}
