package com.valbevan.shesaid;

import android.app.Activity;
import android.os.Bundle;

/**
 * The game's activity, started by SplashActivity: binds GameExtManager and passes its lifecycle
 * to the extensions. The game engine that would draw here is not part of this project.
 */
public class AppActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The activity is bound first, so initialize() runs with it in place.
        GameExtManager.bindActivity(this);
        GameExtManager.getInstance().initialize();
    }

    @Override
    protected void onStart() {
        super.onStart();
        GameExtManager.getInstance().onActivityStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        GameExtManager.getInstance().onActivityResume();
    }

    @Override
    protected void onPause() {
        // Extensions are paused and stopped before super, and started and resumed after it, so
        // they act while the activity is still active.
        GameExtManager.getInstance().onActivityPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        GameExtManager.getInstance().onActivityStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // onActivityDestory is the name as GameExtManager declares it.
        GameExtManager.getInstance().onActivityDestory();
        super.onDestroy();
    }
}
