/*
 * Receives the privacy dialog's confirm or deny choice.
 */
package com.brineria.gameworks_payment_java.privacy;

public interface IPrivacyDialogEventListener {
    void onConfirm();
    void onDeny();
}
