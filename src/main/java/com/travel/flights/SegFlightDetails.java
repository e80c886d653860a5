/*
 * Describes one flight segment as plain fields: flight and carrier ids, aircraft, endpoints,
 * departure and arrival time strings, duration, stop count, via point and currency data, plus a
 * list of PaxFareDetails. Values are stored and returned exactly as given, with no conversion or
 * validation in any getter or setter.
 */
package com.travel.flights;

import java.util.ArrayList;

public class SegFlightDetails {
	String FlightId;
	String CarrierCode;
	String FlightNo;
	String AirCraftType;
	String Source;
	String Destination;
	/**
	 * Departure and arrival are stored as raw strings. Nothing here parses them or checks their
	 * format.
	 */
	String DepartureDateTime,ArrivalDateTime;
	String Duration;
	/**
	 * The only numeric field; it stays 0 until set.
	 */
	int NumberofStops;
	String Via;
	String CurrencyCode;
	/**
	 * The conversion rate is text, so callers must parse it before using it in arithmetic.
	 */
	String Currency_Conversion_Rate;
	/**
	 * Public as well as exposed through a getter and setter, so code outside this class can read
	 * or replace the list directly.
	 */
	public ArrayList<PaxFareDetails> paxfarearryinsegflight;
	
	public ArrayList<PaxFareDetails> getPaxfarearryinsegflight() {
		return paxfarearryinsegflight;
	}
	public void setPaxfarearryinsegflight(
			ArrayList<PaxFareDetails> paxfarearryinsegflight) {
		this.paxfarearryinsegflight = paxfarearryinsegflight;
	}
	/**
	 * Gives the fare list an empty starting value, so it is not null before the setter is used.
	 */
	public SegFlightDetails(){
	 		 paxfarearryinsegflight = new ArrayList<PaxFareDetails>();
	 		}
	public String getFlightId() {
		return FlightId;
	}
	public void setFlightId(String flightId) {
		FlightId = flightId;
	}
	public String getCarrierCode() {
		return CarrierCode;
	}
	public void setCarrierCode(String carrierCode) {
		CarrierCode = carrierCode;
	}
	public String getFlightNo() {
		return FlightNo;
	}
	public void setFlightNo(String flightNo) {
		FlightNo = flightNo;
	}
	public String getAirCraftType() {
		return AirCraftType;
	}
	public void setAirCraftType(String airCraftType) {
		AirCraftType = airCraftType;
	}
	public String getSource() {
		return Source;
	}
	public void setSource(String source) {
		Source = source;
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
	public String getDuration() {
		return Duration;
	}
	public void setDuration(String duration) {
		Duration = duration;
	}
	public int getNumberofStops() {
		return NumberofStops;
	}
	public void setNumberofStops(int numberofStops) {
		NumberofStops = numberofStops;
	}
	public String getVia() {
		return Via;
	}
	public void setVia(String via) {
		Via = via;
	}
	public String getCurrencyCode() {
		return CurrencyCode;
	}
	public void setCurrencyCode(String currencyCode) {
		CurrencyCode = currencyCode;
	}
	public String getCurrency_Conversion_Rate() {
		return Currency_Conversion_Rate;
	}
	public void setCurrency_Conversion_Rate(String currency_Conversion_Rate) {
		Currency_Conversion_Rate = currency_Conversion_Rate;
	}

	
	
	
}
