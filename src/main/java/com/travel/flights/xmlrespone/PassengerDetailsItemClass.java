package com.travel.flights.xmlrespone;

/**
 * One passenger item of a booking response, each text null until set.
 */
public class PassengerDetailsItemClass {
	String TicketNo;
	String TransmissionControlNo;
	String TYPE;
	String Title;
	String FirstName;
	String Lastname;
	String Age;
	String IdentityProofId;
	String IdentityProofNumber;
	String PersonOrgId;
	PassengerSegmentDetails passengerSegmentDetails;

	public String getTicketNo() {
		return TicketNo;
	}

	public void setTicketNo(String ticketNo) {
		TicketNo = ticketNo;
	}

	public String getTransmissionControlNo() {
		return TransmissionControlNo;
	}

	public void setTransmissionControlNo(String transmissionControlNo) {
		TransmissionControlNo = transmissionControlNo;
	}

	public String getTYPE() {
		return TYPE;
	}

	public void setTYPE(String tYPE) {
		TYPE = tYPE;
	}

	public String getTitle() {
		return Title;
	}

	public void setTitle(String title) {
		Title = title;
	}

	public String getFirstName() {
		return FirstName;
	}

	public void setFirstName(String firstName) {
		FirstName = firstName;
	}

	public String getLastname() {
		return Lastname;
	}

	public void setLastname(String lastname) {
		Lastname = lastname;
	}

	public String getAge() {
		return Age;
	}

	public void setAge(String age) {
		Age = age;
	}

	public String getIdentityProofId() {
		return IdentityProofId;
	}

	public void setIdentityProofId(String identityProofId) {
		IdentityProofId = identityProofId;
	}

	public String getIdentityProofNumber() {
		return IdentityProofNumber;
	}

	public void setIdentityProofNumber(String identityProofNumber) {
		IdentityProofNumber = identityProofNumber;
	}

	public String getPersonOrgId() {
		return PersonOrgId;
	}

	public void setPersonOrgId(String personOrgId) {
		PersonOrgId = personOrgId;
	}

	public PassengerSegmentDetails getPassengerSegmentDetails() {
		return passengerSegmentDetails;
	}

	public void setPassengerSegmentDetails(PassengerSegmentDetails value) {
		passengerSegmentDetails = value;
	}
}
