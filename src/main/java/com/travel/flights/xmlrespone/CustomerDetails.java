/*
 * Holds six String fields for the customer on a booking: PhoneNumber, BookedByCusomter,
 * CustomerAddr, CustomerCity, CustomerCountryId and CustomerEmail. Each is null until its setter
 * runs, and nothing here checks format, so an email or phone value is stored exactly as given.
 */
package com.travel.flights.xmlrespone;

public class CustomerDetails {
      
	String PhoneNumber, BookedByCusomter , CustomerAddr, CustomerCity, CustomerCountryId , CustomerEmail;

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}

	public String getBookedByCusomter() {
		return BookedByCusomter;
	}

	public void setBookedByCusomter(String bookedByCusomter) {
		BookedByCusomter = bookedByCusomter;
	}

	public String getCustomerAddr() {
		return CustomerAddr;
	}

	public void setCustomerAddr(String customerAddr) {
		CustomerAddr = customerAddr;
	}

	public String getCustomerCity() {
		return CustomerCity;
	}

	public void setCustomerCity(String customerCity) {
		CustomerCity = customerCity;
	}

	public String getCustomerCountryId() {
		return CustomerCountryId;
	}

	public void setCustomerCountryId(String customerCountryId) {
		CustomerCountryId = customerCountryId;
	}

	public String getCustomerEmail() {
		return CustomerEmail;
	}

	public void setCustomerEmail(String customerEmail) {
		CustomerEmail = customerEmail;
	}
	 
}
