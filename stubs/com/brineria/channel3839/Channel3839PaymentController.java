// Stand-in for the 3839 store's payment controller (its sign-in and billing SDK can't be had):
// sign-in always fails, and the environment is the sandbox.
package com.brineria.channel3839;

import com.brineria.gameworks_payment_java.ILoginCallback;
import com.brineria.gameworks_payment_java.payment.BasePaymentController;

public class Channel3839PaymentController extends BasePaymentController {
    private boolean sandbox = false;

    @Override
    public void Login(ILoginCallback pLoginCallback) {
        pLoginCallback.onLoginResult(false, "3839 sign-in is not available");
    }

    @Override
    public void SetEnvironment() {
        sandbox = true;
    }

    public boolean isSandbox() {
        return sandbox;
    }
}
