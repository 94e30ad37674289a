/*
 * Opens the purchase database file and creates its two tables. The table names are prefixed with
 * the app's package name. DBOperater builds one instance from getFullPath, then calls createDb
 * directly before its queries. Because each CREATE uses IF NOT EXISTS, calling createDb again is
 * harmless and rebuilds only missing tables. Until DEFAULT_VERSION is raised, onUpgrade never
 * runs.
 */
package com.brineria.gameworks_payment_java.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper
{
	// ==========================================================================================
	// Constants
	// ==========================================================================================
	private static final String DEFAULT_NAME = "vviapdata.db";
	/**
	 * Raising this number makes SQLiteOpenHelper call onUpgrade on existing installs, which here
	 * only adds missing tables and changes no columns.
	 */
	private static final int DEFAULT_VERSION = 1; 

	// ==========================================================================================
	// Member variables
	// ==========================================================================================
	
	private Context mContext;
	
	// ==========================================================================================
	// Constructors
	// ==========================================================================================
	public DBHelper(Context context, String tPath)
	{
		// tPath is passed as the helper's database name. The helper accepts an absolute path,
		// which getFullPath supplies, so the file lives in the app files directory.
		super(context, tPath, null, DEFAULT_VERSION, null);
		this.mContext = context;
	}
	
	public static String getFullPath(Context context)
	{
		// The path is built from the files directory plus DEFAULT_NAME, so every DBHelper built
		// from getFullPath opens the same file.
		String dbDir = context.getFilesDir().getPath();
		String dbPath = dbDir + "/" + DEFAULT_NAME;
		return dbPath;
	}
	
	// ==========================================================================================
	// Methods
	// ==========================================================================================
	public String getTablePurchaseName()
	{
		// The name is the package name joined to the table suffix, upper-cased, with each dot
		// turned into an underscore. For example, package com.example.game becomes
		// COM_EXAMPLE_GAME_PURCHASES, which keeps the bracketed identifier free of dots.
		String dst = (mContext.getPackageName() + "." + TABLE_PURCHASES).toUpperCase().replace('.', '_');
		return dst;
	}
	
	public String getTablePurchaseRawDetailName()
	{
		// Same naming rule as the purchases table. With package com.example.game this gives
		// COM_EXAMPLE_GAME_RAWDETAIL.
		String dst = (mContext.getPackageName() + "." + TABLE_RAW_DETAIL).toUpperCase().replace('.', '_');
		return dst;
	}
	
	// ==========================================================================================
	// Static Table names
	// ==========================================================================================
	public static final String TABLE_PURCHASES = "PURCHASES";
	public static final String TABLE_RAW_DETAIL = "RAWDETAIL";
	public static final String TABLE_PREFS = "PREFS";

	@Override
	public void onCreate(SQLiteDatabase sqLiteDatabase)
	{
		// Runs only when the file is first created. DBOperater also calls createDb directly, so
		// the tables exist even when this is skipped.
		createDb(sqLiteDatabase);
	}
	
	public void createDb(SQLiteDatabase sqLiteDatabase)
	{
		// The purchases table has an auto-increment _id followed by seven required columns.
		// DBOperater reads them back by cursor position 1 to 7, so the column order here and in
		// its reads must change together.
		String cmd_create_purchases = String.format("CREATE TABLE IF NOT EXISTS [%s] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT, [%s] VARCHAR NOT NULL , [%s] NVARCHAR NOT NULL , [%s] VARCHAR NOT NULL, [%s] VARCHAR NOT NULL, [%s] VARCHAR NOT NULL, [%s] VARCHAR NOT NULL, [%S] INT NOT NULL);",  getTablePurchaseName(), "ProductId", "ProductName", "OrderPrice", "CpOrderNumber", "ChannelTransNo", "OrderDateTime", "PurchaseState");
		sqLiteDatabase.execSQL(cmd_create_purchases);
		// The raw-detail table holds one untouched channel receipt per CP order. Its nine required
		// text columns follow _id in the order DBOperater reads them back.
		String cmd_create_raw_purchases = String.format("CREATE TABLE IF NOT EXISTS [%s] ([_id] INTEGER PRIMARY KEY AUTOINCREMENT, [%s] VARCHAR NOT NULL , [%s] VARCHAR NOT NULL , [%s] VARCHAR NOT NULL, [%s] VARCHAR NOT NULL, [%s] VARCHAR NOT NULL, [%s] VARCHAR NOT NULL, [%s] VARCHAR NOT NULL, [%s] VARCHAR NOT NULL, [%s] VARCHAR NOT NULL); ",  getTablePurchaseRawDetailName(),
				"ChannelId",
				"ProductId",
				"CpOrderNumber",
				"ChannelRawPrice",
				"ChannelRawCurrency",
				"ChannelRawTransaction",
				"ChannelRawSku",
				"ChannelRawPurchaseData",
				"ChannelRawSignature");
		sqLiteDatabase.execSQL(cmd_create_raw_purchases);
	}

	@Override
	public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion,
			int newVersion)
	{
		// Tables are created with IF NOT EXISTS, so only missing ones are added
		onCreate(sqLiteDatabase);
	}
}
