package com.alibaba.sdk.android.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.UUID;

/**
 * Stand-in for the push service; there is no push server here. register makes a device id once
 * and keeps it in the app's preferences; results come on the main thread, as the server's would.
 */
public class CloudPushService {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private String deviceId;

    public void register(Context context, final CommonCallback callback) {
        SharedPreferences prefs = context.getSharedPreferences("push_stand_in", Context.MODE_PRIVATE);
        String id = prefs.getString("deviceId", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("deviceId", id).apply();
        }
        final String registered = id;
        mainHandler.post(() -> {
            deviceId = registered;
            callback.onSuccess("success");
        });
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void bindAccount(final String account, final CommonCallback callback) {
        mainHandler.post(() -> {
            if (TextUtils.isEmpty(account)) {
                callback.onFailed("10004", "account is empty");
            } else {
                callback.onSuccess("success");
            }
        });
    }
}
