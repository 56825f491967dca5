package io.flutter.plugin.common;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Flutter's binary messenger. It keeps each channel's handler, lets the host side
 * (Dart's part) call it, and keeps what native code sends to Dart.
 */
public class BinaryMessenger {
    /** What a call answered: the success value, NOT_IMPLEMENTED, or NO_REPLY when none came. */
    public static final Object NOT_IMPLEMENTED = new Object();
    public static final Object NO_REPLY = new Object();

    private final Map<String, MethodChannel.MethodCallHandler> handlers = new HashMap<>();
    public final List<String> sentChannels = new ArrayList<>();
    public final List<MethodCall> sent = new ArrayList<>();

    void setHandler(String channel, MethodChannel.MethodCallHandler handler) {
        handlers.put(channel, handler);
    }

    void send(String channel, MethodCall call) {
        sentChannels.add(channel);
        sent.add(call);
    }

    /** Calls the channel's handler as Dart would; returns its answer, or NO_REPLY when none came. */
    public Object call(String channel, String method, Object arguments) {
        final Object[] answer = {NO_REPLY};
        // A channel without a handler throws NullPointerException here; Flutter replies empty
        // instead.
        handlers.get(channel).onMethodCall(new MethodCall(method, arguments), new MethodChannel.Result() {
            @Override
            public void success(Object result) {
                answer[0] = result;
            }

            @Override
            public void notImplemented() {
                answer[0] = NOT_IMPLEMENTED;
            }
        });
        return answer[0];
    }
}
