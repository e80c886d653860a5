/*
 * Holds one fare line as text: passenger type, basic and gross amounts, fare basis and type, fuel
 * surcharge and commission. Each field has a plain getter and setter with no parsing or checks, so
 * amounts stay strings until a caller converts them.
 */
package com.travel.flights;

public class ItemClass {
	
	/**
	 * The fields are package-private, so classes in this package can also read them directly.
	 */
	String Pax;
	String BasicAmount;
	String FareBasis;
	
	public String getCommission() {
		return Commission;
	}
	public void setCommission(String commission) {
		Commission = commission;
	}
	String Commission;
	
	public String getPax() {
		return Pax;
	}
	public void setPax(String pax) {
		Pax = pax;
	}
	public String getBasicAmount() {
		return BasicAmount;
	}
	public void setBasicAmount(String basicAmount) {
		BasicAmount = basicAmount;
	}
	public String getFareBasis() {
		return FareBasis;
	}
	public void setFareBasis(String fareBasis) {
		FareBasis = fareBasis;
	}
	public String getFareType() {
		return FareType;
	}
	public void setFareType(String fareType) {
		FareType = fareType;
	}
	public String getFuelSurcharge() {
		return FuelSurcharge;
	}
	public void setFuelSurcharge(String fuelSurcharge) {
		FuelSurcharge = fuelSurcharge;
	}
	public String getGrossAmount() {
		return GrossAmount;
	}
	public void setGrossAmount(String grossAmount) {
		GrossAmount = grossAmount;
	}
	String FareType;
	String FuelSurcharge;
	String GrossAmount;
	
	
	

}
