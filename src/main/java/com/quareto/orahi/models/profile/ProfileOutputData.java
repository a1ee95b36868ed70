/*
 * Serializable aggregate that gathers this package's profile models into one object, as lists for
 * most sections and as single objects for affinity, user details and offers. The constructor fills
 * in defaults, so a freshly built instance can be read without null checks, except through
 * getOffers.
 */
package com.quareto.orahi.models.profile;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ProfileOutputData implements Serializable {

	/**
	 * Three flags kept as strings. The constructor sets each to the text "false", so callers
	 * compare text rather than booleans.
	 */
	private String gaLog, faLog, ansLog;
	private List<DRNStatus> drn_status;
	private List<Personal> personal ;
	private List<Useraddress> useraddress ;
	private List<Travelled> travelled ;
	private List<Tempcompany> tempcompany ;
	private UserAffinity affinity;
	private UserDetails userDetails;
	private Offers offers;
    private List<UserEtdDetails> userEtdDetails;
	private List<VerificationStatus> verification_status;

	/**
	 * Every list starts empty, and affinity and userDetails start as new objects, so a missing
	 * section reads as empty rather than null. A setter given null replaces these defaults, after
	 * which the matching getter returns null.
	 */
	public ProfileOutputData(){
		this.gaLog = "false";
		this.faLog = "false";
		this.ansLog = "false";
		this.drn_status = new ArrayList<>();
		this.personal = new ArrayList<>();
		this.useraddress = new ArrayList<>();
		this.travelled = new ArrayList<>();
		this.tempcompany = new ArrayList<>();
		this.affinity = new UserAffinity();
		this.userDetails = new UserDetails();
        this.userEtdDetails = new ArrayList<>();
		this.verification_status = new ArrayList<>();
	}

	public List<UserEtdDetails> getUserEtdDetails() {
		return userEtdDetails;
	}

	public void setUserEtdDetails(List<UserEtdDetails> userEtdDetails) {
		this.userEtdDetails = userEtdDetails;
	}

	public List<VerificationStatus> getVerification_status() {
		return verification_status;
	}

	public void setVerification_status(List<VerificationStatus> verification_status) {
		this.verification_status = verification_status;
	}

	/**
	 * Returns the stored list itself, so adding to or removing from the result changes this
	 * object's contents.
	 */
	public List<Personal> getPersonal() {
		return personal;
	}

	public void setPersonal(List<Personal> personal) {
		this.personal = personal;
	}

	public List<Useraddress> getUseraddress() {
		return useraddress;
	}

	public void setUseraddress(List<Useraddress> useraddress) {
		this.useraddress = useraddress;
	}

	public List<Travelled> getTravelled() {
		return travelled;
	}

	public void setTravelled(List<Travelled> travelled) {
		this.travelled = travelled;
	}

	public List<Tempcompany> getTempcompany() {
		return tempcompany;
	}

	public void setTempcompany(List<Tempcompany> tempcompany) {
		this.tempcompany = tempcompany;
	}

	public UserDetails getUserDetails() {
		return userDetails;
	}

	public void setUserDetails(UserDetails userDetails) {
		this.userDetails = userDetails;
	}

	public UserAffinity getAffinity() {
		return affinity;
	}

	public void setAffinity(UserAffinity affinity) {
		this.affinity = affinity;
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

	public List<DRNStatus> getDrn_status() {
		return drn_status;
	}

	public void setDrn_status(List<DRNStatus> drn_status) {
		this.drn_status = drn_status;
	}

	/**
	 * Can return null: offers gets no default in the constructor, unlike every other reference
	 * field here.
	 */
	public Offers getOffers() {
		return offers;
	}

	public void setOffers(Offers offers) {
		this.offers = offers;
	}
}
