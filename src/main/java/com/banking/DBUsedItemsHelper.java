/*
 * Plain holder for one used-item row and its customer contact, every field a public String.
 */
package com.banking;

public class DBUsedItemsHelper {
	
	public String rowId;
	public String ItemId;
	public String ItemName;
	public String ItemPrice;
	public String ItemImages;
	public String status;
	public String CustName;
	public String CustNumber;
	public String userid;
	public String CustImage;
	public String owner_or_customer;
	

}
