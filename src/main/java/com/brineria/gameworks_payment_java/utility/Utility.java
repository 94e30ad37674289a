package com.brineria.gameworks_payment_java.utility;

import android.app.Activity;
import android.content.pm.PackageManager;

public class Utility {
    /**
     * The app's versionCode from its manifest, or 0 when the package can't be read.
     */
    public static int getVersionCode(Activity activity) {
        try {
            return activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // An unreadable package gives 0, which a caller can't tell from a real versionCode of
            // 0.
            return 0;
        }
    }
}
