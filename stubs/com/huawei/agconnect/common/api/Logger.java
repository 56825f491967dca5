package com.huawei.agconnect.common.api;

import android.util.Log;

/**
 * Stand-in for the SDK's logger: writes to Android's log.
 */
public class Logger {
    public static void e(String tag, String message) {
        Log.e(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
