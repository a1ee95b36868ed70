/*
 * Serializable bag of twenty-one user strings with pass-through getters and setters. No field is
 * initialised, so every getter can return null except getCompany_Name, which turns null or empty
 * into "". Many setters assign to capitalised fields without this., which works only because the
 * parameter starts lower-case and so does not shadow the field. Values are stored as given, with
 * no trimming, parsing or validation.
 */
package com.quareto.orahi.models.profile;

import android.text.TextUtils;

import java.io.Serializable;

public class UserDetails implements Serializable {

	/**
	 * Every field is a String, including counts and scores such as Rides, kms_shared and Rating.
	 * Callers must parse these themselves and handle null or non-numeric text.
	 */
	private String user_id, user_type, Intra_Company_Only;
	private String refcode, direction_rank, comp_direction_rank, Home_Picup, Corporate_Email_Status, Office_Address;
	private String kms_shared, SMS_Code_Status, Photo, Company_Name, user_name, Rides, Home_Address, Rating;
	private String Gender, Feedback, Document_Name_Status, Office_Pickup;

	public String getUser_id() {
		return user_id;
	}

	public void setUser_id(String user_id) {
		this.user_id = user_id;
	}

	public String getUser_type() {
		return user_type;
	}

	public void setUser_type(String user_type) {
		this.user_type = user_type;
	}

	public String getIntra_Company_Only() {
		return Intra_Company_Only;
	}

	/**
	 * The parameter starts lower-case, so the bare name on the left is the field. If the parameter
	 * were renamed to match the field, this line would assign the parameter to itself and the
	 * field would never change.
	 */
	public void setIntra_Company_Only(String intra_Company_Only) {
		Intra_Company_Only = intra_Company_Only;
	}

	public String getRefcode() {
		return refcode;
	}

	public void setRefcode(String refcode) {
		this.refcode = refcode;
	}

	public String getDirection_rank() {
		return direction_rank;
	}

	public void setDirection_rank(String direction_rank) {
		this.direction_rank = direction_rank;
	}

	public String getComp_direction_rank() {
		return comp_direction_rank;
	}

	public void setComp_direction_rank(String comp_direction_rank) {
		this.comp_direction_rank = comp_direction_rank;
	}

	public String getHome_Picup() {
		return Home_Picup;
	}

	public void setHome_Picup(String home_Picup) {
		Home_Picup = home_Picup;
	}

	public String getCorporate_Email_Status() {
		return Corporate_Email_Status;
	}

	public void setCorporate_Email_Status(String corporate_Email_Status) {
		Corporate_Email_Status = corporate_Email_Status;
	}

	public String getOffice_Address() {
		return Office_Address;
	}

	public void setOffice_Address(String office_Address) {
		Office_Address = office_Address;
	}

	public String getKms_shared() {
		return kms_shared;
	}

	public void setKms_shared(String kms_shared) {
		this.kms_shared = kms_shared;
	}

	public String getSMS_Code_Status() {
		return SMS_Code_Status;
	}

	/**
	 * Here the parameter and the field share one name, so this. is required; without it the field
	 * would stay unchanged.
	 */
	public void setSMS_Code_Status(String SMS_Code_Status) {
		this.SMS_Code_Status = SMS_Code_Status;
	}

	public String getPhoto() {
		return Photo;
	}

	public void setPhoto(String photo) {
		Photo = photo;
	}

	/**
	 * TextUtils.isEmpty covers both null and zero length, so either reads as "". Any other text,
	 * including blank spaces, is returned unchanged.
	 */
	public String getCompany_Name() {
		return TextUtils.isEmpty(Company_Name) ? "" : Company_Name;
	}

	public void setCompany_Name(String company_Name) {
		Company_Name = company_Name;
	}

	public String getUser_name() {
		return user_name;
	}

	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}

	public String getRides() {
		return Rides;
	}

	/**
	 * Stores the text exactly as given; nothing checks that it is numeric, even though it is read
	 * back as a plain string.
	 */
	public void setRides(String rides) {
		Rides = rides;
	}

	public String getHome_Address() {
		return Home_Address;
	}

	public void setHome_Address(String home_Address) {
		Home_Address = home_Address;
	}

	public String getRating() {
		return Rating;
	}

	public void setRating(String rating) {
		Rating = rating;
	}

	public String getGender() {
		return Gender;
	}

	public void setGender(String gender) {
		Gender = gender;
	}

	public String getFeedback() {
		return Feedback;
	}

	public void setFeedback(String feedback) {
		Feedback = feedback;
	}

	public String getDocument_Name_Status() {
		return Document_Name_Status;
	}

	public void setDocument_Name_Status(String document_Name_Status) {
		Document_Name_Status = document_Name_Status;
	}

	public String getOffice_Pickup() {
		return Office_Pickup;
	}

	public void setOffice_Pickup(String office_Pickup) {
		Office_Pickup = office_Pickup;
	}
}
