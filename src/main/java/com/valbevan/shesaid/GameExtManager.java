/*
 * Hosts a single headless Fragment that owns three extension fragments, for analytics, channel and
 * ads, and passes the host activity's lifecycle events on to them. The host first stores its
 * activity with bindActivity. The first getInstance then attaches the manager to that activity and
 * creates, binds and initializes each extension in turn, and later calls return the same object.
 * The stored activity is also used to show dialogs on its UI thread. getUrlRequest is a separate
 * static helper that runs an HTTP GET on its own thread and reports the outcome to a callback as a
 * string map.
 */
package com.valbevan.shesaid;

import android.app.Activity;
import android.app.Fragment;
import android.util.Log;
import android.view.View;

import com.brineria.gameworks_adsdk.utils.FrameworkUtils;
import com.brineria.gwjniutils.gwcoreutils.ui.MaterialDialog;
import com.valbevan.shesaid.extensions.AdExtensionFragment;
import com.valbevan.shesaid.extensions.AnalyticsExtensionFragment;
import com.valbevan.shesaid.extensions.ChannelExtensionFragment;
import com.valbevan.shesaid.extensions.INetworkFetchCallback;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class GameExtManager extends Fragment {
    /**
     * Created lazily by getInstance and then reused; the null check there has no locking.
     */
    private static GameExtManager instance;
    /**
     * Must be set before the first getInstance call, because that call attaches the manager and
     * its extensions to this activity.
     */
    private static Activity currentActivity;
    private AnalyticsExtensionFragment analyticsExtensionFragment;
    private ChannelExtensionFragment channelExtensionFragment;
    private AdExtensionFragment adExtensionFragment;

    public static void bindActivity(Activity activity) {
        currentActivity = activity;
    }

    public static GameExtManager getInstance() {
        if (instance == null) {
            instance = new GameExtManager();
            // With no bound activity, the instance is returned unattached and without extension
            // fragments. Since instance is now non-null, later calls return this same object and
            // do not repeat the setup, even after bindActivity.
            if (null == currentActivity) {
                Log.e("GameExtManager", "GameExtManager currentActivity is null, did you bind GameExtManager to cocos2dx activity ?");
                return instance;
            }

            // The tag lets the activity's FragmentManager find this fragment. commit only
            // schedules the transaction, so the fragment is not yet attached when the extensions
            // are bound below.
            currentActivity.getFragmentManager().beginTransaction()
                           .add(instance, "GWGameExtManager")
                           .commit();
            // Each extension is bound to this manager and the activity before its initialize call,
            // in the order analytics, channel, ad.
            instance.analyticsExtensionFragment = new AnalyticsExtensionFragment();
            instance.analyticsExtensionFragment.bind(instance, currentActivity);
            instance.analyticsExtensionFragment.initialize();

            instance.channelExtensionFragment = new ChannelExtensionFragment();
            instance.channelExtensionFragment.bind(instance, currentActivity);
            instance.channelExtensionFragment.initialize();

            instance.adExtensionFragment = new AdExtensionFragment();
            instance.adExtensionFragment.bind(instance, currentActivity);
            instance.adExtensionFragment.initialize();
        }

        return instance;
    }

    public void initialize() {
        /**
         * GameExt Mananger init
         */
        Log.d("GameExtManager", "init GameExtManager Instance");
    }

    /**
     * May be called from any thread, because the dialog is built and shown on the bound activity's
     * UI thread; its single OK button only dismisses it.
     */
    public void showAlertDialog(String title, String desc) {
        currentActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                final MaterialDialog tdialog = new MaterialDialog(currentActivity).setTitle(title).setMessage(desc);
                tdialog.setNegativeButton("OK", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        tdialog.dismiss();
                    }
                });
                tdialog.show();
            }
        });
    }

    public AdExtensionFragment getAdExtensionFragment() {
        return adExtensionFragment;
    }

    public AnalyticsExtensionFragment getAnalyticsExtensionFragment() {
        return analyticsExtensionFragment;
    }

    public ChannelExtensionFragment getChannelExtensionFragment() {
        return channelExtensionFragment;
    }

    //region onLifeCycle
    public void onActivityStart() {
        // Forwards to the extensions in the order ad, analytics, channel, which the other
        // lifecycle methods below also use. All three exist only if getInstance ran with a bound
        // activity.
        getAdExtensionFragment().onStart();
        getAnalyticsExtensionFragment().onStart();
        getChannelExtensionFragment().onStart();
    }

    public void onActivityStop() {
        getAdExtensionFragment().onStop();
        getAnalyticsExtensionFragment().onStop();
        getChannelExtensionFragment().onStop();
    }

    public void onActivityPause() {
        getAdExtensionFragment().onPause();
        getAnalyticsExtensionFragment().onPause();
        getChannelExtensionFragment().onPause();
    }

    public void onActivityResume() {
        getAdExtensionFragment().onResume();
        getAnalyticsExtensionFragment().onResume();
        getChannelExtensionFragment().onResume();
    }

    public void onActivityDestory() {
        getAdExtensionFragment().onDestory();
        getAnalyticsExtensionFragment().onDestory();
        getChannelExtensionFragment().onDestory();
    }
    //endregion

    public static void getUrlRequest(final String url, final INetworkFetchCallback fetchCallback){
        // Each call starts a new thread, so both OnSuccess and OnFail run on that background
        // thread, not on the UI thread.
        Thread fetchThread = new Thread(new Runnable() {
            @Override
            public void run() {
            try {
                URL myURL = new URL(url);
                HttpURLConnection httpConnection = (HttpURLConnection) myURL.openConnection();
                //设置连接方式：get
                httpConnection.setRequestMethod("GET");
                //设置连接主机服务器的超时时间：5000毫秒
                httpConnection.setConnectTimeout(5000);
                // Connect and read each time out after 5000 ms. A timeout throws and ends in the
                // catch branch below.
                httpConnection.setReadTimeout(5000);
                // 获取服务器端返回的状态码
                int code = httpConnection.getResponseCode();
                // Only status 200 counts as success. Any other status, such as 204 or 404, goes to
                // OnFail with the number as text, for example result "404" and code "network_err".
                if (code == HttpURLConnection.HTTP_OK) {
                    InputStream inputStream = httpConnection.getInputStream();
                    // 通知客户端请求完成
                    final String pCode = "success";
                    // The whole body is read into one string before OnSuccess receives it as
                    // "result", with "code" set to "success".
                    final String pResult = FrameworkUtils.StreamToString(inputStream);
                    fetchCallback.OnSuccess(new HashMap<String, String>() {{
                            put("result", pResult);
                            put("code", pCode);
                        }
                    });
                } else {
                    // 通知客户端请求完成
                    final String pCode = "network_err";
                    final String pResult = String.format("%d", code);
                    fetchCallback.OnFail(new HashMap<String, String>()
                    {{
                        put("result", pResult);
                        put("code", pCode);
                    }
                    });
                }
            } catch (Exception e) {
                // Any exception lands here, including one thrown from OnSuccess inside the try.
                // OnFail then gets result "unknown" and code "network_err", and the real cause
                // only reaches the log.
                e.printStackTrace();
                // 通知客户端请求完成
                final String pCode = "network_err";
                final String pResult = "unknown";
                fetchCallback.OnFail(new HashMap<String, String>()
                {{
                    put("result", pResult);
                    put("code", pCode);
                }
                });
            }
            }
        });
        fetchThread.start();
    }
}
