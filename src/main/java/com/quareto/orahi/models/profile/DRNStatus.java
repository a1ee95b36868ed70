/*
 * Serializable pair of send and receive status strings. The constructor starts both as empty
 * strings, so the getters return non-null text until a setter is given null.
 */
package com.quareto.orahi.models.profile;

import java.io.Serializable;

public class DRNStatus implements Serializable {

	private String drn_status_send, drn_status_receive;

	public DRNStatus(){
		drn_status_send = "";
		drn_status_receive = "";
	}

	public String getDrn_status_send ()
	{
		return drn_status_send;
	}

	public void setDrn_status_send (String drn_status_send)
	{
		this.drn_status_send = drn_status_send;
	}

	public String getDrn_status_receive ()
	{
		return drn_status_receive;
	}

	public void setDrn_status_receive (String drn_status_receive)
	{
		this.drn_status_receive = drn_status_receive;
	}

}
