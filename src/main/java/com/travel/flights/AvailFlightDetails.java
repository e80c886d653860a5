/*
 * Wraps one list of AvailFlightItem entries, which starts empty; the setter swaps in the caller's
 * list by reference.
 */
package com.travel.flights;

import java.util.ArrayList;

public class AvailFlightDetails {
	
	public ArrayList<AvailFlightItem> availFlightItems=new ArrayList<AvailFlightItem>();

	public ArrayList<AvailFlightItem> getAvailFlightItems() {
		return availFlightItems;
	}

	public void setAvailFlightItems(ArrayList<AvailFlightItem> availFlightItem) {
		this.availFlightItems = availFlightItem;
	}
	

}
