/*
 * Reads the app's requested permissions and keeps the dangerous ones not yet granted. It then
 * either reports success at once or adds a RequestFragment that asks for them, sorts the answers,
 * removes itself and fires one listener callback.
 */
package com.brineria.gwjniutils.gwcoreutils.permissionext;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the manifest's dangerous permissions that are not yet granted, through a headless
 * fragment that receives the answer.
 */
public class AndPermissionHelper {
    private static final String TAG = "GWPermissionRequest";

    public static void autoRequestPermission(Activity activity, PermissionListener listener) {
        List<String> missing = new ArrayList<>();
        PackageManager pm = activity.getPackageManager();
        try {
            String[] requested = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS).requestedPermissions;
            // requestedPermissions is null when the manifest asks for none, so the loop then runs
            // over an empty array.
            for (String permission : requested == null ? new String[0] : requested) {
                try {
                    PermissionInfo info = pm.getPermissionInfo(permission, 0);
                    // Masking with PROTECTION_MASK_BASE drops flag bits, so a dangerous permission
                    // that also carries flags still counts.
                    if ((info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS
                            && activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED)
                        missing.add(permission);
                } catch (PackageManager.NameNotFoundException e) {
                    // A permission the system doesn't know can't be asked for.
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package can't be read, missing stays empty and the listener hears
            // success without anything being asked.
            e.printStackTrace();
        }

        if (missing.isEmpty()) {
            listener.onAlwaysSucceed(missing);
            return;
        }
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.listener = listener;
        // commit runs later on the main thread, so the fields are set first and the request starts
        // in the fragment's onCreate.
        activity.getFragmentManager().beginTransaction().add(fragment, TAG).commit();
    }

    public static class RequestFragment extends Fragment {
        private String[] permissions;
        private PermissionListener listener;

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            requestPermissions(permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
            List<String> granted = new ArrayList<>();
            List<String> denied = new ArrayList<>();
            boolean neverAskAgain = false;
            for (int i = 0; i < names.length; i++) {
                if (results[i] == PackageManager.PERMISSION_GRANTED) {
                    granted.add(names[i]);
                } else {
                    denied.add(names[i]);
                    // Any denied permission with no rationale to show counts as never-ask-again,
                    // and that decides between the two all-denied callbacks.
                    neverAskAgain |= !shouldShowRequestPermissionRationale(names[i]);
                }
            }
            getFragmentManager().beginTransaction().remove(this).commit();

            // E.g. two asked and one granted gives onPartialSucceed; both denied with one
            // never-ask gives onAlwaysDenied; an empty answer has no denials and gives
            // onAlwaysSucceed.
            if (denied.isEmpty())
                listener.onAlwaysSucceed(granted);
            else if (!granted.isEmpty())
                listener.onPartialSucceed(granted, denied);
            else if (neverAskAgain)
                listener.onAlwaysDenied(denied);
            else
                listener.onNoPermissionSucceed(denied);
        }
    }
}
