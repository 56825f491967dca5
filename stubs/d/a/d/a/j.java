package d.a.d.a;

/**
 * Stand-in for Flutter's method channel: j(messenger, name); e(handler) sets the handler of
 * calls from Dart; invokeMethod sends a call to Dart.
 */
public class j {
    public interface c_2 {
        void j(i_2 call, d_2 result);
    }

    public interface d_2 {
        /** success */
        void a(Object result);

        /** not implemented */
        void c();
    }

    private final b_2 messenger;
    private final String name;

    public j(b_2 messenger, String name) {
        this.messenger = messenger;
        this.name = name;
    }

    public void e(c_2 handler) {
        messenger.setHandler(name, handler);
    }

    public void invokeMethod(String method, Object arguments) {
        messenger.send(name, new i_2(method, arguments));
    }
}
