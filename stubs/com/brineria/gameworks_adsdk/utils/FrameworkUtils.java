// Stand-in for the Gameworks ad SDK's FrameworkUtils (outside code, not part of this project):
// the three helpers the game calls, doing their real work.
package com.brineria.gameworks_adsdk.utils;

import android.app.Activity;

import com.brineria.gwjniutils.gwcoreutils.GWCoreUtils;

import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Scanner;

public class FrameworkUtils {
    /** The stream's whole text, read as UTF-8. */
    public static String StreamToString(InputStream in) {
        Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A");
        return scanner.hasNext() ? scanner.next() : "";
    }

    /** The asset's whole text; null when it can't be read. */
    public static String ReadTextFileFromAssets(Activity activity, String name) {
        GLog.Log("ReadTextFileFromAssets " + name);
        return GWCoreUtils.readTextFileFromAssets(activity, name);
    }

    /** The top-level keys of a JSON object as strings; empty for null or bad JSON. */
    public static Map<String, String> JsonMapConverter(String json) {
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject root = new JSONObject(json);
            for (Iterator<String> keys = root.keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, root.getString(key));
            }
        } catch (Exception e) {
            map.clear();
        }
        return map;
    }
}
