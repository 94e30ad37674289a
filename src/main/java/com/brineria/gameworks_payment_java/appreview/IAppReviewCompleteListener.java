/*
 * Reports whether an app review request ended as reviewed.
 */
package com.brineria.gameworks_payment_java.appreview;

public interface IAppReviewCompleteListener {
    void onComplete(boolean isReviewed);
}
