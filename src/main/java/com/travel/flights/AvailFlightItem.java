/*
 * Holds one flight option as returned for display. It carries departure and arrival times,
 * duration and codes as strings, a stop count, and float prices for adult, child and infant
 * passengers. It also holds its segment details. Every field is set and read through a plain
 * getter and setter pair, with no checks or conversions.
 */
package com.travel.flights;

import java.util.ArrayList;

public class AvailFlightItem {
	
	public String dept_time;
	public String arrival_time;
	public String journy_duraion;
	public String flight_code;
	public String flight_no;
	/**
	 * The stop count and the three prices are package-private and default to 0 until their setters
	 * run.
	 */
	int numberof_stops;
	float PriceAdult;
	float Pricechld;
	float PriceInfant;
	/**
	 * The fare class code is public and can be set directly or through setPaxfare_ClassCode.
	 */
	public String Paxfare_ClassCode;
	
	/**
	 * The segment list starts empty, so reading it before setSegFlightDetailsArray gives an empty
	 * list rather than null.
	 */
	public ArrayList<SegFlightDetails> segFlightDetailsArray=new ArrayList<SegFlightDetails>();

	
	public String getPaxfare_ClassCode() {
		return Paxfare_ClassCode;
	}

	public void setPaxfare_ClassCode(String paxfare_ClassCode) {
		Paxfare_ClassCode = paxfare_ClassCode;
	}

	public String getDept_time() {
		return dept_time;
	}

	public void setDept_time(String dept_time) {
		this.dept_time = dept_time;
	}

	public String getArrival_time() {
		return arrival_time;
	}

	public void setArrival_time(String arrival_time) {
		this.arrival_time = arrival_time;
	}

	public String getJourny_duraion() {
		return journy_duraion;
	}

	public void setJourny_duraion(String journy_duraion) {
		this.journy_duraion = journy_duraion;
	}

	public String getFlight_code() {
		return flight_code;
	}

	public void setFlight_code(String flight_code) {
		this.flight_code = flight_code;
	}

	public String getFlight_no() {
		return flight_no;
	}

	public void setFlight_no(String flight_no) {
		this.flight_no = flight_no;
	}

	public int getNumberof_stops() {
		return numberof_stops;
	}

	public void setNumberof_stops(int numberof_stops) {
		this.numberof_stops = numberof_stops;
	}

	public float getPriceAdult() {
		return PriceAdult;
	}

	public void setPriceAdult(float priceAdult) {
		PriceAdult = priceAdult;
	}

	public float getPricechld() {
		return Pricechld;
	}

	public void setPricechld(float pricechld) {
		Pricechld = pricechld;
	}

	public float getPriceInfant() {
		return PriceInfant;
	}

	public void setPriceInfant(float priceInfant) {
		PriceInfant = priceInfant;
	}

	public ArrayList<SegFlightDetails> getSegFlightDetailsArray() {
		return segFlightDetailsArray;
	}

	public void setSegFlightDetailsArray(
			ArrayList<SegFlightDetails> segFlightDetailsArray) {
		this.segFlightDetailsArray = segFlightDetailsArray;
	}
	

}
