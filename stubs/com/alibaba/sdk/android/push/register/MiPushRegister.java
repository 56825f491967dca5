package com.alibaba.sdk.android.push.register;

import android.content.Context;

/**
 * Stand-in for the vendor channel of Xiaomi phones; there is no such channel here.
 */
public class MiPushRegister {
    public static void register(Context context, String appId, String appKey) {
    }
}
