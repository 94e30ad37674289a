package com.brineria.gameworks_payment_java.utility;

/**
 * The payment SDK's log. Log(...) prints only while debug output is on (Elysium.EnableDebug);
 * warnings and errors always print.
 */
public class GLog {
    private static final String TAG = "Elysium";
    /**
     * Debug output starts on, so Log prints until EnableDebug(false) is called.
     */
    private static boolean isDebug = true;

    public static void setDebug(boolean enable) {
        isDebug = enable;
    }

    /**
     * Lets a caller log under its own tag; the debug switch still applies.
     */
    public static void Log(String tag, String msg) {
        if (isDebug) android.util.Log.d(tag, msg);
    }

    public static void Log(String msg) {
        Log(TAG, msg);
    }

    public static void LogWarning(String msg) {
        android.util.Log.w(TAG, msg);
    }

    public static void LogError(String msg) {
        android.util.Log.e(TAG, msg);
    }
}
