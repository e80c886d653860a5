/*
 * Holds nine String fields of one airline's details: code, PNR, name, two address lines, city,
 * phone, fax and mail. All are null until set, and the setters store values exactly as given, with
 * no validation or trimming.
 */
package com.travel.flights.xmlrespone;

public class AirlineDetailsItemClass {
	
	String AirlineCode, AirlinePNR, AirlineName, AirlineAddr1, AirlineAddr2, AirlineCity,
	PhoneNumber , FaxNumber, MailId;

	/**
	 * The constructor has package access, so only code inside com.travel.flights.xmlrespone can
	 * create instances with new, even though every getter and setter is public.
	 */
	AirlineDetailsItemClass() {
	}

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

	public String getAirlineAddr1() {
		return AirlineAddr1;
	}

	public void setAirlineAddr1(String airlineAddr1) {
		AirlineAddr1 = airlineAddr1;
	}

	public String getAirlineAddr2() {
		return AirlineAddr2;
	}

	public void setAirlineAddr2(String airlineAddr2) {
		AirlineAddr2 = airlineAddr2;
	}

	public String getAirlineCity() {
		return AirlineCity;
	}

	public void setAirlineCity(String airlineCity) {
		AirlineCity = airlineCity;
	}

	public String getPhoneNumber() {
		return PhoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		PhoneNumber = phoneNumber;
	}

	public String getFaxNumber() {
		return FaxNumber;
	}

	public void setFaxNumber(String faxNumber) {
		FaxNumber = faxNumber;
	}

	public String getMailId() {
		return MailId;
	}

	public void setMailId(String mailId) {
		MailId = mailId;
	}
	
}
