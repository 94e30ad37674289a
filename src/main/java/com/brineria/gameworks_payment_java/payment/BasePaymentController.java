package com.brineria.gameworks_payment_java.payment;

import com.brineria.gameworks_payment_java.ILoginCallback;

/**
 * A channel's payment controller; each channel supplies its own sign-in and environment.
 */
public abstract class BasePaymentController
{
	public abstract void Login(ILoginCallback pLoginCallback);

	public abstract void SetEnvironment();
}
