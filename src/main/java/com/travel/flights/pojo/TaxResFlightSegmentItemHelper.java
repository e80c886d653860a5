/*
 * Groups the tax entries for one flight segment by passenger type (AdultTax, ChildTax, InfantTax),
 * each a TaxPassengerHelper; any of the three stays null when no setter call supplies it.
 */
package com.travel.flights.pojo;

import java.io.Serializable;

public class TaxResFlightSegmentItemHelper implements Serializable {
   
	TaxPassengerHelper AdultTax,ChildTax,InfantTax;

	public TaxPassengerHelper getAdultTax() {
		return AdultTax;
	}

	public void setAdultTax(TaxPassengerHelper adultTax) {
		AdultTax = adultTax;
	}

	public TaxPassengerHelper getChildTax() {
		return ChildTax;
	}

	public void setChildTax(TaxPassengerHelper childTax) {
		ChildTax = childTax;
	}

	public TaxPassengerHelper getInfantTax() {
		return InfantTax;
	}

	public void setInfantTax(TaxPassengerHelper infantTax) {
		InfantTax = infantTax;
	}
	
}
