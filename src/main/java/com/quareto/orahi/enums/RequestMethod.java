package com.quareto.orahi.enums;

public enum RequestMethod {
	//A request with a GET method simply fetches a resource.
	GET(0),
	//A request with a POST method, on the other hand, submits some data to the web server.
	POST(1); 
	
	/**
	 * Integer form of the method. getRequestSerial and getRequestMethod must stay in step with
	 * these constructor values.
	 */
	private int serial;
	
	private RequestMethod(int serialNo) {
		serial = serialNo;
	}
	
	public static int getRequestSerial(RequestMethod requestMethod) {
		return requestMethod.serial;
	}
	
	/**
	 * To get the Request method type using the integer values
	 * @param requestNo serial of the request method
	 * @return the matching request method, GET for unknown serials
	 */
	public static RequestMethod getRequestMethod(int requestNo) {
		RequestMethod method;
		
		switch (requestNo) {
		case 0: method = GET;
			break;
		case 1: method = POST; 
			break;

		default:method = GET;
			break;
		}
		
		return method;
	}
}
