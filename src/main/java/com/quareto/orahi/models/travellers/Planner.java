/*
 * Holds one planner row as eight uppercase-named string fields with plain accessors; every value,
 * including DATE and ETD, is kept as raw text with no parsing or validation.
 */
package com.quareto.orahi.models.travellers;

public class Planner {
	
	private String DATE;
	private String STATUS;
	private String ETD;
	private String LOCATION;
	private String FLEXITIME;
	private String BLOCKSEATS;
	private String TRAVELLOCK;
	private String MODE;

	public String getDATE() {
		return DATE;
	}

	/**
	 * Parameters such as dATE differ from their field only in letter case, so a bare assignment
	 * reaches the field.
	 */
	public void setDATE(String dATE) {
		DATE = dATE;
	}

	public String getSTATUS() {
		return STATUS;
	}

	public void setSTATUS(String sTATUS) {
		STATUS = sTATUS;
	}

	public String getETD() {
		return ETD;
	}

	public void setETD(String eTD) {
		ETD = eTD;
	}

	public String getLOCATION() {
		return LOCATION;
	}

	public void setLOCATION(String lOCATION) {
		LOCATION = lOCATION;
	}

	public String getFLEXITIME() {
		return FLEXITIME;
	}

	public void setFLEXITIME(String fLEXITIME) {
		FLEXITIME = fLEXITIME;
	}

	public String getBLOCKSEATS() {
		return BLOCKSEATS;
	}

	public void setBLOCKSEATS(String bLOCKSEATS) {
		BLOCKSEATS = bLOCKSEATS;
	}

	public String getTRAVELLOCK() {
		return TRAVELLOCK;
	}

	public void setTRAVELLOCK(String tRAVELLOCK) {
		TRAVELLOCK = tRAVELLOCK;
	}

	public String getMODE() {
		return MODE;
	}

	/**
	 * Here the parameter has exactly the field's name, so this.MODE is required; a bare MODE =
	 * MODE would only reassign the parameter.
	 */
	public void setMODE(String MODE) {
		this.MODE = MODE;
	}
}
