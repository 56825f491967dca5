package com.google.android.datatransport.cct.f;

import com.google.firebase.encoders.FieldDescriptor;
import com.google.firebase.encoders.ObjectEncoder;
import com.google.firebase.encoders.config.Configurator;
import com.google.firebase.encoders.config.EncoderConfig;

/**
 * The encoder configuration of BatchedLogRequest: a batch is {"logRequest": [each request]}. The
 * JSON encoder looks encoders up by exact class, so the batch's encoder is registered for its
 * AutoValue class, the class every batch is made as.
 */
public final class BatchedLogRequestEncoder implements Configurator {
    /**
     * The only instance; the private constructor stops others from being made.
     */
    public static final BatchedLogRequestEncoder CONFIG = new BatchedLogRequestEncoder();

    private static final FieldDescriptor LOG_REQUEST = FieldDescriptor.of("logRequest");

    private BatchedLogRequestEncoder() {
    }

    @Override
    public void configure(EncoderConfig<?> config) {
        ObjectEncoder<BatchedLogRequest> batchEncoder =
                (batch, context) -> context.add(LOG_REQUEST, batch.getLogRequests());
        // Writes no fields, so each request encodes as {} and a batch of one gives
        // {"logRequest":[{}]}.
        ObjectEncoder<LogRequest> logRequestEncoder = (logRequest, context) -> {
        };
        config.registerEncoder(AutoValue_BatchedLogRequest.class, batchEncoder);
        config.registerEncoder(LogRequest.class, logRequestEncoder);
    }
}
