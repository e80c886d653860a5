/*
 * Carries the identifiers of one booking (HermesPNR, AilinePNR, CRSPNR, SupplierId, AirlineCode)
 * together with the list of passengers to cancel; every value is set and read through accessors,
 * and none is checked.
 */
package com.travel.flights.pojo;

import java.util.ArrayList;

public class PartialCancelPNRDetailsHelper {
 
	 String HermesPNR,AilinePNR,CRSPNR,SupplierId,AirlineCode;
	 
	 /**
	  * Null until setCancelPassengerDetails runs; the getter returns this same list, so callers
	  * that add or remove entries change the request in place.
	  */
	 ArrayList<CancelPassengerDetailsHelper>CancelPassengerDetails;

     public String getAirlineCode() {
		return AirlineCode;
	}

	public void setAirlineCode(String airlineCode) {
		AirlineCode = airlineCode;
	}

	public String getHermesPNR() {
		return HermesPNR;
	}

	public void setHermesPNR(String hermesPNR) {
		HermesPNR = hermesPNR;
	}

	public String getAilinePNR() {
		return AilinePNR;
	}

	public void setAilinePNR(String ailinePNR) {
		AilinePNR = ailinePNR;
	}

	public String getCRSPNR() {
		return CRSPNR;
	}

	public void setCRSPNR(String cRSPNR) {
		CRSPNR = cRSPNR;
	}

	public String getSupplierId() {
		return SupplierId;
	}

	public void setSupplierId(String supplierId) {
		SupplierId = supplierId;
	}

	public ArrayList<CancelPassengerDetailsHelper> getCancelPassengerDetails() {
		return CancelPassengerDetails;
	}

	public void setCancelPassengerDetails(ArrayList<CancelPassengerDetailsHelper> cancelPassengerDetails) {
		CancelPassengerDetails = cancelPassengerDetails;
	}
	 
}
