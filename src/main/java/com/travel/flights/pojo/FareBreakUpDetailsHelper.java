/*
 * Serializable fare breakdown: a currency code, several amount strings (basic, equivalent, tax,
 * transaction fee, service charge, gross and commission) and a list of tax details.
 */
package com.travel.flights.pojo;

import java.io.Serializable;
import java.util.ArrayList;

public class FareBreakUpDetailsHelper implements Serializable {
	String CurrencyCode;
	/**
	 * Amounts are kept as text, and nothing here parses them or checks that GrossAmount agrees
	 * with the parts.
	 */
	String BasicAmount;
	String EquivalentFare;
	String TotalTaxAmount;
	String TransactionFee;
	String ServiceCharge;
	String GrossAmount;
	String Commission;
	/**
	 * The tax list is null until setTaxDetails is called, and the getter hands out the stored list
	 * rather than a copy.
	 */
	ArrayList<FlightTaxDetailsHelper> TaxDetails;

	public String getCurrencyCode() {
		return CurrencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		CurrencyCode = currencyCode;
	}

	public String getBasicAmount() {
		return BasicAmount;
	}

	public void setBasicAmount(String basicAmount) {
		BasicAmount = basicAmount;
	}

	public String getEquivalentFare() {
		return EquivalentFare;
	}

	public void setEquivalentFare(String equivalentFare) {
		EquivalentFare = equivalentFare;
	}

	public String getTotalTaxAmount() {
		return TotalTaxAmount;
	}

	public void setTotalTaxAmount(String totalTaxAmount) {
		TotalTaxAmount = totalTaxAmount;
	}

	public String getTransactionFee() {
		return TransactionFee;
	}

	public void setTransactionFee(String transactionFee) {
		TransactionFee = transactionFee;
	}

	public String getServiceCharge() {
		return ServiceCharge;
	}

	public void setServiceCharge(String serviceCharge) {
		ServiceCharge = serviceCharge;
	}

	public String getGrossAmount() {
		return GrossAmount;
	}

	public void setGrossAmount(String grossAmount) {
		GrossAmount = grossAmount;
	}

	public String getCommission() {
		return Commission;
	}

	public void setCommission(String commission) {
		Commission = commission;
	}

	public ArrayList<FlightTaxDetailsHelper> getTaxDetails() {
		return TaxDetails;
	}

	public void setTaxDetails(ArrayList<FlightTaxDetailsHelper> taxDetails) {
		TaxDetails = taxDetails;
	}

}
