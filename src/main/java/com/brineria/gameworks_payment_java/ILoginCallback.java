package com.brineria.gameworks_payment_java;

/**
 * Result of a payment controller's Login.
 */
public interface ILoginCallback {
    /**
     * isSuccess reports whether sign-in worked; message is the text that goes with it.
     */
    void onLoginResult(boolean isSuccess, String message);
}
