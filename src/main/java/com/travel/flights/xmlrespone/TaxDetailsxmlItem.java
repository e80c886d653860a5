/*
 * Holds one tax entry of a flight response as three strings (amount, currency code and tax code),
 * each read and written through a plain getter and setter; the constructor is package-private, so
 * only code in this package can create one.
 */
package com.travel.flights.xmlrespone;

//tax code, currency code and amount

public class TaxDetailsxmlItem {
TaxDetailsxmlItem()
{

}
    String TaxAmt;
    String TaxCurrencyCode;
    String Taxcode;

    public String getTaxCurrencyCode() {
        return TaxCurrencyCode;
    }

    public void setTaxCurrencyCode(String taxCurrencyCode) {
        TaxCurrencyCode = taxCurrencyCode;
    }

    public String getTaxcode() {
        return Taxcode;
    }

    public void setTaxcode(String taxcode) {
        Taxcode = taxcode;
    }

    public String getTaxAmt() {
        return TaxAmt;
    }

    public void setTaxAmt(String taxAmt) {
        TaxAmt = taxAmt;


    }

}
