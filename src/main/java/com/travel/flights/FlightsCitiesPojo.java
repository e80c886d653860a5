package com.travel.flights;

/**
 * One airport of the airport picker.
 */
public class FlightsCitiesPojo {
	String airportid;
	String airportname;
	String airportcity;
	String airrtcountry;
	String iatacode;
	String icao_code;
	String time_zone;
	String totalString;

	public FlightsCitiesPojo() {
	}

	public FlightsCitiesPojo(String iatacode, String airportname, String airportcity, String country) {
		this.iatacode = iatacode;
		this.airportname = airportname;
		this.airportcity = airportcity;
		this.airrtcountry = country;
		this.totalString = airportcity + ", " + country + " - " + airportname + "(" + iatacode + ")";
	}

	public String getAirportid() {
		return airportid;
	}

	public void setAirportid(String value) {
		airportid = value;
	}

	public String getAirportname() {
		return airportname;
	}

	public void setAirportname(String value) {
		airportname = value;
	}

	public String getAirportcity() {
		return airportcity;
	}

	public void setAirportcity(String value) {
		airportcity = value;
	}

	public String getAirrtcountry() {
		return airrtcountry;
	}

	public void setAirrtcountry(String value) {
		airrtcountry = value;
	}

	public String getIatacode() {
		return iatacode;
	}

	public void setIatacode(String value) {
		iatacode = value;
	}

	public String getIcao_code() {
		return icao_code;
	}

	public void setIcao_code(String value) {
		icao_code = value;
	}

	public String getTime_zone() {
		return time_zone;
	}

	public void setTime_zone(String value) {
		time_zone = value;
	}

	public String getTotalString() {
		return totalString;
	}

	public void setTotalString(String value) {
		totalString = value;
	}
}
