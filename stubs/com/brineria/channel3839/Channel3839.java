// Stand-in for the 3839 store's channel (its sign-in and billing SDK can't be had): it keeps the
// activity and the store manager, hands out the stand-in payment controller and logs the
// lifecycle calls under "Channel3839".
package com.brineria.channel3839;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;

import com.brineria.gameworks_payment_java.BaseGameCenterChannel2;
import com.brineria.gameworks_payment_java.ChannelStoreManager;
import com.brineria.gameworks_payment_java.payment.BasePaymentController;

public class Channel3839 extends BaseGameCenterChannel2 {
    private static final String TAG = "Channel3839";
    private final Channel3839PaymentController paymentController = new Channel3839PaymentController();
    private ChannelStoreManager storeManager;
    private Activity activity;

    @Override
    public void Initalize(ChannelStoreManager sm) {
        storeManager = sm;
    }

    @Override
    public BasePaymentController getPaymentController() {
        return paymentController;
    }

    @Override
    public ChannelStoreManager getStoreManager() {
        return storeManager;
    }

    @Override
    public String getChannelName() {
        return "3839";
    }

    @Override
    public String getChannelVersion() {
        return "stand-in";
    }

    @Override
    public boolean isSandboxEnabled() {
        return paymentController.isSandbox();
    }

    @Override
    public Activity getCurrentActivity() {
        return activity;
    }

    @Override
    public void onApplicationCreate(Application app) {
    }

    @Override
    public void onCreate(Activity act, Bundle savedInstanceState) {
        activity = act;
    }

    @Override
    public void SetEnvironment() {
        paymentController.SetEnvironment();
    }

    @Override
    public void onStart() {
        Log.d(TAG, "onStart");
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume");
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause");
    }

    @Override
    public void onStop() {
        Log.d(TAG, "onStop");
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy");
    }

    @Override
    public void onNewIntent(Intent paramIntent) {
    }

    @Override
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        return false;
    }

    @Override
    public void openHPLink(String url) {
    }

    @Override
    public Intent getIntent() {
        return activity.getIntent();
    }
}
