package com.brineria.gameworks_payment_java.database;

/**
 * One row of the purchase table. PurchaseState: 0 requested, 1 purchased, 400 error,
 * 401 cancelled, 402 unknown.
 */
public class DBOrderDetailInfo
{
	// _id first, then the columns in DBHelper's order, as DBOperater's cursor indexes expect.
	public static final String[] COLUNMS_SELECTOR = new String[] { "_id", "ProductId", "ProductName", "OrderPrice", "CpOrderNumber", "ChannelTransNo", "OrderDateTime", "PurchaseState" };

	public String ProductId;
	public String ProductName;
	public String OrderPrice;
	public String CpOrderNumber;
	public String ChannelTransNo;
	public String OrderDateTime;
	public int PurchaseState;

	public boolean isPurchased()
	{
		// Only state 1 counts. Requested (0) and the error states 400 to 402 all read as not
		// purchased.
		return PurchaseState == 1;
	}
}
