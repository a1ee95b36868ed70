/*
 * Serializable record of three status strings with pass-through accessors and no defaults, so each
 * getter returns null until set. The setters assign the capitalised fields directly, because each
 * parameter name differs from its field in case.
 */
package com.quareto.orahi.models.profile;

import java.io.Serializable;

public class VerificationStatus implements Serializable {

	private String Email_status;
	private String Sms_status;
	private String Document_status;

	public String getEmail_status() {
		return Email_status;
	}

	public void setEmail_status(String email_status) {
		Email_status = email_status;
	}

	public String getSms_status() {
		return Sms_status;
	}

	public void setSms_status(String sms_status) {
		Sms_status = sms_status;
	}

	public String getDocument_status() {
		return Document_status;
	}

	public void setDocument_status(String document_status) {
		Document_status = document_status;
	}
}
