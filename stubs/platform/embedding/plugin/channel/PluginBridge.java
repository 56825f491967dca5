package platform.embedding.plugin.channel;

/**
 * Stand-in for the Flutter host's plugin bridge: only the result callback that the app calls.
 */
public interface PluginBridge {
    interface ResultCallback {
        void onResult(String result);
    }
}
