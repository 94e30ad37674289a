/*
 * Connects the game to the GWADBox ad library. bind stores the manager and activity. initialize
 * then sets up the library, registers the show and banner listeners, pins banners to the bottom,
 * and requests a remote ad config. Lifecycle calls are forwarded to GWADBox. Banner and
 * interstitial calls pass straight through, while showVideoAd records a reward callback and sets
 * isInMovieAd so that the next close or show-failure event is routed to it. bind must run before
 * initialize, because initialize and every show call use the stored activity.
 */
package com.valbevan.shesaid.extensions;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Gravity;

import com.brineria.gameworks_adsdk.gwadsdkcore.GWADBox;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADBannerListener;
import com.brineria.gameworks_adsdk.gwadsdkcore.IGameworksADShowListener;
import com.brineria.gameworks_adsdk.utils.GLog;
import com.valbevan.shesaid.GameExtManager;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdExtensionFragment implements IExtensionFragment {
    public final static String TAG = "AdExtensionFragment";
    private GameExtManager parent;
    private Activity currentActivity;
    /**
     * True only between showVideoAd and the next close or show-failure event, which keeps
     * interstitial events away from the reward callback.
     */
    private boolean isInMovieAd = false;
    private IMovieRewardCallback moviecallback;
    public  int InstServerCount = 4;

    @Override
    public void bind(GameExtManager pm, Activity a) {
        parent = pm;
        currentActivity = a;
    }

    @Override
    public void initialize() {
        GWADBox.initialize(currentActivity);
        GWADBox.setAdListener(new IGameworksADShowListener() {
            @Override
            public void onShowSuccess(String adTag) {
                onGWADShowSuccessCallback(adTag);
            }

            @Override
            public void onShowFailed(String adTag, String reason) {
                onGWADShowFailedCallback(adTag, reason);
            }

            @Override
            public void onADComplete(String adTag) {

            }

            @Override
            public void onADClick(String adTag) {
                onGWADADClickCallback(adTag);
            }

            @Override
            public void onADClose(String adTag) {
                onGWADADCloseCallback(adTag);
            }
        });

        GWADBox.setBannerLayoutGravity(Gravity.BOTTOM);
//设置 banner 事件监听
        GWADBox.setBannerListener(new IGameworksADBannerListener() {
            @Override
            public void onBannerLoaded(String adTag) {

            }

            @Override
            public void onBannerShow(String adTag) {

            }

            @Override
            public void onBannerClose(String adTag) {

            }

            @Override
            public void onBannerError(String adTag) {

            }
        });

        fetchAdConfig();
    }

    @Override
    public void onStart() {
        // The null check turns lifecycle events that arrive before bind into no-ops; the same
        // guard is repeated in the four methods below.
        if(currentActivity!=null) GWADBox.onStart(currentActivity);
    }

    @Override
    public void onStop() {
        if(currentActivity!=null) GWADBox.onStop(currentActivity);
    }

    @Override
    public void onPause() {
        if(currentActivity!=null) GWADBox.onPause(currentActivity);
    }

    @Override
    public void onResume() {
        if(currentActivity!=null) GWADBox.onResume(currentActivity);
    }

    @Override
    public void onDestory() {
        if(currentActivity!=null) GWADBox.onDestroy(currentActivity);
    }

    @Override
    public String getExtensionName() {
        return "AdExtensionFragment";
    }

    public void loadAd(){

    }

    public void setBannerLayoutGravity(int param){
        GWADBox.setBannerLayoutGravity(param);
    }

    public void showBannerAd(){
        GWADBox.showBannerAd(currentActivity);
    }

    public void hideBannerAd(){
        GWADBox.hideBannerAd(currentActivity);
    }

    public void showInterstitial(){
        // Clearing the flag means the interstitial's own close or failure event will not fire a
        // pending video reward callback.
        isInMovieAd = false;
        GWADBox.showInterstitialAd(currentActivity);
    }

    public void showVideoAd(IMovieRewardCallback cb){
        // The callback is kept after the ad ends and is only overwritten by the next showVideoAd
        // call; the flag, not the field, decides whether it fires.
        moviecallback = cb;
        isInMovieAd = true;
        GWADBox.showVideoAd(currentActivity);
    }

    /**
     * Looks only at network state: returns true as soon as any network reported by
     * ConnectivityManager is CONNECTED, and false if the service or list is missing or none is
     * connected.
     */
    public boolean isRewardPrepared() {
        ConnectivityManager cm = (ConnectivityManager) currentActivity.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return false;
        } else {
            NetworkInfo[] netInfo = cm.getAllNetworkInfo();
            if (netInfo != null) {
                for (int i = 0; i < netInfo.length; i++) {
                    if (netInfo[i].getState() == NetworkInfo.State.CONNECTED) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private void onGWADBannerShowCallback(String ext) {
        GLog.Log("onBannerShowCallback:" + ext);
    }

    private void onGWADBannerCloseCallback(String ext) {
        GLog.Log("onBannerCloseCallback:" + ext);
    }

    private void onGWADBannerErrorCallback(String ext) {
        GLog.Log("onBannerErrorCallback:" + ext);
    }

    private void onGWADShowSuccessCallback(String ext) {
        GLog.Log("onShowSuccessCallback:" + ext);

    }

    private void onGWADShowFailedCallback(String ext, String reason) {
        GLog.Log("onShowFailedCallback:" + ext + "," + reason);
        // During a video, a failure reports onShowFail: showVideoAd(cb) followed by onShowFailed
        // calls cb.onShowFail() once and clears the flag, so a repeated event does nothing.
        if(isInMovieAd && moviecallback != null){
            moviecallback.onShowFail();
        }
        isInMovieAd = false;
    }

    private void onGWADADClickCallback(String ext) {

    }

    private void onGWADADCloseCallback(String ext) {
        GLog.Log("onShowSuccessCallback:" + ext);
        // Closing the video ad counts as a reward: the pending callback gets onShowSuccess, and
        // resetting the flag stops a second close event from rewarding again.
        if(isInMovieAd && moviecallback != null){
            moviecallback.onShowSuccess();
        }
        isInMovieAd  = false;
    }

    private void fetchAdConfig(){
        final String p = "android";
        final String b = currentActivity.getPackageName();
        String c= parent.getAnalyticsExtensionFragment().getChannelName();
        // The query sends platform, package name, response format and channel name; c is whatever
        // getChannelName holds right now, which is "defaultchannel" until the analytics fragment's
        // UI-thread read has run.
        String url = String.format("https://ads.example/ads/?p=%s&b=%s&f=json&c=%s",p,b,c);

        GameExtManager.getUrlRequest(url, new INetworkFetchCallback() {
            @Override
            public void OnSuccess(Map<String, String> result) {
                String fetchResult = result.get("result");
                onAdConfigFetched(fetchResult);
            }

            @Override
            public void OnFail(Map<String, String> result) {

            }
        });
    }

    private void onAdConfigFetched(String result){
        try {
            JSONObject root= new JSONObject(result);
            // For a body under key "result" such as {"cfg_show_rate":"3"} this yields "3" and
            // InstServerCount becomes 3. A missing key or non-JSON body throws JSONException,
            // which is caught so the default 4 or the earlier value stays. The OnFail branch also
            // leaves it unchanged.
            String show_rate = root.getString("cfg_show_rate");

            GLog.Log(String.format("[fetch ad config] cfg_show_rate, %s",show_rate));

            InstServerCount = Integer.parseInt(show_rate);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }
}
