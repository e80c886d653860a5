package com.travel.flights.xmlrespone;

/**
 * One payment item of a booking response, each text null until set.
 */
public class PaymentDetailItemClass {
	String Payment;
	String CurrencyCode;
	String Amount;

	public String getPayment() {
		return Payment;
	}

	public void setPayment(String payment) {
		Payment = payment;
	}

	public String getCurrencyCode() {
		return CurrencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		CurrencyCode = currencyCode;
	}

	public String getAmount() {
		return Amount;
	}

	public void setAmount(String amount) {
		Amount = amount;
	}
}
