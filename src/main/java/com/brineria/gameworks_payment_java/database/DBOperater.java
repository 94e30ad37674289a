package com.brineria.gameworks_payment_java.database;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.widget.Toast;

import com.brineria.gameworks_payment_java.utility.GLog;

import java.util.ArrayList;
import java.util.List;

public class DBOperater
{
	/**
	 * Names the tables and opens the file. mDB is the single writable handle shared by every query
	 * and write below.
	 */
	private DBHelper mDBHelper;
	private SQLiteDatabase mDB;
	/**
	 * Becomes true only after the helper and the writable database opened without an exception.
	 * Every read and write checks it first.
	 */
	private boolean hasPermission = false;
	private boolean isInitialized = false;
	
	public DBOperater(Activity context)
	{
		createDbAccess(context);
	}
	
	public boolean checkHasPermission()
	{
		return hasPermission;
	}
	
	private void createDbAccess(Activity context)
	{
		if (isInitialized) return;
		try
		{
			mDBHelper = new DBHelper(context, DBHelper.getFullPath(context));
			// On first use this creates the file and runs onCreate. The extra createDb call also
			// covers a file that already existed but lacks a table.
			mDB = mDBHelper.getWritableDatabase();
			
			if (mDB != null) mDBHelper.createDb(mDB);
			isInitialized = true;
			hasPermission = true;
			GLog.LogWarning("[DBOperater]可以操作数据库");
		}
		catch (Exception e)
		{
			e.printStackTrace();
			hasPermission = false;
			GLog.LogWarning("[DBOperater]无法操作数据库");
		}
	}
	
	private void showToast(final Activity context, final CharSequence text)
	{
	    if (context == null || TextUtils.isEmpty(text)) return;
	    context.runOnUiThread(new Runnable() {
	      public void run() {
	        Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
	        toast.show();
	      }
	    });
	}
	
	public void doOrderRequest(String productId, String productName, String orderPrice, String cpOrder, String orderDatetime)
	{
		// A new order starts with an empty ChannelTransNo and state 0. If a row with the same
		// CpOrderNumber exists, the upsert overwrites it and resets its state to 0.
		DBOrderDetailInfo newOrder = new DBOrderDetailInfo();
		newOrder.ProductId = productId;
		newOrder.ProductName = productName;
		newOrder.OrderPrice = orderPrice;
		newOrder.CpOrderNumber = cpOrder;
		newOrder.ChannelTransNo = "";
		newOrder.OrderDateTime = orderDatetime;
		newOrder.PurchaseState = 0;
		
		storeDBOrderDetailInfo(newOrder);
	}
	
	public void notifyOrderPurchased(String productId, String cpOrder, String channelTransNo)
	{
		DBOrderDetailInfo dbOrder = findOrderDetailInfoByCpOrder(cpOrder);
		// This updates only an order stored under the same product. Unlike the cancel, error and
		// unknown paths, it does not check isPurchased, so it can be applied again.
		if (dbOrder != null && productId.equals(dbOrder.ProductId))
		{
			dbOrder.ChannelTransNo = channelTransNo;
			dbOrder.PurchaseState = 1;
			
			storeDBOrderDetailInfo(dbOrder);
		}
	}
	
	public void notifyOrderCancel(String productId, String cpOrder)
	{
		DBOrderDetailInfo dbOrder = findOrderDetailInfoByCpOrder(cpOrder);
		// Orders that isPurchased() reports as bought are left untouched, so a late cancel cannot
		// overwrite a finished purchase. The sibling methods use code 400 for error and 402 for
		// unknown.
		if (dbOrder != null && productId.equals(dbOrder.ProductId) && (!dbOrder.isPurchased()))
		{
			dbOrder.ChannelTransNo = "";
			dbOrder.PurchaseState = 401;
			
			storeDBOrderDetailInfo(dbOrder);
		}
	}
	
	public void notifyOrderError(String productId, String cpOrder)
	{
		DBOrderDetailInfo dbOrder = findOrderDetailInfoByCpOrder(cpOrder);
		if (dbOrder != null && productId.equals(dbOrder.ProductId) && (!dbOrder.isPurchased()))
		{
			dbOrder.ChannelTransNo = "";
			dbOrder.PurchaseState = 400;
			
			storeDBOrderDetailInfo(dbOrder);
		}
	}
	
	public void notifyOrderUnknown(String productId, String cpOrder)
	{
		DBOrderDetailInfo dbOrder = findOrderDetailInfoByCpOrder(cpOrder);
		if (dbOrder != null && productId.equals(dbOrder.ProductId) && (!dbOrder.isPurchased()))
		{
			dbOrder.ChannelTransNo = "";
			dbOrder.PurchaseState = 402;
			
			storeDBOrderDetailInfo(dbOrder);
		}
	}
	
	public void notifyMissingOrderIssue(String cpOrder, String channelTransNo)
	{
		// There is no product or isPurchased check here: any stored order with this number drops
		// to 400 and takes the given channel transaction number.
		DBOrderDetailInfo dbOrder = findOrderDetailInfoByCpOrder(cpOrder);
		if (dbOrder != null)
		{
			dbOrder.ChannelTransNo = channelTransNo;
			dbOrder.PurchaseState = 400;
			
			storeDBOrderDetailInfo(dbOrder);
		}
	}
	
	public void notifyMissingOrderComplete(String cpOrder)
	{
		DBOrderDetailInfo dbOrder = findOrderDetailInfoByCpOrder(cpOrder);
		if (dbOrder != null)
		{
			// Only the state changes to 1. The ChannelTransNo stored earlier, for example by
			// notifyMissingOrderIssue, is kept.
			dbOrder.PurchaseState = 1;
			storeDBOrderDetailInfo(dbOrder);
		}
	}
	
	public void doForceOrderMissing(String productId, String productName, String orderPrice, String cpOrder, String transNo, String orderDatetime)
	{
		// The order is written straight at state 400 with its transaction number. Because storing
		// upserts, an existing row with the same CpOrderNumber is replaced completely.
		DBOrderDetailInfo newOrder = new DBOrderDetailInfo();
		newOrder.ProductId = productId;
		newOrder.ProductName = productName;
		newOrder.OrderPrice = orderPrice;
		newOrder.CpOrderNumber = cpOrder;
		newOrder.ChannelTransNo = transNo;
		newOrder.OrderDateTime = orderDatetime;
		newOrder.PurchaseState = 400;
		
		storeDBOrderDetailInfo(newOrder);
	}
	
	// =====================================================
	// Raw purchase data
	// =====================================================
	public void notifyRawOrder(String channelId, String productId, String cpOrderNumber, String channelRawPrice, String channelRawCurrency, String channelRawTransaction, String channelRawSku, String channelRawPurchaseData, String channelRawSignature)
	{
		// The raw table keeps one row per CpOrderNumber, so a second call with the same number
		// replaces all nine columns.
		DBRawPurchaseDetailInfo newOrder = new DBRawPurchaseDetailInfo();
		newOrder.ChannelId = channelId;
		newOrder.ProductId = productId;
		newOrder.CpOrderNumber = cpOrderNumber;
		newOrder.ChannelRawPrice = channelRawPrice;
		newOrder.ChannelRawCurrency = channelRawCurrency;
		newOrder.ChannelRawTransaction = channelRawTransaction;
		newOrder.ChannelRawSku = channelRawSku;
		newOrder.ChannelRawPurchaseData = channelRawPurchaseData;
		newOrder.ChannelRawSignature = channelRawSignature;
		
		storeDBRawPurchaseDetailInfo(newOrder);
	}
	
	private void storeDBRawPurchaseDetailInfo(DBRawPurchaseDetailInfo rawPurchaseDetailInfo)
	{
		if (!checkHasPermission())
		{
			GLog.LogError("[DBOperater]無法獲取權限，不能存儲到數據庫");
			return;
		}
		try
		{
		    ContentValues cv = new ContentValues();
		    cv.put("ChannelId", rawPurchaseDetailInfo.ChannelId);
		    cv.put("ProductId", rawPurchaseDetailInfo.ProductId);
		    cv.put("CpOrderNumber", rawPurchaseDetailInfo.CpOrderNumber);
		    cv.put("ChannelRawPrice", rawPurchaseDetailInfo.ChannelRawPrice);
		    cv.put("ChannelRawCurrency", rawPurchaseDetailInfo.ChannelRawCurrency);
		    cv.put("ChannelRawTransaction", rawPurchaseDetailInfo.ChannelRawTransaction);
		    cv.put("ChannelRawSku", rawPurchaseDetailInfo.ChannelRawSku);
		    cv.put("ChannelRawPurchaseData", rawPurchaseDetailInfo.ChannelRawPurchaseData);
		    cv.put("ChannelRawSignature", rawPurchaseDetailInfo.ChannelRawSignature);
		    
		    // The upsert looks up the CP order first, updating that row if found and inserting
		    // otherwise. The lookup repeats the permission check and reruns createDb.
		    DBRawPurchaseDetailInfo checkExist = findRawPurchaseDetailInfoByCpOrder(rawPurchaseDetailInfo.CpOrderNumber);
		    if (checkExist != null) mDB.update(mDBHelper.getTablePurchaseRawDetailName(), cv, "CpOrderNumber" + "=?", new String[]{rawPurchaseDetailInfo.CpOrderNumber});
		    else
			{
				if (mDB != null) mDB.insert(mDBHelper.getTablePurchaseRawDetailName(), null, cv);
			}

		    GLog.Log("Store data: " + rawPurchaseDetailInfo.ProductId);
		}
		catch (Exception e)
		{
			// Failures are printed and dropped, so the caller gets no sign that the receipt was
			// not saved.
			e.printStackTrace();
		}
	}
	
	private void storeDBOrderDetailInfo(DBOrderDetailInfo orderDetailInfo)
	{
		if (!checkHasPermission())
		{
			GLog.LogError("[DBOperater]無法獲取權限，不能存儲到數據庫");
			return;
		}
		try
		{
		    ContentValues cv = new ContentValues();
		    cv.put("ProductId", orderDetailInfo.ProductId);
		    cv.put("ProductName", orderDetailInfo.ProductName);
		    cv.put("OrderPrice", orderDetailInfo.OrderPrice);
		    cv.put("CpOrderNumber", orderDetailInfo.CpOrderNumber);
		    cv.put("ChannelTransNo", orderDetailInfo.ChannelTransNo);
		    cv.put("OrderDateTime", orderDetailInfo.OrderDateTime);
		    cv.put("PurchaseState", orderDetailInfo.PurchaseState);
		    
		    // Same upsert as the raw path, keyed on CpOrderNumber in the purchases table. A new
		    // order therefore never gets a second row.
		    DBOrderDetailInfo checkExist = findOrderDetailInfoByCpOrder(orderDetailInfo.CpOrderNumber);
		    if (checkExist != null) mDB.update(mDBHelper.getTablePurchaseName(), cv, "CpOrderNumber" + "=?", new String[]{orderDetailInfo.CpOrderNumber});
		    else
			{
				if (mDB != null) mDB.insert(mDBHelper.getTablePurchaseName(), null, cv);
			}

		    GLog.Log("Store data: " + orderDetailInfo.ProductId);
		}
		catch (Exception e)
		{
			// A failed write is printed and swallowed, so callers cannot tell it from a successful
			// one.
			e.printStackTrace();
		}
	}
	
	public List<DBOrderDetailInfo> findOrderDetailInfoByProduct(String pProductId)
	{
		List<DBOrderDetailInfo> dst = new ArrayList<DBOrderDetailInfo>();
		if (!checkHasPermission())
		{
			GLog.LogError("[DBOperater]無法獲取權限，不能查詢數據庫");
			return dst;
		}
		try
		{
			// Recreates any missing table first, so a table dropped since opening comes back empty
			// instead of failing the query.
			mDBHelper.createDb(mDB);
			String[] columns = DBOrderDetailInfo.COLUNMS_SELECTOR;
			if (mDB != null)
			{
				String selection = "ProductId" + "=?";
				String[] selectionArgs = new String[] { pProductId };
				
				// Try-with-resources closes the cursor even when a read throws.
				try (Cursor c = mDB.query(mDBHelper.getTablePurchaseName(), columns, selection, selectionArgs, null, null, null))
				{
				    while (c.moveToNext())
					{
				    	DBOrderDetailInfo orderDetailInfo = new DBOrderDetailInfo();
				    	// Values are read from positions 1 to 7 in the order of COLUNMS_SELECTOR,
				    	// and position 0 is never read. Reordering that array means changing these
				    	// indexes.
				    	orderDetailInfo.ProductId = c.getString(1);
				    	orderDetailInfo.ProductName = c.getString(2);
				    	orderDetailInfo.OrderPrice = c.getString(3);
				    	orderDetailInfo.CpOrderNumber = c.getString(4);
				    	orderDetailInfo.ChannelTransNo = c.getString(5);
				    	orderDetailInfo.OrderDateTime = c.getString(6);
				    	orderDetailInfo.PurchaseState = c.getInt(7);

				    	dst.add(orderDetailInfo);
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Returns every row for the product, which may be an empty list. After an exception it
		// holds only the rows read before the failure.
		return dst;
	}
	
	public DBRawPurchaseDetailInfo findRawPurchaseDetailInfoByCpOrder(String pCpOrder)
	{
		if (!checkHasPermission())
		{
			GLog.LogError("[DBOperater]findRawPurchaseDetailInfoByCpOrder 無法獲取權限，不能查詢數據庫");
			return null;
		}
		try
		{
			mDBHelper.createDb(mDB);
			String[] columns = DBRawPurchaseDetailInfo.COLUNMS_SELECTOR;
			if (mDB != null)
			{
				String selection = "CpOrderNumber" + "=?";
				String[] selectionArgs = new String[] { pCpOrder };
				
				try (Cursor c = mDB.query(mDBHelper.getTablePurchaseRawDetailName(), columns, selection, selectionArgs, null, null, null))
				{
				    while (c.moveToNext())
					{
				    	DBRawPurchaseDetailInfo rawPurchaseDetailInfo = new DBRawPurchaseDetailInfo();
				        rawPurchaseDetailInfo.ChannelId = c.getString(1);
				        rawPurchaseDetailInfo.ProductId = c.getString(2);
				        rawPurchaseDetailInfo.CpOrderNumber = c.getString(3);
				        rawPurchaseDetailInfo.ChannelRawPrice = c.getString(4);
				        rawPurchaseDetailInfo.ChannelRawCurrency = c.getString(5);
				        rawPurchaseDetailInfo.ChannelRawTransaction = c.getString(6);
				        rawPurchaseDetailInfo.ChannelRawSku = c.getString(7);
				        rawPurchaseDetailInfo.ChannelRawPurchaseData = c.getString(8);
				        rawPurchaseDetailInfo.ChannelRawSignature = c.getString(9);
			        
				        // The query already matched the order number. This second,
				        // case-insensitive comparison returns the first row that passes, so at
				        // most one result comes back even if rows repeat.
				        if (rawPurchaseDetailInfo.CpOrderNumber.toLowerCase().equals(pCpOrder.toLowerCase())) return rawPurchaseDetailInfo;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		// Null covers three cases: not found, no permission and a failed query, and callers cannot
		// tell them apart.
		return null;
	}
	
	public DBOrderDetailInfo findOrderDetailInfoByCpOrder(String pCpOrder)
	{
		if (!checkHasPermission())
		{
			GLog.LogError("[DBOperater]findOrderDetailInfoByCpOrder 無法獲取權限，不能查詢數據庫");
			return null;
		}
		try
		{
			mDBHelper.createDb(mDB);
			String[] columns = DBOrderDetailInfo.COLUNMS_SELECTOR;
			if (mDB != null)
			{
				String selection = "CpOrderNumber" + "=?";
				String[] selectionArgs = new String[] { pCpOrder };
				
				try (Cursor c = mDB.query(mDBHelper.getTablePurchaseName(), columns, selection, selectionArgs, null, null, null))
				{
				    while (c.moveToNext())
					{
				    	DBOrderDetailInfo orderDetailInfo = new DBOrderDetailInfo();
				    	orderDetailInfo.ProductId = c.getString(1);
				    	orderDetailInfo.ProductName = c.getString(2);
				    	orderDetailInfo.OrderPrice = c.getString(3);
				    	orderDetailInfo.CpOrderNumber = c.getString(4);
				    	orderDetailInfo.ChannelTransNo = c.getString(5);
				    	orderDetailInfo.OrderDateTime = c.getString(6);
				    	orderDetailInfo.PurchaseState = c.getInt(7);
			    	
				    	// Returns the first row whose number matches ignoring case.
				    	// storeDBOrderDetailInfo uses this result to choose between update and
				    	// insert.
				    	if (orderDetailInfo.CpOrderNumber.toLowerCase().equals(pCpOrder.toLowerCase())) return orderDetailInfo;
					}
				}
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
		return null;
	}
	
	public void close()
	{
		if (mDBHelper != null)
		{
			// Clearing both flags makes every later call log and return. The database never
			// reopens, because only the constructor calls createDbAccess.
			mDBHelper.close();
			hasPermission = false;
			isInitialized = false;
		}
	}
}
