package d.a.d.a;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Flutter's binary messenger. It keeps each channel's handler, lets the host side
 * (Dart's part) call it, and keeps what native code sends to Dart.
 */
public class b_2 {
    /** What a call answered: the success value, NOT_IMPLEMENTED, or NO_REPLY when none came. */
    public static final Object NOT_IMPLEMENTED = new Object();
    public static final Object NO_REPLY = new Object();

    private final Map<String, j.c_2> handlers = new HashMap<>();
    public final List<String> sentChannels = new ArrayList<>();
    public final List<i_2> sent = new ArrayList<>();

    void setHandler(String channel, j.c_2 handler) {
        handlers.put(channel, handler);
    }

    void send(String channel, i_2 call) {
        sentChannels.add(channel);
        sent.add(call);
    }

    /** Calls the channel's handler as Dart would; returns its answer, or NO_REPLY when none came. */
    public Object call(String channel, String method, Object arguments) {
        final Object[] answer = {NO_REPLY};
        handlers.get(channel).j(new i_2(method, arguments), new j.d_2() {
            @Override
            public void a(Object result) {
                answer[0] = result;
            }

            @Override
            public void c() {
                answer[0] = NOT_IMPLEMENTED;
            }
        });
        return answer[0];
    }
}
