/*
 * Loads channel settings from the TapdbConf.json asset into a string map and exposes the channel
 * ID through getChannelName, which the ad fragment uses to build its config request. initialize
 * does the read on the UI thread, so until that runnable has run, getChannelName returns
 * "defaultchannel". Lifecycle and permission callbacks do nothing here.
 */
package com.valbevan.shesaid.extensions;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

import com.brineria.gameworks_adsdk.utils.FrameworkUtils;
import com.valbevan.shesaid.GameExtManager;

import java.util.HashMap;
import java.util.Map;

public class AnalyticsExtensionFragment implements IExtensionFragment, ActivityCompat.OnRequestPermissionsResultCallback {

    private GameExtManager parent;
    private Activity currentActivity;
    public final static String TAG = "AnalyticsExtensionFragment";
    private static final String TAG_TapDB_Tracker_AppID = "TapDB_Tracker_AppID";
    private static final String TAG_TapDB_Tracker_ChannelID = "TapDB_Tracker_ChannelID";
    private static final String configName = "TapdbConf.json";
    private Map<String,String> configMap = new HashMap<>();
    private String ChannelName = "defaultchannel";

    @Override
    public void bind(GameExtManager pm, Activity a) {
        parent = pm;
        currentActivity = a;
    }

    /**
     * 读取配置项
     */
    private void readConfig(){
        // FrameworkUtils turns the asset's JSON text into a key-to-string map, replacing the empty
        // map set at construction.
        String json = FrameworkUtils.ReadTextFileFromAssets(currentActivity,configName);
        configMap = FrameworkUtils.JsonMapConverter(json);
    }

    @Override
    public void initialize() {

        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                readConfig();

                // The default name is replaced by whatever the config holds under
                // TapDB_Tracker_ChannelID.
                ChannelName = configMap.get(TAG_TapDB_Tracker_ChannelID);
            }
        });

    }

    public String getChannelName(){
        return ChannelName;
    }

    @Override
    public void onStart() {

    }

    @Override
    public void onStop() {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public void onDestory() {

    }

    @Override
    public String getExtensionName() {
        return "AnalyticsExtensionFragment";
    }

    private static String getVersionName(Activity ctx)
    {
        // Falls back to "0.0" when the package has no version name, has an empty one, or the
        // lookup throws.
        String versionName = "0.0";
        try
        {
            // ---get the package info---
            PackageManager pm =ctx.getPackageManager();
            PackageInfo pi = pm.getPackageInfo(ctx.getPackageName(), 0);
            versionName = pi.versionName;
            if(versionName == null || versionName.length() <= 0)
            {
                versionName = "0.0";
            }
            return versionName;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return versionName;
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strings, int[] ints) {

    }
}
