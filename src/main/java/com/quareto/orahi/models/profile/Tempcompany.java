/*
 * Serializable record of six strings, a user id plus company fields, exposed through pass-through
 * getters and setters. Nothing is initialised, so each getter returns null until its setter runs.
 * comp_id is declared apart from the other five but behaves the same way.
 */
package com.quareto.orahi.models.profile;

import java.io.Serializable;

public class Tempcompany implements Serializable {

	private String FK_user_id, comp_building, comp_name, comp_city, comp_status;
	private String comp_id;

	public String getComp_id() {
		return comp_id;
	}

	public void setComp_id(String comp_id) {
		this.comp_id = comp_id;
	}

	public String getComp_building() {
		return comp_building;
	}

	public void setComp_building(String comp_building) {
		this.comp_building = comp_building;
	}

	public String getComp_status() {
		return comp_status;
	}

	public void setComp_status(String comp_status) {
		this.comp_status = comp_status;
	}

	public String getComp_city() {
		return comp_city;
	}

	public void setComp_city(String comp_city) {
		this.comp_city = comp_city;
	}

	public String getFK_user_id() {
		return FK_user_id;
	}

	public void setFK_user_id(String FK_user_id) {
		this.FK_user_id = FK_user_id;
	}

	public String getComp_name() {
		return comp_name;
	}

	public void setComp_name(String comp_name) {
		this.comp_name = comp_name;
	}
}
