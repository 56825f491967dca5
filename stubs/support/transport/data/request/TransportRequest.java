package support.transport.data.request;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Map;

/**
 * Stand-in for the transport library's request encoder: encodes a value to JSON through the
 * encoder registered for its class or a superclass.
 */
public class TransportRequest {
    public interface Encoder<T> {
        void encode(T value, JSONObject out, TransportRequest request) throws JSONException;
    }

    private final Map<Class<?>, Encoder<?>> encoders;
    private final boolean ignoreNullValues;

    public TransportRequest(Map<Class<?>, Encoder<?>> encoders, boolean ignoreNullValues) {
        this.encoders = encoders;
        this.ignoreNullValues = ignoreNullValues;
    }

    @SuppressWarnings("unchecked")
    public JSONObject encode(Object value) throws JSONException {
        for (Class<?> type = value.getClass(); type != null; type = type.getSuperclass()) {
            Encoder<Object> encoder = (Encoder<Object>) encoders.get(type);
            if (encoder != null) {
                JSONObject out = new JSONObject();
                encoder.encode(value, out, this);
                return out;
            }
        }
        throw new JSONException("no encoder for " + value.getClass().getName());
    }

    /** Puts a value, leaving a null out when null values are ignored. */
    public void put(JSONObject out, String name, Object value) throws JSONException {
        if (value != null || !ignoreNullValues) {
            out.put(name, value == null ? JSONObject.NULL : value);
        }
    }
}
