/*
 * Holds one user's display details as strings: name, gender, photo and kms_shared, each behind a
 * plain getter and setter.
 */
package com.quareto.orahi.models.travellers;

public class Info {
	
	private String user_name;
	/**
	 * Gender and User_Photo keep capitalized field names while their setter parameters are
	 * lowercase, so those setters assign without this.
	 */
	private String Gender;
	private String User_Photo;
	private String kms_shared;
	
	public String getUser_name() {
		return user_name;
	}
	public void setUser_name(String user_name) {
		this.user_name = user_name;
	}
	
	public String getGender() {
		return Gender;
	}
	public void setGender(String gender) {
		Gender = gender;
	}
	
	public String getUser_Photo() {
		return User_Photo;
	}
	public void setUser_Photo(String user_Photo) {
		User_Photo = user_Photo;
	}

	public String getKms_shared() {
		return kms_shared;
	}

	public void setKms_shared(String kms_shared) {
		this.kms_shared = kms_shared;
	}
}
