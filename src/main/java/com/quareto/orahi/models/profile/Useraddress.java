/*
 * Serializable record of two latitude and longitude pairs and a distance, all kept as strings with
 * pass-through accessors, plus a toString that prints every field on one line.
 */
package com.quareto.orahi.models.profile;

import java.io.Serializable;

public class Useraddress implements Serializable {

	private String par_home_lng;
	private String par_ofc_lng;
	private String par_home_lat;
	private String par_ofc_lat;
	private String par_distance;

	public String getPar_home_lng ()
	{
		return par_home_lng;
	}

	public void setPar_home_lng (String par_home_lng)
	{
		this.par_home_lng = par_home_lng;
	}

	public String getPar_ofc_lng ()
	{
		return par_ofc_lng;
	}

	public void setPar_ofc_lng (String par_ofc_lng)
	{
		this.par_ofc_lng = par_ofc_lng;
	}

	public String getPar_home_lat ()
	{
		return par_home_lat;
	}

	public void setPar_home_lat (String par_home_lat)
	{
		this.par_home_lat = par_home_lat;
	}

	public String getPar_ofc_lat ()
	{
		return par_ofc_lat;
	}

	public void setPar_ofc_lat (String par_ofc_lat)
	{
		this.par_ofc_lat = par_ofc_lat;
	}

	public String getPar_distance ()
	{
		return par_distance;
	}

	public void setPar_distance (String par_distance)
	{
		this.par_distance = par_distance;
	}

	/**
	 * Joins the fields in the order par_home_lng, par_ofc_lng, par_home_lat, par_ofc_lat,
	 * par_distance after the fixed prefix ClassPojo. A null field prints as the text null because
	 * string concatenation converts it.
	 */
	@Override
	public String toString()
	{
		return "ClassPojo [par_home_lng = "+par_home_lng+", par_ofc_lng = "+par_ofc_lng+", par_home_lat = "+par_home_lat+", par_ofc_lat = "+par_ofc_lat+", par_distance = "+par_distance+"]";
	}
}
