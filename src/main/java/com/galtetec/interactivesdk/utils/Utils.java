/*
 * Writes debug messages to logcat under the single tag TAG.
 */
package com.galtetec.interactivesdk.utils;

import android.util.Log;

public class Utils {
    public static final String TAG = "GalteTec";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }
}
