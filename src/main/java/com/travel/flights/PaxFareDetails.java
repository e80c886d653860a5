/*
 * Groups a class code, its description and a seat indicator with a list of ItemClass fare lines.
 */
package com.travel.flights;

import java.util.ArrayList;

public class PaxFareDetails {

String ClassCode;
String ClassCodeDesc;
String FewSeatIndicator;
ArrayList<ItemClass> itemarrayinpaxfare;
/**
 * The list starts empty rather than null, so callers can add lines at once. The setter can replace
 * it with any list, including null.
 */
public PaxFareDetails(){
	itemarrayinpaxfare = new ArrayList<ItemClass>();
}
public ArrayList<ItemClass> getItemarrayinpaxfare() {
	return itemarrayinpaxfare;
}

public void setItemarrayinpaxfare(ArrayList<ItemClass> itemarrayinpaxfare) {
	this.itemarrayinpaxfare = itemarrayinpaxfare;
}

public String getClassCode() {
	return ClassCode;
}
public void setClassCode(String classCode) {
	ClassCode = classCode;
}
public String getClassCodeDesc() {
	return ClassCodeDesc;
}
public void setClassCodeDesc(String classCodeDesc) {
	ClassCodeDesc = classCodeDesc;
}
public String getFewSeatIndicator() {
	return FewSeatIndicator;
}
public void setFewSeatIndicator(String fewSeatIndicator) {
	FewSeatIndicator = fewSeatIndicator;
}




}
