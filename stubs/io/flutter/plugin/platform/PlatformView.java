package io.flutter.plugin.platform;

import android.view.View;

/**
 * Stand-in for Flutter's platform view interface: getView, dispose, onFlutterViewAttached, and the
 * detach and input-connection hooks b, d, e.
 */
public interface PlatformView {
    View getView();

    void dispose();

    void b();

    void onFlutterViewAttached(View view);

    void d();

    void e();
}
