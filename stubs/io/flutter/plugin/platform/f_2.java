package io.flutter.plugin.platform;

import android.view.View;

/**
 * Stand-in for Flutter's platform view interface: getView, a = dispose, and the
 * attach/detach and input-connection hooks b, c, d, e.
 */
public interface f_2 {
    View getView();

    void a();

    void b();

    void c(View view);

    void d();

    void e();
}
