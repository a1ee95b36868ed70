/*
 * Serializable record of three strings with pass-through getters and setters. None is initialised,
 * so each getter returns null until its setter runs.
 */
package com.quareto.orahi.models.profile;

import java.io.Serializable;

public class Travelled implements Serializable {

	private String Name;
	private String Gender;
	private String Photo;

	public String getName ()
	{
		return Name;
	}

	public void setName (String Name)
	{
		this.Name = Name;
	}

	public String getGender ()
	{
		return Gender;
	}

	public void setGender (String Gender)
	{
		this.Gender = Gender;
	}

	public String getPhoto ()
	{
		return Photo;
	}

	public void setPhoto (String Photo)
	{
		this.Photo = Photo;
	}

}
