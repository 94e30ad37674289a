/*
 * Receives a rewarded video's outcome: shown through, or failed.
 */
package com.valbevan.shesaid.extensions;

public interface IMovieRewardCallback {
    void onShowSuccess();
    void onShowFail();
}
