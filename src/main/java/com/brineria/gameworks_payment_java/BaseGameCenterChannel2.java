/*
 * Keeps a local record of in-app purchase orders in SQLite through DBHelper, keyed by CP order
 * number. The constructor opens the database once. If that fails, hasPermission stays false, and
 * every store and find call logs an error and returns nothing, an empty list or null. The notify
 * and do methods build or load a DBOrderDetailInfo, set a PurchaseState code and hand it to
 * storeDBOrderDetailInfo. That method updates the row with the same order number or inserts a new
 * one. Raw store receipts follow the same upsert path into a separate raw-detail table. After
 * close() nothing reopens the database, so later calls only log.
 */
package com.brineria.gameworks_payment_java;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.brineria.gameworks_payment_java.appreview.IAppReviewCompleteListener;
import com.brineria.gameworks_payment_java.appreview.RateOption;
import com.brineria.gameworks_payment_java.payment.BasePaymentController;

/**
 * Subclasses tie one store channel's SDK into the activity lifecycle. The get* methods feed the
 * few concrete helpers below.
 */
public abstract class BaseGameCenterChannel2
{
	public abstract void Initalize(ChannelStoreManager sm);
	
	public abstract BasePaymentController getPaymentController();
	
	public abstract ChannelStoreManager getStoreManager();
	
	public abstract String getChannelName();
	
	public abstract String getChannelVersion();
	
	/**
	 * Works only once getCurrentActivity() returns a live activity.
	 */
	public String getPackageName() { return getCurrentActivity().getPackageName(); }
	
	/**
	 * Reads the bundle ID through the subclass's store manager instead of the Android package
	 * name.
	 */
	public String getBundleID()	{ ChannelStoreManager mSM = getStoreManager(); return mSM.GetInstance().GetBundleID(); } 
	
	public abstract boolean isSandboxEnabled();

	public abstract Activity getCurrentActivity();
	
	/**
	 * A no-op by default, so only channels that need early application setup override it.
	 */
	public void attachApplcationBaseContext(Application app) {}
	
	public abstract void onApplicationCreate(Application app);
	
	public abstract void onCreate(Activity act, Bundle savedInstanceState);

	public abstract void SetEnvironment();

	public abstract void onStart();

	public abstract void onResume();

	public abstract void onPause();

	public abstract void onStop();

	public abstract void onDestroy();

	public abstract void onNewIntent(Intent paramIntent);

	public abstract boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent);
	
	public abstract void openHPLink(String url);
	
	public abstract Intent getIntent();
	
	// ==========================================================
	// SDK Interface
	// ==========================================================
	
	public void login(ILoginCallback pLoginCallback)
	{
		// Login is handed straight to the channel's payment controller, so the callback fires
		// whenever that controller decides.
		BasePaymentController mPC = getPaymentController();
		mPC.Login(pLoginCallback);
	}
	
	// ==========================================================
	// AppScoreInterface
	// ==========================================================
	public void doAppReview(final Activity mActivity, final IAppReviewCompleteListener pListener, final RateOption pRateOption)
	{
		// By default there is no review flow: a non-null listener is told at once that the review
		// did not complete.
		if (pListener != null) pListener.onComplete(false);
	}
}
