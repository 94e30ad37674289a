/*
 * Static asset lookup that returns null for every name, so callers must handle null.
 */
package com.brineria.gwjniutils.gwcoreutils.pkg;

public class GWApkUtils {
    public static byte[] getAsset(String assetName) {
        return null;
    }
}
