package platform.embedding.app;

import android.app.Application;

/**
 * Stand-in for the Flutter host's application base class: a plain Application.
 */
public class BaseApplication extends Application {
}
