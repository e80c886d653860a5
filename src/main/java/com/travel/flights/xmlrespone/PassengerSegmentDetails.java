/*
 * Wraps the list of PassengerSegItemclass rows; the list starts empty, and the package-private
 * constructor limits creation with new to this package.
 */
package com.travel.flights.xmlrespone;

import java.util.ArrayList;

public class PassengerSegmentDetails {
      
	ArrayList<PassengerSegItemclass> passengerSegItemclassArray=new ArrayList<PassengerSegItemclass>();

	PassengerSegmentDetails() {
	}

	public ArrayList<PassengerSegItemclass> getPassengerSegItemclassArray() {
		return passengerSegItemclassArray;
	}

	public void setPassengerSegItemclassArray(ArrayList<PassengerSegItemclass> passengerSegItemclassArray) {
		this.passengerSegItemclassArray = passengerSegItemclassArray;
	}
	
}
