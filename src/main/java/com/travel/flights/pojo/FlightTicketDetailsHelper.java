/*
 * Serializable wrapper around a single list of ticket detail items.
 */
package com.travel.flights.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class FlightTicketDetailsHelper implements Serializable {
	/**
	 * Null until setFlightTicketDetails is called. The getter returns the stored list, so adding
	 * to it changes this holder.
	 */
	ArrayList<FlightTicketDetailsItemHelper> FlightTicketDetails;

	public ArrayList<FlightTicketDetailsItemHelper> getFlightTicketDetails() {
		return FlightTicketDetails;
	}

	public void setFlightTicketDetails(ArrayList<FlightTicketDetailsItemHelper> flightTicketDetails) {
		FlightTicketDetails = flightTicketDetails;
	}
}
