/*
 * Pairs two lists of AvailSegmentsHelper, OngoingFlights and ReturnFlights, which are null until
 * set; each setter keeps the passed list reference, so a caller's later changes to that list show
 * up here.
 */
package com.travel.flights.pojo;

import java.util.ArrayList;

public class OngoingFlightsHelper {
  
	ArrayList<AvailSegmentsHelper> OngoingFlights,ReturnFlights;

	public ArrayList<AvailSegmentsHelper> getOngoingFlights() {
		return OngoingFlights;
	}

	public void setOngoingFlights(ArrayList<AvailSegmentsHelper> ongoingFlights) {
		OngoingFlights = ongoingFlights;
	}

	public ArrayList<AvailSegmentsHelper> getReturnFlights() {
		return ReturnFlights;
	}

	public void setReturnFlights(ArrayList<AvailSegmentsHelper> returnFlights) {
		ReturnFlights = returnFlights;
	}
	
}
