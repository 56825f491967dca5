package support.startup.init;

import android.content.Context;

/**
 * Stand-in for the host's start-up initializer; the bundled SDKs it would set up are not here.
 */
public class SdkInitializer {
    public SdkInitializer(Context context) {
    }

    public void initialize() {
    }

    public void configure(int mode) {
    }
}
