package com.vellara.scan;

import android.app.Activity;
import android.content.Context;

import io.flutter.plugin.common.BinaryMessenger;
import io.flutter.plugin.platform.PlatformView;

/**
 * Makes the scan views that Flutter embeds; args is Dart's boolean "start scanning", true when
 * absent.
 */
public class ScanViewFactory {
    private final Activity activity;
    private final BinaryMessenger messenger;

    public ScanViewFactory(Activity activity, BinaryMessenger messenger) {
        this.activity = activity;
        this.messenger = messenger;
    }

    public PlatformView create(Context context, int id, Object args) {
        // A null args means start. Any other value must be a Boolean, or the cast throws
        // ClassCastException.
        boolean start = args == null || (Boolean) args;
        return new ScanPlatformView(activity, context, messenger, id, start);
    }
}
