/*
 * Plain record of one recharge payment, with every field, including amount and time, held as a
 * public String.
 */
package com.banking;

public class DBRechargeHelper {
	
	public String rowId;
	public String time;
	public String paymentmode;
	public String amount;
	public String description;
	public String userid;
	public String usertrackid;
	public String number;
	public String paymentid;
	public String status;
	public String refundmode;
	public String operator;
	public String operatorAbbr;
	public String circle;

}
