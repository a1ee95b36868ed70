package com.quareto.orahi.enums;

public enum ResponseType {
	JSONOBJECT(0),
	JSONARRAY(1), 
	STRING(2); 
	
	/**
	 * Integer form of the type. getResponseSerial and getResponseType must stay in step with these
	 * constructor values.
	 */
	private int serial;
	
	private ResponseType(int serialNo) {
		serial = serialNo;
	}
	
	public static int getResponseSerial(ResponseType responseType) {
		return responseType.serial;
	}
	
	/**
	 * To get the Response type using the integer values
	 * @param requestNo serial of the response type
	 * @return the matching response type, JSONOBJECT for unknown serials
	 */
	public static ResponseType getResponseType(int requestNo) {
		ResponseType responseType;
		
		switch (requestNo) {
		case 0: responseType = JSONOBJECT;
			break;
		case 1: responseType = JSONARRAY; 
			break;
		case 2:responseType = STRING; 
			break;
 
		default:responseType = JSONOBJECT;
			break;
		}
		
		return responseType;
	}
}
