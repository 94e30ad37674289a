package com.brineria.gameworks_payment_java.database;

/**
 * One row of the raw purchase table, as the channel reported it.
 */
public class DBRawPurchaseDetailInfo
{
	// _id first, then the columns in DBHelper's order, as DBOperater's cursor indexes expect.
	public static final String[] COLUNMS_SELECTOR = new String[] { "_id", "ChannelId", "ProductId", "CpOrderNumber", "ChannelRawPrice", "ChannelRawCurrency", "ChannelRawTransaction", "ChannelRawSku", "ChannelRawPurchaseData", "ChannelRawSignature" };

	/**
	 * Kept as the strings the channel gave. The tests hold one row per CpOrderNumber, and the
	 * latest notice replaces the earlier one.
	 */
	public String ChannelId;
	public String ProductId;
	public String CpOrderNumber;
	public String ChannelRawPrice;
	public String ChannelRawCurrency;
	public String ChannelRawTransaction;
	public String ChannelRawSku;
	public String ChannelRawPurchaseData;
	public String ChannelRawSignature;
}
