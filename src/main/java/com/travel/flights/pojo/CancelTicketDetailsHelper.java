/*
 * Holder for one ticket's details: ticket, segment and flight identifiers, route and times, fare
 * amounts, ticket status, two PNR strings, an airline code and a list of passengers. Unlike the
 * other holders here, it does not implement Serializable.
 */
package com.travel.flights.pojo;

import java.util.ArrayList;

public class CancelTicketDetailsHelper {
	/**
	 * The String fields are package-private and start as null.
	 */
	String TicketNumber;
	String SegmentId;
	String FlightNumber;
	String Origin;
	String DepartureDateTime;
	String Destination;
	String ArrivalDateTime;
	String ClassCodeDesc;
	/**
	 * Amounts are kept as text, and nothing here parses them or checks them against each other.
	 */
	String BasicAmount;
	String TotalTaxAmount;
	String GrossAmount;
	String TicketStatus;

	String HermesPNR;
	String AilinePNR;

	String AirlineCode;

	public String getTicketNumber() {
		return TicketNumber;
	}

	public void setTicketNumber(String ticketNumber) {
		TicketNumber = ticketNumber;
	}

	public String getSegmentId() {
		return SegmentId;
	}

	public void setSegmentId(String segmentId) {
		SegmentId = segmentId;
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

	public String getArrivalDateTime() {
		return ArrivalDateTime;
	}

	public void setArrivalDateTime(String arrivalDateTime) {
		ArrivalDateTime = arrivalDateTime;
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

	public String getTicketStatus() {
		return TicketStatus;
	}

	public void setTicketStatus(String ticketStatus) {
		TicketStatus = ticketStatus;
	}

	/**
	 * The passenger list starts empty rather than null, so callers can add to the list from
	 * getPassengerDetails right away. The getter returns the stored list itself.
	 * setPassengerDetails replaces it, so passing null makes later getters return null.
	 */
	ArrayList<PassengerDetailsHelper> passengerDetails = new ArrayList<PassengerDetailsHelper>();

	public ArrayList<PassengerDetailsHelper> getPassengerDetails() {
		return passengerDetails;
	}

	public void setPassengerDetails(ArrayList<PassengerDetailsHelper> passengerDetails) {
		this.passengerDetails = passengerDetails;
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

	public String getAirlineCode() {
		return AirlineCode;
	}

	public void setAirlineCode(String airlineCode) {
		AirlineCode = airlineCode;
	}

}
