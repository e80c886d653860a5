/*
 * Holds a flight availability result: a tracking id, a result status, an error code, remarks, and
 * a list of AvailFlightDetails groups. The fields are only stored and returned, with no checks or
 * parsing.
 */
package com.travel.flights;

import java.util.ArrayList;

public class AvailabilityResponse {

	String UserTrackId;
	String ResultCodestatus;
	String errorcode; 
	String remarks;
	/**
	 * Starts empty and is replaced by reference through its setter.
	 */
	ArrayList<AvailFlightDetails> availFlightDetailsarrayinRespons=new ArrayList<AvailFlightDetails>();
	
	
	public ArrayList<AvailFlightDetails> getAvailFlightDetailsarrayinRespons() {
		return availFlightDetailsarrayinRespons;
	}
	public void setAvailFlightDetailsarrayinRespons(
			ArrayList<AvailFlightDetails> availFlightDetailsarrayinRespons) {
		this.availFlightDetailsarrayinRespons = availFlightDetailsarrayinRespons;
	}
	public String getResultCodestatus() {
		return ResultCodestatus;
	}
	public void setResultCodestatus(String resultCodestatus) {
		ResultCodestatus = resultCodestatus;
	}
	public String getErrorcode() {
		return errorcode;
	}
	public void setErrorcode(String errorcode) {
		this.errorcode = errorcode;
	}
	public String getRemarks() {
		return remarks;
	}
	public void setRemarks(String remarks) {
		this.remarks = remarks;
	}
	public String getUserTrackId() {
		return UserTrackId;
	}
	public void setUserTrackId(String userTrackId) {
		UserTrackId = userTrackId;
	}

}
