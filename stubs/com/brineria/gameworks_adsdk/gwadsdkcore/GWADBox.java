// Stand-in for the Gameworks ad SDK (outside code, not part of this project; the ad networks are
// not rebuilt). It keeps the listeners and reports each ad as shown and closed while the device
// reports a connected network, as failed without one. Every call is logged under "GWADBox".
package com.brineria.gameworks_adsdk.gwadsdkcore;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class GWADBox {
    private static final String TAG = "GWADBox";
    private static IGameworksADShowListener adListener;
    private static IGameworksADBannerListener bannerListener;

    public static void initialize(Activity activity) {
        Log.d(TAG, "initialize");
    }

    public static void setAdListener(IGameworksADShowListener listener) {
        adListener = listener;
    }

    public static void setBannerListener(IGameworksADBannerListener listener) {
        bannerListener = listener;
    }

    public static void setBannerLayoutGravity(int gravity) {
        Log.d(TAG, "setBannerLayoutGravity " + gravity);
    }

    public static void showVideoAd(Activity activity) {
        showFullScreen(activity, "video");
    }

    public static void showInterstitialAd(Activity activity) {
        showFullScreen(activity, "interstitial");
    }

    public static void showBannerAd(Activity activity) {
        Log.d(TAG, "showBannerAd");
        if (bannerListener == null) return;
        if (isOnline(activity)) {
            bannerListener.onBannerLoaded("banner");
            bannerListener.onBannerShow("banner");
        } else {
            bannerListener.onBannerError("banner");
        }
    }

    public static void hideBannerAd(Activity activity) {
        Log.d(TAG, "hideBannerAd");
        if (bannerListener != null) bannerListener.onBannerClose("banner");
    }

    public static void onStart(Activity activity) {
        Log.d(TAG, "onStart");
    }

    public static void onStop(Activity activity) {
        Log.d(TAG, "onStop");
    }

    public static void onPause(Activity activity) {
        Log.d(TAG, "onPause");
    }

    public static void onResume(Activity activity) {
        Log.d(TAG, "onResume");
    }

    public static void onDestroy(Activity activity) {
        Log.d(TAG, "onDestroy");
    }

    private static void showFullScreen(Activity activity, String adTag) {
        Log.d(TAG, "show " + adTag);
        if (adListener == null) return;
        if (isOnline(activity)) {
            adListener.onShowSuccess(adTag);
            adListener.onADComplete(adTag);
            adListener.onADClose(adTag);
        } else {
            adListener.onShowFailed(adTag, "no network");
        }
    }

    private static boolean isOnline(Activity activity) {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
