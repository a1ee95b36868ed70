package com.quareto.orahi.models.profile;

import com.quareto.orahi.models.ServerResponse;

public class ProfileOutput extends ServerResponse {

	private ProfileOutputData data;

	/**
	 * Starts with empty data, so getData is non-null until setData(null) is called.
	 */
	public ProfileOutput(){
		data = new ProfileOutputData();
	}

  	public ProfileOutputData getData ()
	{
		return data;
	}

	public void setData (ProfileOutputData data)
	{
		this.data = data;
	}
}
