/*
 * Wraps one AirlineDetailsItemClass; the field stays null until setAirlinedetailitem is called
 * with a value.
 */
package com.travel.flights.xmlrespone;

public class AirlineDetailsClass {
      
	AirlineDetailsItemClass airlinedetailitem;

	public AirlineDetailsItemClass getAirlinedetailitem() {
		return airlinedetailitem;
	}

	public void setAirlinedetailitem(AirlineDetailsItemClass airlinedetailitem) {
		this.airlinedetailitem = airlinedetailitem;
	}

}
