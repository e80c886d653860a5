/*
 * Plain holder for one banking history row; CustomerBankingHistory reads its bank, branch and
 * customer fields into list rows.
 */
package com.banking;

public class DbBankingHelper {
	
	public String rowId;
	public String bankName;
	public String branchId;
	public String branchName;
	public String description;
	public String CustName;
	public String CustNumber;
	public String userid;
	public String CustImage;
	public String mailId;
	public String cust_or_owner;

}
