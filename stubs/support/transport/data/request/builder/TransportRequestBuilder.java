package support.transport.data.request.builder;

import support.transport.data.request.TransportRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the transport library's request encoder builder: a configurator registers an
 * encoder for each type; build() gives the encoder of requests.
 */
public class TransportRequestBuilder {
    public interface Configurator {
        void configure(TransportRequestBuilder builder);
    }

    private final Map<Class<?>, TransportRequest.Encoder<?>> encoders = new HashMap<>();
    private boolean ignoreNullValues;

    public TransportRequestBuilder configure(Configurator config) {
        config.configure(this);
        return this;
    }

    public <T> TransportRequestBuilder registerEncoder(Class<T> type, TransportRequest.Encoder<T> encoder) {
        encoders.put(type, encoder);
        return this;
    }

    /** true leaves null values out of what is encoded. */
    public TransportRequestBuilder setOption(boolean ignoreNullValues) {
        this.ignoreNullValues = ignoreNullValues;
        return this;
    }

    public TransportRequest build() {
        return new TransportRequest(new HashMap<>(encoders), ignoreNullValues);
    }
}
