/*
 * Shows a splash layout for three seconds, then launches the activity whose class name is stored
 * in the application's manifest meta-data under gameworks_jump_activity. onCreate schedules the
 * jump on a Handler. game_StartMainActivity resolves the class through getJumpActivity, finishes
 * the splash and starts the target. The permission path goes through AndPermissionHelper and ends
 * in the same jump whatever result comes back, after showing a warning toast when anything was
 * denied. The back key is swallowed, so the user cannot leave the splash before the jump.
 */
package com.valbevan.shesaid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.brineria.gameworks_payment_java.utility.GLog;
import com.brineria.gwjniutils.gwcoreutils.permissionext.AndPermissionHelper;
import com.brineria.gwjniutils.gwcoreutils.permissionext.PermissionListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class SplashActivity extends Activity{

    // 欢迎页面显示时间
    private final int SPLASH_DISPLAY_LENGHT = 3000;
    /**
     * Created on the main thread inside onCreate's runnable, so the delayed jump posted to it also
     * runs on the main thread.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature must run before setContentView; calling it once content has been added
        // throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash_3839);

        /*
         * 欢迎页面显示3秒后跳转到主Activity
         * */
        runOnUiThread(new Runnable(){

            public void run() {
                GLog.Log("SplashActivity", "Loading splash");
                // display the splash for 3 seconds then call the callback
                handler = new Handler();
                // The jump runs SPLASH_DISPLAY_LENGHT, 3000 ms, after this post.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // 跳转
                        Log.d("SplashLauncherActivity", "Loading completed.");
                        game_StartMainActivity();
                    }
                }, SPLASH_DISPLAY_LENGHT);
            }

        });


    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the splash stays until the delayed jump. All
        // other keys get the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Decodes an asset file into the given ImageView. A failure to open is only logged, and the
     * stream is closed after decoding when it was opened.
     */
    public void getImageResource(String filename, ImageView image) {
        try {

            AssetManager assets = this.getAssets();
            InputStream is = null;
            try {
                is = assets.open(filename);
            } catch (IOException e) {
                e.printStackTrace();
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
            image.setImageBitmap(bitmap);
            if (is != null) is.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
    }

    private void reqPermissions(){
        runOnUiThread(new Runnable(){

            public void run() {
                requestPermission(SplashActivity.this);
            }

        });
    }


    /**
     * 跳转到...
     */
    private void game_StartMainActivity() {

        try {
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_MAIN);

            // Limiting the intent to this package and then calling setClass makes it explicit, so
            // only the named class inside this app is started.
            intent.setPackage(this.getPackageName());

            String JumpActivity = getJumpActivity();
            // With no meta-data entry the method returns without finishing, and the splash stays
            // on screen.
            if (JumpActivity == null) {
                GLog.LogError("no gameworks_jump_activity found in metadata,exit");
                return;
            }
            intent.setClass(this, Class.forName(JumpActivity));

            // The splash is finished before the target starts, so it is removed from the back
            // stack and leaving the game does not return to it.
            finish();
            startActivity(intent);
        } catch (ClassNotFoundException e) {
            // A class name that cannot be loaded is logged, and the splash closes without
            // launching anything.
            e.printStackTrace();
            finish();
        }
    }

    private String getJumpActivity() {
        String bundleName = null;
        try {
            ApplicationInfo appInfo = this.getPackageManager()
                    .getApplicationInfo(getApplicationContext().getPackageName(),
                            PackageManager.GET_META_DATA);
            // Reads the string value of the gameworks_jump_activity entry, or null when the entry
            // is absent. The value must be a fully qualified class name for Class.forName.
            bundleName = appInfo.metaData.getString("gameworks_jump_activity");
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return bundleName;
    }

    /**
     * Every outcome, whether full, partial, none or permanently denied, still calls
     * game_StartMainActivity. The three denial cases first show the same warning toast.
     */
    private void requestPermission(final Activity activity) {
        AndPermissionHelper.autoRequestPermission(activity, new PermissionListener() {

            @Override
            public void onAlwaysSucceed(List<String> permissions) {
                game_StartMainActivity();
            }

            @Override
            public void onPartialSucceed(List<String> grantedPermissions, List<String> deniedPermissions) {
                showToast(activity, "应用权限被拒绝，游戏可能无法正常启动");
                game_StartMainActivity();
            }

            @Override
            public void onNoPermissionSucceed(List<String> deniedPermissions) {
                showToast(activity, "应用权限被拒绝，游戏可能无法正常启动");
                game_StartMainActivity();
            }

            @Override
            public void onAlwaysDenied(List<String> deniedPermissions) {
                showToast(activity, "应用权限被拒绝，游戏可能无法正常启动");
                game_StartMainActivity();
            }
        });
    }

    public void showPermissionSettings(final Context context) {
    }

    private void showToast(final Activity context, final CharSequence text) {

        // A null activity or null text shows nothing. Otherwise the toast is posted to the UI
        // thread, so this method can be called from any thread.
        if(null == context || null == text)
            return;

        context.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast toast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                toast.show();
            }
        });
    }
}
