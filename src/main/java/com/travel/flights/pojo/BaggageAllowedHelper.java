/*
 * Serializable pair of check-in and hand baggage allowance strings, each null until set.
 */
package com.travel.flights.pojo;

import java.io.Serializable;

public class BaggageAllowedHelper implements Serializable {
	String CheckInBaggage;
	String HandBaggage;

	public String getCheckInBaggage() {
		return CheckInBaggage;
	}

	public void setCheckInBaggage(String checkInBaggage) {
		CheckInBaggage = checkInBaggage;
	}

	public String getHandBaggage() {
		return HandBaggage;
	}

	public void setHandBaggage(String handBaggage) {
		HandBaggage = handBaggage;
	}

}
