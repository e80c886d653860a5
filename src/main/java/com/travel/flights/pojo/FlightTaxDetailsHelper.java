package com.travel.flights.pojo;

import java.io.Serializable;

/**
 * One tax of a fare, filled by Gson.
 */
public class FlightTaxDetailsHelper implements Serializable {
	String TaxCode;
	String TaxAmount;

	public String getTaxCode() {
		return TaxCode;
	}

	public void setTaxCode(String taxCode) {
		TaxCode = taxCode;
	}

	public String getTaxAmount() {
		return TaxAmount;
	}

	public void setTaxAmount(String taxAmount) {
		TaxAmount = taxAmount;
	}
}
