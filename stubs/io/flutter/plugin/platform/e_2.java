package io.flutter.plugin.platform;

import android.view.View;

/**
 * Stand-in for the default behaviours of Flutter's platform view hooks: there is nothing to do.
 */
public final class e_2 {
    public static void a(PlatformView view, View flutterView) {
    }

    public static void b(PlatformView view) {
    }

    public static void c(PlatformView view) {
    }

    public static void d(PlatformView view) {
    }
}
