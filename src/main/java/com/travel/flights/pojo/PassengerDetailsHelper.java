package com.travel.flights.pojo;

/**
 * One passenger of a flight segment on the partial cancellation screen, and whether he is picked.
 */
public class PassengerDetailsHelper {
	String PaxNumber;
	String FirstName;
	String LastName;
	String PassengerType;
	String TicketNumber;
	String TicketStatus;
	boolean selected;

	public PassengerDetailsHelper(String paxNumber, String firstName, String lastName, String passengerType,
			String ticketNumber, String ticketStatus) {
		PaxNumber = paxNumber;
		FirstName = firstName;
		LastName = lastName;
		PassengerType = passengerType;
		TicketNumber = ticketNumber;
		TicketStatus = ticketStatus;
	}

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

	public String getTicketNumber() {
		return TicketNumber;
	}

	public void setTicketNumber(String ticketNumber) {
		TicketNumber = ticketNumber;
	}

	public String getTicketStatus() {
		return TicketStatus;
	}

	public void setTicketStatus(String ticketStatus) {
		TicketStatus = ticketStatus;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean value) {
		selected = value;
	}
}
