/*
 * Wires the Elysium payment library to the game's activity: initialize starts it with the bound
 * activity, turns debug off, runs its quick check, sets the payment controller's environment and
 * logs the channel plugin name under tag "Game". Lifecycle events go to Elysium without the
 * activity, so only initialize depends on bind.
 */
package com.valbevan.shesaid.extensions;

import android.app.Activity;
import android.util.Log;

import com.brineria.gameworks_payment_java.ChannelStoreManager;
import com.brineria.gameworks_payment_java.Elysium;
import com.valbevan.shesaid.GameExtManager;

public class ChannelExtensionFragment implements IExtensionFragment {
    private GameExtManager parent;
    private Activity currentActivity;
    public final static String TAG = "ChannelExtensionFragment";

    @Override
    public void bind(GameExtManager pm, Activity a) {
        parent = pm;
        currentActivity = a;
    }

    public String getChannelPluginName(){
        return ChannelStoreManager.GetInstance().CHANNEL_NAME;
    }

    @Override
    public void initialize() {
        Elysium.Initalize(currentActivity);
        Elysium.EnableDebug(false);
        Elysium.FastSafeCheck();
        ChannelStoreManager.GetInstance().GetPaymentController().SetEnvironment();

        // Finds this fragment through the GameExtManager singleton rather than using this, so the
        // manager must already hold it when initialize runs.
        String name = GameExtManager.getInstance().getChannelExtensionFragment().getChannelPluginName();
        Log.d("Game",name);
    }

    @Override
    public void onStart() {
        Elysium.onActivityStart();
    }

    @Override
    public void onStop() {
        Elysium.onActivityStop();
    }

    @Override
    public void onPause() {
        Elysium.onActivityPause();
    }

    @Override
    public void onResume() {
        Elysium.onActivityResume();
    }

    @Override
    public void onDestory() {
        Elysium.onActivityDestroy();
    }

    @Override
    public String getExtensionName() {
        return "ChannelExtensionFragment";
    }

}
