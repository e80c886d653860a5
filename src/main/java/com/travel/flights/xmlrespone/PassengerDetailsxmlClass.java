/*
 * Wraps the list of PassengerDetailsItemClass entries.
 */
package com.travel.flights.xmlrespone;

import java.util.ArrayList;

public class PassengerDetailsxmlClass {
      
	/**
	 * Starts empty rather than null, so callers can add entries through the getter straight away;
	 * a setter call replaces the whole list reference.
	 */
	ArrayList<PassengerDetailsItemClass> passengerDetailsItemClassarray=new ArrayList<PassengerDetailsItemClass>();

	public ArrayList<PassengerDetailsItemClass> getPassengerDetailsItemClassarray() {
		return passengerDetailsItemClassarray;
	}

	public void setPassengerDetailsItemClassarray(ArrayList<PassengerDetailsItemClass> passengerDetailsItemClassarray) {
		this.passengerDetailsItemClassarray = passengerDetailsItemClassarray;
	}

	
}
