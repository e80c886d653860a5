/*
 * Serializable holder pairing a list of segment items with a total duration string.
 */
package com.travel.flights.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class AvailSegmentsHelper implements Serializable {
	/**
	 * The getter returns this same list rather than a copy, so callers that add to it change this
	 * holder. The list is null until setAvailSegments is called.
	 */
	ArrayList<AvailSegmentItemHelper> AvailSegments;
	String totoalDuration;

	public ArrayList<AvailSegmentItemHelper> getAvailSegments() {
		return AvailSegments;
	}

	public void setAvailSegments(ArrayList<AvailSegmentItemHelper> availSegments) {
		AvailSegments = availSegments;
	}

	public String getTotoalDuration() {
		return totoalDuration;
	}

	public void setTotoalDuration(String totoalDuration) {
		this.totoalDuration = totoalDuration;
	}

}
