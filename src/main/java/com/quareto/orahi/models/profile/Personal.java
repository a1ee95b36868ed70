/*
 * Serializable bag of profile strings whose getters mostly return the stored value as is. A few
 * normalise it: the three car getters turn null or empty into "", getAccuracy_mode maps true and
 * false text to "high" and "minimal", and getLoc_dump_enabled falls back to "false". The
 * constructor gives some fields an empty string and leaves the rest null, so check which getter
 * you call before assuming a non-null result.
 */
package com.quareto.orahi.models.profile;

import android.text.TextUtils;

import java.io.Serializable;

public class Personal implements Serializable {

	private String show_phone,car_make_name;
	private String comp_id;
	private String Email;
	private String car_model_name;
	private String user_car_num;
	private String user_is_passenger;
	private String mobile;
	private String status_text;
	private String comp_name;
	private String car_make_id;
	private String car_model_id;
	private String accuracy_mode;
	private String reg_by = "";
	private String level = "";
	private String can_enable_carpool = "";
	private String loc_dump_enabled;

	/**
	 * Nine fields get "" here. car_make_name, comp_id, Email, car_model_name, user_car_num,
	 * user_is_passenger, mobile and status_text stay null. reg_by, level and can_enable_carpool
	 * already hold "" from their declarations, so setting them again has no effect.
	 */
	public Personal(){
		this.show_phone = "";
		this.comp_name = "";
		this.car_make_id = "";
		this.car_model_id = "";
		this.accuracy_mode = "";
		this.reg_by = "";
		this.level = "";
		this.can_enable_carpool = "";
		this.loc_dump_enabled = "";
	}

	public String getShow_phone() {
		return show_phone;
	}

	public void setShow_phone(String show_phone) {
		this.show_phone = show_phone;
	}

	public String getCar_make_name ()
	{
		// TextUtils.isEmpty is true for both null and a zero-length string, so either comes back
		// as "". Callers can then display or concatenate the value without a null check.
		return TextUtils.isEmpty(car_make_name) ? "" : car_make_name;
	}

	public void setCar_make_name (String car_make_name)
	{
		this.car_make_name = car_make_name;
	}

	public String getComp_id ()
	{
		return comp_id;
	}

	public void setComp_id (String comp_id)
	{
		this.comp_id = comp_id;
	}

	public String getEmail ()
	{
		return Email;
	}

	public void setEmail (String Email)
	{
		this.Email = Email;
	}

	public String getCar_model_name ()
	{
		return TextUtils.isEmpty(car_model_name) ? "" : car_model_name;
	}

	public void setCar_model_name (String car_model_name)
	{
		this.car_model_name = car_model_name;
	}

	public String getUser_car_num ()
	{
		return TextUtils.isEmpty(user_car_num) ? "" : user_car_num;
	}

	public void setUser_car_num (String user_car_num)
	{
		this.user_car_num = user_car_num;
	}

	public String getUser_is_passenger ()
	{
		return user_is_passenger;
	}

	public void setUser_is_passenger (String user_is_passenger)
	{
		this.user_is_passenger = user_is_passenger;
	}

	public String getMobile ()
	{
		return mobile;
	}

	public void setMobile (String mobile)
	{
		this.mobile = mobile;
	}

	public String getStatus_text ()
	{
		return status_text;
	}

	public void setStatus_text (String status_text)
	{
		this.status_text = status_text;
	}

	public String getComp_name() {
		return comp_name;
	}

	public void setComp_name(String comp_name) {
		this.comp_name = comp_name;
	}

	public String getCar_make_id() {
		return car_make_id;
	}

	public void setCar_make_id(String car_make_id) {
		this.car_make_id = car_make_id;
	}

	public String getCar_model_id() {
		return car_model_id;
	}

	public void setCar_model_id(String car_model_id) {
		this.car_model_id = car_model_id;
	}

	/**
	 * Null or empty gives "minimal". "true" in any letter case gives "high", and "false" gives
	 * "minimal". Any other text passes through unchanged: for example, "TRUE" becomes "high" while
	 * "balanced" stays "balanced". Because the constructor sets "", a fresh object reports
	 * "minimal".
	 */
	public String getAccuracy_mode() {
		return accuracy_mode != null && !TextUtils.isEmpty(accuracy_mode) ?
				(accuracy_mode.equalsIgnoreCase("true") ? "high" :
						(accuracy_mode.equalsIgnoreCase("false") ? "minimal" : accuracy_mode)) : "minimal";
	}

	public void setAccuracy_mode(String accuracy_mode) {
		this.accuracy_mode = accuracy_mode;
	}

	public String getReg_by() {
		return reg_by;
	}

	public void setReg_by(String reg_by) {
		this.reg_by = reg_by;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public String getCan_enable_carpool() {
		return can_enable_carpool;
	}

	public void setCan_enable_carpool(String can_enable_carpool) {
		this.can_enable_carpool = can_enable_carpool;
	}

	/**
	 * Null or empty becomes "false", and any other text is returned untouched, so a value such as
	 * "0" is not turned into "false".
	 */
	public String getLoc_dump_enabled() {
		return loc_dump_enabled != null &&
				!TextUtils.isEmpty(loc_dump_enabled) ? loc_dump_enabled : "false";
	}

	public void setLoc_dump_enabled(String loc_dump_enabled) {
		this.loc_dump_enabled = loc_dump_enabled;
	}
}
