package com.talvavia.dysdk.common.utils;

import android.util.Log;

/**
 * The SDK's log. Nothing is written while debug is false.
 */
public final class LogHelper {

    public static boolean debug = false;

    private LogHelper() {}

    public static void e(String tag, String msg) {
        if (debug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
