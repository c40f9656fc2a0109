/*
 * Reads and writes the private mj_prefs preferences file, using int access when the given value or
 * default is an Integer and string access otherwise.
 */
package com.mj.payment.manager.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's shared preferences, read and written with the type of the given value.
 */
public class PrefsManager {

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("mj_prefs", Context.MODE_PRIVATE);
    }

    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        // A null default is not an Integer, so it reads the key as a string.
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putString(key, (String) value);
        }
        // apply queues the write to disk and returns at once; later reads in this process already
        // see the new value.
        editor.apply();
    }
}
