/*
 * Holds rate-prompt options, but both setters discard their input.
 */
package com.brineria.gameworks_payment_java.appreview;

public class RateOption {
	public void setTitleText(String pTitle)
	{
		// Dummy
	}
	public void setMessageText(String pMessage)
	{
		// Dummy
	}
}
