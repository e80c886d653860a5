/*
 * Serializable holder for one booked segment: flight, route, times, airline, fare class and three
 * amounts. All are unparsed strings with one getter and setter each.
 */
package com.travel.flights.pojo;

import java.io.Serializable;

public class BookedSegmentsItemHelper implements Serializable {
	/**
	 * Fields have package access, so other classes in this package can read or write them without
	 * the accessors. Every field starts as null.
	 */
	String FlightNumber;
	String Origin;
	String DepartureDateTime;
	String Destination;
	String Arrivaldatetime;
	String AirlineCode;
	String ClassCode;
	String ClassCodeDesc;
	/**
	 * The amounts are plain strings, and nothing here checks that GrossAmount relates to
	 * BasicAmount and TotalTaxAmount.
	 */
	String BasicAmount;
	String TotalTaxAmount;
	String GrossAmount;

	public String getFlightNumber() {
		return FlightNumber;
	}

	public void setFlightNumber(String flightNumber) {
		FlightNumber = flightNumber;
	}

	public String getOrigin() {
		return Origin;
	}

	public void setOrigin(String origin) {
		Origin = origin;
	}

	public String getDepartureDateTime() {
		return DepartureDateTime;
	}

	public void setDepartureDateTime(String departureDateTime) {
		DepartureDateTime = departureDateTime;
	}

	public String getDestination() {
		return Destination;
	}

	public void setDestination(String destination) {
		Destination = destination;
	}

	public String getArrivaldatetime() {
		return Arrivaldatetime;
	}

	public void setArrivaldatetime(String arrivaldatetime) {
		Arrivaldatetime = arrivaldatetime;
	}

	public String getAirlineCode() {
		return AirlineCode;
	}

	public void setAirlineCode(String airlineCode) {
		AirlineCode = airlineCode;
	}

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

	public String getBasicAmount() {
		return BasicAmount;
	}

	public void setBasicAmount(String basicAmount) {
		BasicAmount = basicAmount;
	}

	public String getTotalTaxAmount() {
		return TotalTaxAmount;
	}

	public void setTotalTaxAmount(String totalTaxAmount) {
		TotalTaxAmount = totalTaxAmount;
	}

	public String getGrossAmount() {
		return GrossAmount;
	}

	public void setGrossAmount(String grossAmount) {
		GrossAmount = grossAmount;
	}

}
