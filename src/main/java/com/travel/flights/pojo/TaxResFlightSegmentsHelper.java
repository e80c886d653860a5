/*
 * Top-level holder for a list of per-segment tax entries; the list is null until set, and the
 * getter returns the same instance rather than a copy.
 */
package com.travel.flights.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class TaxResFlightSegmentsHelper implements Serializable {
   
	ArrayList<TaxResFlightSegmentItemHelper> TaxResFlightSegments;

	public ArrayList<TaxResFlightSegmentItemHelper> getTaxResFlightSegments() {
		return TaxResFlightSegments;
	}

	public void setTaxResFlightSegments(ArrayList<TaxResFlightSegmentItemHelper> taxResFlightSegments) {
		TaxResFlightSegments = taxResFlightSegments;
	}
	
}
