/*
 * Holds the tax entries of one segment in a list that starts empty; taxdetailsparsing appends to
 * it through the getter, and the setter replaces the whole list.
 */
package com.travel.flights.xmlrespone;

import java.util.ArrayList;

public class TaxDetailsXml {
	ArrayList<TaxDetailsxmlItem> taxDetailsxmlItemArray = new ArrayList<TaxDetailsxmlItem>();

	TaxDetailsXml() {
	}

	public ArrayList<TaxDetailsxmlItem> getTaxDetailsxmlItemArray() {
		return taxDetailsxmlItemArray;
	}

	public void setTaxDetailsxmlItemArray(
			ArrayList<TaxDetailsxmlItem> taxDetailsxmlItemArray) {
		this.taxDetailsxmlItemArray = taxDetailsxmlItemArray;
	}
 
}
