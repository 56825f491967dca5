package com.alibaba.sdk.android.push.register;

import android.content.Context;

/**
 * Stand-in for the vendor channel of OPPO phones; there is no such channel here.
 */
public class OppoRegister {
    public static void register(Context context, String appKey, String appSecret) {
    }
}
