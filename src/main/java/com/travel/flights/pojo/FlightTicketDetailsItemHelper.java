/*
 * Holds one ticket's details: four String fields (HermesPNR, TransactionId, BaseOrigin,
 * BaseDestination) and two lists, one of AirlineDetailsItemHelper and one of
 * PassengerDetailsItemHelper, each read and written through plain accessors with no checks. The
 * class is declared Serializable, but whether a filled instance serializes also depends on the
 * element types stored in the lists.
 */
package com.travel.flights.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class FlightTicketDetailsItemHelper implements Serializable {
  
	String HermesPNR,TransactionId,BaseOrigin,BaseDestination;

	public String getBaseOrigin() {
		return BaseOrigin;
	}

	public void setBaseOrigin(String baseOrigin) {
		BaseOrigin = baseOrigin;
	}

	public String getBaseDestination() {
		return BaseDestination;
	}

	public void setBaseDestination(String baseDestination) {
		BaseDestination = baseDestination;
	}

	public String getHermesPNR() {
		return HermesPNR;
	}

	public void setHermesPNR(String hermesPNR) {
		HermesPNR = hermesPNR;
	}

	public String getTransactionId() {
		return TransactionId;
	}

	public void setTransactionId(String transactionId) {
		TransactionId = transactionId;
	}
	/**
	 * Null until setAirlineDetails runs; the getter returns the stored list itself, so a caller
	 * that edits it changes this object too.
	 */
	ArrayList<AirlineDetailsItemHelper>AirlineDetails;

	public ArrayList<AirlineDetailsItemHelper> getAirlineDetails() {
		return AirlineDetails;
	}

	public void setAirlineDetails(ArrayList<AirlineDetailsItemHelper> airlineDetails) {
		AirlineDetails = airlineDetails;
	}

	public ArrayList<PassengerDetailsItemHelper> getPassengerDetails() {
		return PassengerDetails;
	}

	public void setPassengerDetails(ArrayList<PassengerDetailsItemHelper> passengerDetails) {
		PassengerDetails = passengerDetails;
	}

	ArrayList<PassengerDetailsItemHelper>PassengerDetails;
	
}
