/*
 * Pairs a UserTrackId string with the ticket details for one booked item.
 */
package com.travel.flights.xmlrespone;

public class BookingResponseItemClass {
   
	String UserTrackId;

	public String getUserTrackId() {
		return UserTrackId;
	}

	public void setUserTrackId(String userTrackId) {
		UserTrackId = userTrackId;
	}
	 
	/**
	 * This field is public, so callers can read or replace it directly without going through the
	 * accessors below.
	 */
	public TicketDetailsClass tickedetails;

	public TicketDetailsClass getTickedetails() {
		return tickedetails;
	}

	public void setTickedetails(TicketDetailsClass tickedetails) {
		this.tickedetails = tickedetails;
	}
	
}
