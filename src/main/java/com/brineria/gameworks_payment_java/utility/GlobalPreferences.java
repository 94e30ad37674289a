/*
 * Wraps Android SharedPreferences so that every caller reads and writes one app-private store
 * named by FILENAME. The two plain getters hand out the raw store or a new editor. The typed put
 * and remove helpers each open the store, make a single change in an edit and apply it, and the
 * typed getters read back with a caller-supplied default. Since all helpers share the one file, a
 * value stored by a put overload is read back by the getter of the same type under the same key.
 */
package com.brineria.gameworks_payment_java.utility;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

public class GlobalPreferences {

    /**
     * Every method uses this name, so changing it points all reads and writes at a different,
     * empty store.
     */
    private static final String FILENAME = "global_pref_data";

    public static SharedPreferences getGlobalPrefs(Context c){
        SharedPreferences pf = c.getSharedPreferences(GlobalPreferences.FILENAME, Context.MODE_PRIVATE);
        return pf;
    }

    /**
     * Each call returns a new editor, and nothing put into it is saved until the caller calls
     * apply or commit on it.
     */
    public static SharedPreferences.Editor getGlobalPrefsEditor(Context c){
        SharedPreferences pf = c.getSharedPreferences(GlobalPreferences.FILENAME, Context.MODE_PRIVATE);
        return pf.edit();
    }

    /**
     * apply updates the in-memory store at once and writes to disk in the background, so a
     * getBoolean straight after this call already sees val.
     */
    public static void put(Activity c, String key, boolean val){
        //android Activity中得到SharedPreferences对象的方法
        SharedPreferences pf = c.getSharedPreferences(GlobalPreferences.FILENAME, Activity.MODE_PRIVATE);
        //android Activity中获得可编辑的SharedPreferences.Editor对象的方法
        SharedPreferences.Editor editor = pf.edit();
        //向SharedPreferences.Editor对象当中存入key-value键值对数据
        editor.putBoolean(key, val);
        //提交数据到SharedPreferences
        editor.apply();
    }

    public static void put(Activity c, String key, String val){
        //android Activity中得到SharedPreferences对象的方法
        SharedPreferences pf = c.getSharedPreferences(GlobalPreferences.FILENAME, Activity.MODE_PRIVATE);
        //android Activity中获得可编辑的SharedPreferences.Editor对象的方法
        SharedPreferences.Editor editor = pf.edit();
        //向SharedPreferences.Editor对象当中存入key-value键值对数据
        editor.putString(key, val);
        //提交数据到SharedPreferences
        editor.apply();
    }

    /**
     * Removing a key that is absent changes nothing; afterwards the getters return their
     * defaultVal for that key.
     */
    public static void remove(Activity c, String key){
        //android Activity中得到SharedPreferences对象的方法
        SharedPreferences pf = c.getSharedPreferences(GlobalPreferences.FILENAME, Activity.MODE_PRIVATE);
        //android Activity中获得可编辑的SharedPreferences.Editor对象的方法
        SharedPreferences.Editor editor = pf.edit();
        //从SharedPreferences.Editor对象当中移除key对应的数据
        editor.remove(key);
        //提交数据到SharedPreferences
        editor.apply();
    }

    /**
     * A key holds one value of one type, so putting an int under a key that held a String replaces
     * it; reading it later with getString then throws ClassCastException, as SharedPreferences
     * does for mismatched types.
     */
    public static void put(Activity c, String key, int val){
        //android Activity中得到SharedPreferences对象的方法
        SharedPreferences pf = c.getSharedPreferences(GlobalPreferences.FILENAME, Activity.MODE_PRIVATE);
        //android Activity中获得可编辑的SharedPreferences.Editor对象的方法
        SharedPreferences.Editor editor = pf.edit();
        //向SharedPreferences.Editor对象当中存入key-value键值对数据
        editor.putInt(key, val);
        //提交数据到SharedPreferences
        editor.apply();
    }


    /**
     * defaultVal is returned only when the key is absent; a stored false comes back as false.
     */
    public static boolean getBoolean(Activity c, String key, boolean defaultVal){
        //android Activity中得到SharedPreferences对象的方法
        SharedPreferences pf = c.getSharedPreferences(GlobalPreferences.FILENAME, Activity.MODE_PRIVATE);
        return pf.getBoolean(key, defaultVal);
    }
    public static int getInt(Activity c, String key, int defaultVal){
        //android Activity中得到SharedPreferences对象的方法
        SharedPreferences pf = c.getSharedPreferences(GlobalPreferences.FILENAME, Activity.MODE_PRIVATE);
        return pf.getInt(key, defaultVal);
    }
    public static String getString(Activity c, String key, String defaultVal){
        //android Activity中得到SharedPreferences对象的方法
        SharedPreferences pf = c.getSharedPreferences(GlobalPreferences.FILENAME, Activity.MODE_PRIVATE);
        return pf.getString(key, defaultVal);
    }
}
