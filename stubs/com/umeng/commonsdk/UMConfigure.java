package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for the analytics SDK's set-up; nothing is collected or sent here.
 */
public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }
}
