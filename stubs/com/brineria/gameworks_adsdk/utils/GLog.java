// Stand-in for the Gameworks ad SDK's log (outside code, not part of this project).
package com.brineria.gameworks_adsdk.utils;

public class GLog {
    public static void Log(String msg) {
        android.util.Log.d("GWADSDK", msg);
    }
}
