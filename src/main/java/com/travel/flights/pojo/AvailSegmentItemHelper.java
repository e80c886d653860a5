package com.travel.flights.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One flight segment of a search result, filled by Gson from the keys of the same names.
 */
public class AvailSegmentItemHelper implements Serializable {
	String FlightId;
	String AirlineCode;
	String FlightNumber;
	String Origin;
	String Destination;
	String DepartureDateTime;
	String ArrivalDateTime;
	String SupplierId;
	ArrayList<AvailPaxFareHelper> AvailPaxFareDetails;

	public String getFlightId() {
		return FlightId;
	}

	public void setFlightId(String flightId) {
		FlightId = flightId;
	}

	public String getAirlineCode() {
		return AirlineCode;
	}

	public void setAirlineCode(String airlineCode) {
		AirlineCode = airlineCode;
	}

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

	public String getDestination() {
		return Destination;
	}

	public void setDestination(String destination) {
		Destination = destination;
	}

	public String getDepartureDateTime() {
		return DepartureDateTime;
	}

	public void setDepartureDateTime(String departureDateTime) {
		DepartureDateTime = departureDateTime;
	}

	public String getArrivalDateTime() {
		return ArrivalDateTime;
	}

	public void setArrivalDateTime(String arrivalDateTime) {
		ArrivalDateTime = arrivalDateTime;
	}

	public String getSupplierId() {
		return SupplierId;
	}

	public void setSupplierId(String supplierId) {
		SupplierId = supplierId;
	}

	public ArrayList<AvailPaxFareHelper> getAvailPaxFareDetails() {
		return AvailPaxFareDetails;
	}

	public void setAvailPaxFareDetails(ArrayList<AvailPaxFareHelper> availPaxFareDetails) {
		AvailPaxFareDetails = availPaxFareDetails;
	}
}
