/*
 * Wraps one PaymentDetailItemClass, which is null until setPaymentDetailItemClass assigns it; the
 * setter stores the reference as given.
 */
package com.travel.flights.xmlrespone;

public class PaymentDetailsClass {
       
	PaymentDetailItemClass paymentDetailItemClass;

	public PaymentDetailItemClass getPaymentDetailItemClass() {
		return paymentDetailItemClass;
	}

	public void setPaymentDetailItemClass(PaymentDetailItemClass paymentDetailItemClass) {
		this.paymentDetailItemClass = paymentDetailItemClass;
	}
	
}
