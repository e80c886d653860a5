package com.travel.flights.pojo;

import java.io.Serializable;

/**
 * The airline of a booked ticket and its PNR, filled by Gson.
 */
public class AirlineDetailsItemHelper implements Serializable {
	String AirlineCode;
	String AirlinePNR;
	String AirlineName;

	public String getAirlineCode() {
		return AirlineCode;
	}

	public void setAirlineCode(String airlineCode) {
		AirlineCode = airlineCode;
	}

	public String getAirlinePNR() {
		return AirlinePNR;
	}

	public void setAirlinePNR(String airlinePNR) {
		AirlinePNR = airlinePNR;
	}

	public String getAirlineName() {
		return AirlineName;
	}

	public void setAirlineName(String airlineName) {
		AirlineName = airlineName;
	}
}
