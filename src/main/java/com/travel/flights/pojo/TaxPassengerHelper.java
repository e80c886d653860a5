/*
 * Wraps a single FareBreakUpDetailsHelper so a fare breakdown can be attached per passenger type;
 * the field is null until the setter runs.
 */
package com.travel.flights.pojo;

import java.io.Serializable;

public class TaxPassengerHelper implements Serializable{
	
	FareBreakUpDetailsHelper FareBreakUpDetails;

	public FareBreakUpDetailsHelper getFareBreakUpDetails() {
		return FareBreakUpDetails;
	}

	public void setFareBreakUpDetails(FareBreakUpDetailsHelper fareBreakUpDetails) {
		FareBreakUpDetails = fareBreakUpDetails;
	}
    
}
