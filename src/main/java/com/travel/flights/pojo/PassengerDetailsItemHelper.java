package com.travel.flights.pojo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One passenger of a booked ticket with the segments booked for him, filled by Gson.
 */
public class PassengerDetailsItemHelper implements Serializable {
	String FirstName;
	String LastName;
	ArrayList<BookedSegmentsItemHelper> BookedSegments;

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

	public ArrayList<BookedSegmentsItemHelper> getBookedSegments() {
		return BookedSegments;
	}

	public void setBookedSegments(ArrayList<BookedSegmentsItemHelper> bookedSegments) {
		BookedSegments = bookedSegments;
	}
}
