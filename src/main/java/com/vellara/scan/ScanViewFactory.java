package com.vellara.scan;

import android.app.Activity;
import android.content.Context;

import d.a.d.a.b_2;

/**
 * Makes the scan views that Flutter embeds; args is Dart's boolean "start scanning", true when
 * absent.
 */
public class ScanViewFactory {
    private final Activity activity;
    private final b_2 messenger;

    public ScanViewFactory(Activity activity, b_2 messenger) {
        this.activity = activity;
        this.messenger = messenger;
    }

    public io.flutter.plugin.platform.f_2 create(Context context, int id, Object args) {
        boolean start = args == null || (Boolean) args;
        return new ScanPlatformView(activity, context, messenger, id, start);
    }
}
