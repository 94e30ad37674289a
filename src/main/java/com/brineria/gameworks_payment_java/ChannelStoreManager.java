/*
 * Keeps one process-wide store channel: Initalize builds a Channel3839, passes it this manager and
 * the activity, then caches the channel's name, and the getters forward to that channel.
 */
package com.brineria.gameworks_payment_java;

import android.app.Activity;

import com.brineria.channel3839.Channel3839;
import com.brineria.gameworks_payment_java.payment.BasePaymentController;

/**
 * Holds this build's store channel, created from the game's activity by Elysium.Initalize.
 */
public class ChannelStoreManager
{
	private static ChannelStoreManager instance;

	public String CHANNEL_NAME;
	private BaseGameCenterChannel2 mChannel;

	public static ChannelStoreManager GetInstance()
	{
		if (instance == null) instance = new ChannelStoreManager();
		return instance;
	}

	/**
	 * CHANNEL_NAME is read only after onCreate has seen the activity; until Initalize runs,
	 * mChannel is null, so GetChannel returns null and the forwarding getters throw.
	 */
	public void Initalize(Activity activity)
	{
		mChannel = new Channel3839();
		mChannel.Initalize(this);
		mChannel.onCreate(activity, null);
		CHANNEL_NAME = mChannel.getChannelName();
	}

	public BaseGameCenterChannel2 GetChannel()
	{
		return mChannel;
	}

	public BasePaymentController GetPaymentController()
	{
		return mChannel.getPaymentController();
	}

	public String GetBundleID()
	{
		return mChannel.getPackageName();
	}
}
