/*
 * Plain holder for one shared ride row, with seats, price, customer contact and role all kept as
 * public Strings.
 */
package com.banking;

public class DBShareRideHelper {
	
	public String rowId;
	public String rideId;
	public String rideStatus;
	public String from_to;
	public String totaSeats;
	public String seatsBooking;
	public String CustName;
	public String CustNumber;
	public String rideTime;
	public String userid;
	public String CustImage;
	public String owner_or_customer;
	public String pricePerSeat; 

}
