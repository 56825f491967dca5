package d.a.d.a;

import java.util.Map;

/**
 * Stand-in for Flutter's method call: field a is the method's name, a(key) one argument.
 */
public final class i_2 {
    public final String a;
    public final Object arguments;

    public i_2(String method, Object arguments) {
        this.a = method;
        this.arguments = arguments;
    }

    @SuppressWarnings("unchecked")
    public <T> T a(String key) {
        return arguments instanceof Map ? (T) ((Map<String, Object>) arguments).get(key) : null;
    }
}
