/*
 * Serializable holder for one fare class: its code and description, cancellation and change
 * charges as text, a baggage allowance, and separate fare breakdowns for adult, child and infant.
 */
package com.travel.flights.pojo;

import java.io.Serializable;

public class AvailPaxFareHelper implements Serializable {
	/**
	 * Fields are package-private, so classes in this package can bypass the accessors. Every field
	 * starts as null.
	 */
	String ClassCode;
	String ClassCodeDesc;
	String CancellationCharges;
	String ChangePenalty;
	/**
	 * BaggageAllowedHelper and FlightFareHelper also implement Serializable.
	 */
	BaggageAllowedHelper BaggageAllowed;
	FlightFareHelper Adult;
	FlightFareHelper Child;
	FlightFareHelper Infant;

	public String getClassCode() {
		return ClassCode;
	}

	public void setClassCode(String classCode) {
		ClassCode = classCode;
	}

	public String getClassCodeDesc() {
		return ClassCodeDesc;
	}

	public void setClassCodeDesc(String classCodeDesc) {
		ClassCodeDesc = classCodeDesc;
	}

	public String getCancellationCharges() {
		return CancellationCharges;
	}

	public void setCancellationCharges(String cancellationCharges) {
		CancellationCharges = cancellationCharges;
	}

	public String getChangePenalty() {
		return ChangePenalty;
	}

	public void setChangePenalty(String changePenalty) {
		ChangePenalty = changePenalty;
	}

	public BaggageAllowedHelper getBaggageAllowed() {
		return BaggageAllowed;
	}

	public void setBaggageAllowed(BaggageAllowedHelper baggageAllowed) {
		BaggageAllowed = baggageAllowed;
	}

	public FlightFareHelper getAdult() {
		return Adult;
	}

	public void setAdult(FlightFareHelper adult) {
		Adult = adult;
	}

	public FlightFareHelper getChild() {
		return Child;
	}

	public void setChild(FlightFareHelper child) {
		Child = child;
	}

	public FlightFareHelper getInfant() {
		return Infant;
	}

	public void setInfant(FlightFareHelper infant) {
		Infant = infant;
	}

}
