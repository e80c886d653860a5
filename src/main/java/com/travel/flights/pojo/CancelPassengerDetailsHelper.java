package com.travel.flights.pojo;

import java.util.ArrayList;

/**
 * One passenger of a PNR with his tickets, as the cancellation details list them.
 */
public class CancelPassengerDetailsHelper {
	String PaxNumber;
	String FirstName;
	String LastName;
	String PassengerType;
	ArrayList<CancelTicketDetailsHelper> CancelTicketDetails;

	public String getPaxNumber() {
		return PaxNumber;
	}

	public void setPaxNumber(String paxNumber) {
		PaxNumber = paxNumber;
	}

	public String getFirstName() {
		return FirstName;
	}

	public void setFirstName(String firstName) {
		FirstName = firstName;
	}

	public String getLastName() {
		return LastName;
	}

	public void setLastName(String lastName) {
		LastName = lastName;
	}

	public String getPassengerType() {
		return PassengerType;
	}

	public void setPassengerType(String passengerType) {
		PassengerType = passengerType;
	}

	public ArrayList<CancelTicketDetailsHelper> getCancelTicketDetails() {
		return CancelTicketDetails;
	}

	public void setCancelTicketDetails(ArrayList<CancelTicketDetailsHelper> cancelTicketDetails) {
		CancelTicketDetails = cancelTicketDetails;
	}
}
