/*
 * Top-level booking result: an int ResultCode, which reads as 0 when never set, and a list of
 * BookingResponseItemClass entries.
 */
package com.travel.flights.xmlrespone;

import java.util.ArrayList;

public class BookingResponse {
   
	int ResultCode;
	/**
	 * Starts as an empty list, so the getter returns non-null unless setBookingitemarray is passed
	 * null.
	 */
	ArrayList<BookingResponseItemClass> bookingitemarray=new ArrayList<BookingResponseItemClass>();
	public ArrayList<BookingResponseItemClass> getBookingitemarray() {
		return bookingitemarray;
	}
	public void setBookingitemarray(ArrayList<BookingResponseItemClass> bookingitemarray) {
		this.bookingitemarray = bookingitemarray;
	}
	public int getResultCode() {
		return ResultCode;
	}
	public void setResultCode(int resultCode) {
		ResultCode = resultCode;
	}
}
