package com.brineria.gameworks_payment_java;

import android.app.Activity;

import com.brineria.gameworks_payment_java.utility.GLog;

/**
 * Entry point of the payment SDK: sets up the store channel and passes the activity's lifecycle
 * to it.
 */
public class Elysium
{
	public static void Initalize(Activity activity)
	{
		ChannelStoreManager.GetInstance().Initalize(activity);
		// CHANNEL_NAME is read here because Initalize has just set it from the new channel.
		GLog.Log("[Elysium] channel " + ChannelStoreManager.GetInstance().CHANNEL_NAME + " initialized");
	}

	public static void EnableDebug(boolean enable)
	{
		GLog.setDebug(enable);
	}

	/**
	 * True when Initalize has given the store a channel with an activity; otherwise logs an error.
	 */
	public static boolean FastSafeCheck()
	{
		BaseGameCenterChannel2 channel = ChannelStoreManager.GetInstance().GetChannel();
		// A channel alone is not enough; it must also report a current activity.
		if (channel == null || channel.getCurrentActivity() == null)
		{
			GLog.LogError("[Elysium] FastSafeCheck failed: call Elysium.Initalize(activity) first");
			return false;
		}
		return true;
	}

	public static void onActivityStart()
	{
		// These lifecycle calls use the channel directly, so each throws NullPointerException if
		// called before Initalize.
		ChannelStoreManager.GetInstance().GetChannel().onStart();
	}

	public static void onActivityStop()
	{
		ChannelStoreManager.GetInstance().GetChannel().onStop();
	}

	public static void onActivityPause()
	{
		ChannelStoreManager.GetInstance().GetChannel().onPause();
	}

	public static void onActivityResume()
	{
		ChannelStoreManager.GetInstance().GetChannel().onResume();
	}

	public static void onActivityDestroy()
	{
		ChannelStoreManager.GetInstance().GetChannel().onDestroy();
	}
}
