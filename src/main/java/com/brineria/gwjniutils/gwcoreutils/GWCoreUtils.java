package com.brineria.gwjniutils.gwcoreutils;

import android.app.Activity;

import java.io.InputStream;
import java.util.Scanner;

public class GWCoreUtils {
    /**
     * The whole text of an asset, read as UTF-8; null when it can't be read.
     */
    public static String readTextFileFromAssets(Activity activity, String name) {
        // With the \A delimiter, next() returns the whole stream. An empty asset gives "", and any
        // failure gives null.
        try (InputStream in = activity.getAssets().open(name);
             Scanner scanner = new Scanner(in, "UTF-8").useDelimiter("\\A")) {
            return scanner.hasNext() ? scanner.next() : "";
        } catch (Exception e) {
            return null;
        }
    }
}
